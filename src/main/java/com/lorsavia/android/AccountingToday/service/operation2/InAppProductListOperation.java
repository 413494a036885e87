/*
 * Requests the list of purchasable products for the store the app runs on, parsed as
 * InAppProductsMetadata. The request needs authentication and its reply is not cached. The query
 * parameters are signed before the store name is added.
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.content.Context;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.JsonServiceHandler;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.webreader.view.data.response.InAppProductsMetadata;

import java.util.Map;

/**
 * A Lorsavia in app product list web service operation.
 */
public class InAppProductListOperation extends ServiceOperation {

    private static final String TAG = "WSInAppProductListOperation";

    private static final String FILE_NAME = "WSInAppProductList.json";

    @SuppressWarnings("unchecked")
    private static final Class METADATA_CLASS = InAppProductsMetadata.class;

    @SuppressWarnings("unchecked")
    public InAppProductListOperation(Context context, LorsaviaService service, ServiceListener listener) {
        super(service, 11);
        // The JSON handler returns the object stored under the key "InAppProductsMetadata" to the
        // listener, or reports a failure.
        this.listener = new JsonServiceHandler(listener, METADATA_CLASS);
        this.setWriteToCache(false);
        // Set together with the signed parameters built in create.
        this.setRequiresAuth(true);
    }

    public static InAppProductListOperation create(Context context, LorsaviaService service,
                                                   ServiceListener listener) {
        InAppProductListOperation operation = new InAppProductListOperation(context, service,
                listener);
        // The store entry is put into the map returned by signParams, after signing has run.
        Map<String, String> params = AuthenticationHelper.signParams(operation.getParams());

        // Amazon builds ask for the amazon store; every other build asks for google.
        if (LorsaviaApplication.isAmazonMarketplace()) {
            params.put("store", "amazon");
        } else {
            params.put("store", "google");
        }

        operation.url = ServiceOperation.buildUrl(context, FILE_NAME, null, params);

        return operation;
    }
}
