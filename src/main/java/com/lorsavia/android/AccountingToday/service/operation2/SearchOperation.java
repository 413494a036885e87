/*
 * Runs a text search, optionally within one document, and hands the answer, parsed as
 * SearchMetadata, to the listener; the reply is not cached. The query and a maxCharacters limit go
 * into the parameters. When a document is given, its URL is passed to the URL builder.
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.content.Context;

import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.JsonServiceHandler;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.SearchMetadata;

import java.util.Map;

/**
 * A Lorsavia search web service operation.
 */
public class SearchOperation extends ServiceOperation {

    private static final String TAG = "WSSearchOperation";

    private static final String FILE_NAME = "WSSearch.json";

    @SuppressWarnings("unchecked")
    private static final Class METADATA_CLASS = SearchMetadata.class;

    @SuppressWarnings("unchecked")
    public SearchOperation(Context context, LorsaviaService service, ServiceListener listener) {
        super(service, 6);
        this.listener = new JsonServiceHandler(listener, METADATA_CLASS);
        this.setWriteToCache(false);
    }

    public static SearchOperation create(Context context, LorsaviaService service,
                                         ServiceListener listener, DocumentMetadata document, String query) {
        SearchOperation operation = new SearchOperation(context, service, listener);
        Map<String, String> params = operation.getParams();

        params.put("searchQuery", query);
        // The limit is sent as the string "30", since the parameter map holds strings.
        params.put("maxCharacters", "30");

        // A null document passes null in place of the document URL, as the other operations here
        // do.
        if (document != null) {
            operation.url = ServiceOperation.buildUrl(context, FILE_NAME, document.getUrl(), params);
        } else {
            operation.url = ServiceOperation.buildUrl(context, FILE_NAME, null, params);
        }

        return operation;
    }
}
