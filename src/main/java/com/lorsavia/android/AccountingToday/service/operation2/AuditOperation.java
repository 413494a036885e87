/*
 * Sends an audit record for a document URL with its access time and phone id, and on a successful
 * reply tells AuditsHelper to update or delete the stored row. The factory builds the operation,
 * whose constructor wires an AuditHandler carrying the callback and row id and turns caching off.
 * The handler lets the base class process each reply message, then reads the status from the
 * message's data bundle. After the first handled message the handler no longer holds the callback.
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lorsavia.android.AccountingToday.helpers.AuditsHelper;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.JsonServiceHandler;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.Map;

public class AuditOperation extends ServiceOperation {

    private static final String LOG_TAG = "WSAuditOperation";
    private static final String ENDPOINT_FILE = "WSAudit.json";
    private static final Class<WSBase> METADATA_CLASS = WSBase.class;

    public AuditOperation(Context appContext, LorsaviaService service,
            ServiceListener delegate, AuditsHelper callback, long rowId) {
        super(service, 10);
        handler = new AuditHandler(delegate, METADATA_CLASS, callback, rowId);
        Logger.debug(LOG_TAG, "Creating handler");
        setCacheable(false);
    }

    public static AuditOperation createAuditRequest(Context appContext, LorsaviaService service,
            String docUrl, String dateAndTime, ServiceListener delegate,
            AuditsHelper callback, long rowId) {
        Logger.debug(LOG_TAG, "createAuditOperation: row_id: " + rowId + " doc_url: "
                + docUrl);
        AuditOperation op = new AuditOperation(appContext, service, delegate, callback, rowId);
        Map<String, String> params = op.getParams();
        // dateAndTime is put in as given, with no formatting or encoding here.
        params.put("accessedTime", dateAndTime);
        String phoneId=AuthenticationHelper.getPhoneId();
        params.put("phoneId",phoneId);
        // docUrl goes to buildRequest alongside the params.
        op.request = buildRequest(appContext, ENDPOINT_FILE, docUrl, params);
        return op;
    }

    static class AuditHandler extends JsonServiceHandler {

        /**
         * A row id of -1 or less means there is no stored row, so the callback is skipped even on
         * success.
         */
        private long rowId;
        private AuditsHelper callback;

        public AuditHandler(ServiceListener delegate, Class metadataClass,
                AuditsHelper callback, long rowId) {
            super(delegate, metadataClass);
            Logger.debug(LOG_TAG, "AuditServiceHandler delegate=" + delegate + " row_id="
                    + rowId);
            this.rowId = rowId;
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message message) {
            // The base JsonServiceHandler processes the message first; this override only adds the
            // row bookkeeping after it.
            super.handleMessage(message);
            Logger.debug(LOG_TAG, "AuditServiceHandler.handleMessage " + message + " row_id="
                    + rowId);
            // Status defaults to 1, so a message without a data bundle counts as not successful
            // and leaves the row alone; Bundle.getInt returns 0 for a missing key, so a bundle
            // lacking the status key counts as success.
            int status = 1;
            Bundle data = message.getData();
            if (data != null) {
                status = data.getInt("com.lorsavia.status");
                String payload = data.getString("com.lorsavia.payload");
                if (payload != null) {
                    payload.trim();
                }
            }

            if (status == 0 && rowId > -1) {
                callback.updateOrDeleteAudit(rowId);
            }

            // cleanup
            callback = null;
        }

    }
}
