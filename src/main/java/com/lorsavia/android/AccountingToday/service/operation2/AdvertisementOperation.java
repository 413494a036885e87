/*
 * Builds requests for advertisement data. Each answer is parsed as AdvertisementMetadata by a JSON
 * handler, which looks up the object stored under the key "AdvertisementMetadata". The three
 * factory methods differ only in the query parameters they add before the URL is built. The
 * sponsored one also turns cache writing back on and marks the operation completed.
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.content.Context;

import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.JsonServiceHandler;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.webreader.view.data.response.AdvertisementMetadata;

import java.util.Map;

/**
 * Advertisement operation.
 */
public class AdvertisementOperation extends ServiceOperation {

    private static final String TAG = "AdvertisementOperation";

    private static final String FILE_NAME = "WSAdvertisement.json";

    @SuppressWarnings("unchecked")
    private static final Class METADATA_CLASS = AdvertisementMetadata.class;

    @SuppressWarnings("unchecked")
    public AdvertisementOperation(Context context, LorsaviaService service,
                                  ServiceListener listener) {
        super(service, 1);
        // The handler, not the caller's listener, becomes the operation's listener; it parses the
        // reply and passes the result or a failure on to the given ServiceListener.
        this.listener = new JsonServiceHandler(listener, METADATA_CLASS);
        // Caching is off by default; only createSponsored turns it back on.
        this.setWriteToCache(false);
    }

    public static AdvertisementOperation createSponsored(Context context, LorsaviaService service,
                                                         ServiceListener listener) {
        AdvertisementOperation operation = new AdvertisementOperation(context, service, listener);
        Map<String, String> params = operation.getParams();
        // Asks for the sponsored kind; this is the only factory whose reply is cached.
        params.put("type", "sponsored");
        operation.url = ServiceOperation.buildUrl(context, FILE_NAME, null, params);

        operation.setCompleted(true);
        operation.setWriteToCache(true);

        return operation;
    }

    public static AdvertisementOperation createPlain(Context context, LorsaviaService service,
                                                     ServiceListener listener) {
        AdvertisementOperation operation = new AdvertisementOperation(context, service, listener);

        // Passes no parameter map, unlike the other two factories.
        operation.url = ServiceOperation.buildUrl(context, FILE_NAME, null, null);

        return operation;
    }

    public static AdvertisementOperation createAll(Context context, LorsaviaService service,
                                                   ServiceListener listener) {
        AdvertisementOperation operation = new AdvertisementOperation(context, service, listener);
        Map<String, String> params = operation.getParams();
        // Requests every advertisement via returntype=all; caching stays off.
        params.put("returntype", "all");
        operation.url = ServiceOperation.buildUrl(context, FILE_NAME, null, params);

        return operation;
    }
}
