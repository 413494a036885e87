package com.lorsavia.android.AccountingToday.helpers;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;

import java.util.Map;

/**
 * Web view client of the app's pages: tells the activity when a page has loaded
 * (onPageLoaded) or failed to load (onPageFailed), sends mail links to an e-mail, opens
 * the app's document links in the replica and its article links in the article view.
 */
public class BrowserWebViewClient extends WebViewClient {

    protected LorsaviaActivity activity;

    /** The article ids that an opened article walks with next and previous. */
    protected String[] articleIds;

    public BrowserWebViewClient() {
    }

    public BrowserWebViewClient(LorsaviaActivity activity) {
        this.activity = activity;
    }

    public BrowserWebViewClient(DocumentMetadata document, String[] articleIds, LorsaviaActivity activity) {
        this.activity = activity;
        this.articleIds = articleIds;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (activity == null) {
            return false;
        }
        if (url.startsWith("mailto:")) {
            activity.sendEmail(url);
            return true;
        }
        Map<String, String> params = activity.parseUrlParams(url);
        if (params != null && params.containsKey("url")) {
            if (params.containsKey("page")) {
                activity.getLorsaviaApplication().setDocumentIndex(Integer.parseInt(params.get("page")));
            }
            activity.openReplica(activity.getLorsaviaApplication().findDocumentByUrl(params.get("url")));
            return true;
        }
        if (params != null && params.containsKey("articleId")) {
            activity.openArticle(params.get("articleId"), false, articleIds, null);
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity != null) {
            activity.onPageLoaded(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (activity != null) {
            activity.onPageFailed(view, failingUrl);
        }
    }
}
