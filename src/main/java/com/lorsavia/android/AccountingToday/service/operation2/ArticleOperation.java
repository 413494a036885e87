/*
 * Builds article requests for the service layer and turns their JSON replies into an
 * ArticlesMetadata holding a LinkedList of ArticleData. Each factory creates an ArticleOperation,
 * whose constructor installs an ArticleHandler, then fills the map from getParams and stores the
 * result of buildRequest in request. The handler's parseResponse takes one of two paths, depending
 * on whether the body opens with a "linked-list" key: a wrapped list of articles, or a single
 * object under "ArticleData".
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.content.Context;

import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.JsonServiceHandler;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.cms.data.ArticleData;
import com.lorsavia.webreader.view.data.response.ArticlesMetadata;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.LinkedList;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.JavaType;

public class ArticleOperation extends ServiceOperation {

    private static final String LOG_TAG = "ArticleOperation";
    private static final String ENDPOINT_FILE = "WSArticle.json";
    private static final String FEED_ENDPOINT_FILE = "WSFeed.json";
    private static final Class METADATA_CLASS = ArticlesMetadata.class;

    public ArticleOperation(Context appContext, LorsaviaService service, ServiceListener delegate,
    		DocumentMetadata docMetadata) {
        super(service, 5);
        handler = new ArticleHandler(delegate);
    }

    public static ArticleOperation createArticleRequest(Context appContext, LorsaviaService service,
            ServiceListener delegate, DocumentMetadata docMetadata) {
        ArticleOperation op = new ArticleOperation(appContext, service, delegate, docMetadata);

        Map<String, String> params = op.getParams();
        // The flag goes into the map before the branch, but only the branch with docMetadata
        // passes params on; with null metadata both the URL and the params given to buildRequest
        // are null.
        params.put("includeContents","false");

        if (docMetadata != null) {
            op.request = buildRequest(appContext, ENDPOINT_FILE, docMetadata.getUrl(), params);
        } else {
            op.request = buildRequest(appContext, ENDPOINT_FILE, null, null);
        }

        return op;
    }

    public static ArticleOperation createArticleRequestById(Context appContext, LorsaviaService service,
            ServiceListener delegate, DocumentMetadata docMetadata,String artId,boolean feed) {

        ArticleOperation op =  new ArticleOperation(appContext, service, delegate,docMetadata);

        Map<String, String> params = op.getParams();
        // artId is optional: with null, no articleId key is added and the map keeps only what
        // getParams already held.
        if (artId!=null)
        params.put("articleId", artId);

        if (docMetadata != null) {
            op.request = buildRequest(appContext, ENDPOINT_FILE, docMetadata.getUrl(), params);
        } else {
            // Unlike createArticleRequest, params are passed even without metadata, so articleId
            // still reaches buildRequest.
            op.request = buildRequest(appContext, ENDPOINT_FILE, null, params);
        }
        // setSecure gets the negation of feed: feed=true gives setSecure(false), feed=false gives
        // setSecure(true).
        op.setSecure(!feed);

        return op;
    }

    static class ArticleHandler extends JsonServiceHandler {

        public ArticleHandler(ServiceListener delegate) {
            super(delegate, ArticlesMetadata.class);
        }

        @Override
        public WSBase parseResponse(String responseBody, ObjectMapper mapper) throws Exception {

            LinkedList<ArticleData> articles = null;

            // Detection is a literal prefix test on the raw body, so it matches only when
            // {"linked-list" comes first with no leading whitespace; a body with a leading space
            // or another first key goes to the single-article branch.
            if (responseBody.startsWith("{\"linked-list\"")) {

                // Jackson is given the full generic type Map<String, LinkedList<ArticleData>>, so
                // each list element is bound to ArticleData rather than to a generic map.
                JavaType listOfArticleData = TypeFactory.collectionType(LinkedList.class, ArticleData.class);
                JavaType fullType = TypeFactory.mapType(Map.class, TypeFactory.fastSimpleType(String.class), listOfArticleData);
                Map<String, LinkedList<ArticleData>> jsonMap = mapper.readValue(responseBody, fullType);
                // If the key is absent, articles is null and setArticles receives null.
                articles = jsonMap.get("linked-list");

            } else {

                // Here each map value is bound directly to ArticleData, so any other top-level key
                // is also read as an ArticleData and then ignored.
                JavaType listOfArticleData = TypeFactory.type(ArticleData.class);
                JavaType fullType = TypeFactory.mapType(Map.class, TypeFactory.fastSimpleType(String.class), listOfArticleData);
                Map<String, ArticleData> jsonMap = mapper.readValue(responseBody, fullType);

                // The list starts empty, so a missing or null "ArticleData" entry yields an empty
                // list rather than null, unlike the linked-list branch.
                articles = new LinkedList<ArticleData>();
                ArticleData articleData = jsonMap.get("ArticleData");

                if (articleData != null) {

                    if (articleData.getArticleBody() != null) { 

                        // Only the body of the single-article path goes through escapeNonAscii;
                        // articles from the linked-list path are passed on as parsed.
                        articleData.setArticleBody(StringHelper
                                .escapeNonAscii(articleData.getArticleBody()));
                    }

                    articles.add(articleData);
                }
            }

            ArticlesMetadata articleInfo = new ArticlesMetadata();
            articleInfo.setArticles(articles);

            return articleInfo;
        }

    }

}
