/*
 * Requests the collection metadata for this phone and keeps it in two places. The handler stores
 * each parsed CollectionMetadata on the application and saves its preferences. The reply is also
 * cached, so getCollectionMetadata can parse it again without a request. Parsing the cached copy
 * goes through the same handler, so it updates the application too.
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.content.Context;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.JsonServiceHandler;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * A Lorsavia collection web service operation.
 */
public class CollectionOperation extends ServiceOperation {
    private static final String TAG = "CollectionOperation";

    private static final String FILE_NAME = "WSCollection.json";

    private static final Class<CollectionMetadata> METADATA_CLASS = CollectionMetadata.class;

    @SuppressWarnings("unchecked")
    public CollectionOperation(Context context, LorsaviaService service, ServiceListener listener) {
        super(service, 2);
        // getCollectionMetadata casts this field to JsonServiceHandler, so it must stay a
        // JsonServiceHandler subclass. The wrapper also stores the parsed collection on the
        // application. The answer is cached for the offline library and access checks.
        this.listener = new CollectionMetadataHandler(listener, METADATA_CLASS);
    }

    public static CollectionOperation create(Context context, LorsaviaService service,
                                             ServiceListener listener) {
        CollectionOperation operation = new CollectionOperation(context, service, listener);
        Map<String, String> params = operation.getParams();
        // Putting phoneId (Required for android app)
        params.put("phoneId", AuthenticationHelper.getPhoneId());
        operation.url = ServiceOperation.buildUrl(context, FILE_NAME, null, params);
        return operation;
    }

    /**
     * Reads the collection meta data from cache
     *
     * @return null if cache is invalid
     */
    public CollectionMetadata getCollectionMetadata() {
        CollectionMetadata metadata = null;

        try {
            // The cache name is derived lazily from the URL and parameter string, so this works
            // even when nothing has set it yet.
            if (cacheName == null) {
                cacheName = getCacheFileName(url, buildParamString());
            }

            // A missing cache gives null text and the method returns null; any read or parse error
            // is printed and also yields null.
            String json = readCachedText();

            if (json != null) {
                // Parsing through the handler means a valid cache also refreshes the collection
                // and subscription id stored on the application.
                metadata = (CollectionMetadata)((JsonServiceHandler)listener).parseResponse(json,
                        JsonServiceHandler.MAPPER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return metadata;
    }

    /**
     * Inner class, so each instance belongs to one CollectionOperation.
     */
    class CollectionMetadataHandler extends JsonServiceHandler {
        public CollectionMetadataHandler(ServiceListener l, Class<CollectionMetadata> clazz) {
            super(l, clazz);
        }

        @Override
        public WSBase parseResponse(String json, ObjectMapper objectMapper) throws Exception {
            // The base parse expects JSON keyed by the simple class name, for example
            // {"CollectionMetadata": {...}}, and returns null when that key is absent.
            WSBase metadata = super.parseResponse(json, objectMapper);

            //  save it in LorsaviaApplication
            if (metadata != null && metadata instanceof CollectionMetadata) {
                // get the LorsaviaApplication
                LorsaviaApplication app = (LorsaviaApplication)LorsaviaApplication
                        .getAppContext();
                // The collection and subscriber id are set before savePreferences so the saved
                // preferences include them.
                app.setCollection((CollectionMetadata)metadata);
                app.setSubscriptionId(((CollectionMetadata)metadata).getSubscriberId());
                app.savePreferences();
            }

            return metadata;
        }
    }
}
