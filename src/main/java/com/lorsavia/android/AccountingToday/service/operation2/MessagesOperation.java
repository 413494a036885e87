/*
 * Requests the messages for this Android phone, parsed as MessageMetadata by a JSON handler; the
 * reply is not written to cache. The query carries the app type and the phone id, both put into
 * the operation's parameters before the URL is built.
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.content.Context;

import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.JsonServiceHandler;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.webreader.view.data.response.MessageMetadata;

import java.util.Map;

/**
 * A Lorsavia messages web service operation.
 */
public class MessagesOperation extends ServiceOperation {
    private static final String TAG = "MessagesOperation";

    private static final String FILE_NAME = "WSMessages.json";

    private static final Class<MessageMetadata> METADATA_CLASS = MessageMetadata.class;

    @SuppressWarnings("unchecked")
    public MessagesOperation(Context context, LorsaviaService service, ServiceListener listener) {
        super(service, 9);
        // The handler looks up the object under "MessageMetadata" in the reply and passes it, or a
        // failure, to the listener.
        this.listener = new JsonServiceHandler(listener, METADATA_CLASS);
        this.setWriteToCache(false);
    }

    public static MessagesOperation create(Context context, LorsaviaService service,
                                           ServiceListener listener) {
        MessagesOperation operation = new MessagesOperation(context, service, listener);
        Map<String, String> params = operation.getParams();
        // Identifies the client as the Android app.
        params.put("appType", "android");

        // Putting phoneId (Required for android app)
        params.put("phoneId", AuthenticationHelper.getPhoneId());

        operation.url = ServiceOperation.buildUrl(context, FILE_NAME, null, params);
        return operation;
    }
}
