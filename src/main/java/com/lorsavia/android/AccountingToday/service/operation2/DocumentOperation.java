/*
 * Creates a cacheable, secure request for one document's details, parsed by a generic
 * JsonServiceHandler into DocumentDetails. The factory builds the operation, then fills request
 * from the endpoint file, the document URL and the operation's parameter map.
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.app.Activity;
import android.content.Context;

import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.JsonServiceHandler;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.webreader.view.data.DocumentDetails;

public class DocumentOperation extends ServiceOperation {
    private static final String LOG_TAG = "DocumentOperation";
    private static final String ENDPOINT_FILE = "WSDocument.json";
    private static final Class METADATA_CLASS = DocumentDetails.class;

    public DocumentOperation(Context appContext, LorsaviaService service, ServiceListener delegate,String documentUrl) {
        super(service, 13);

        handler = new JsonServiceHandler(delegate, METADATA_CLASS);
        setCacheable(true);
        setSecure(true);
    }

    public static DocumentOperation createDocumentRequest(Context appContext, LorsaviaService service,
            ServiceListener delegate,String documentUrl, Activity mainActivity) {
        DocumentOperation op = new DocumentOperation(appContext, service, delegate,documentUrl);

        // getParams is passed with no keys added here, so only the URL tells one document request
        // from another.
        op.request = buildRequest(appContext, ENDPOINT_FILE, documentUrl, op.getParams());

        return op;
    }

}
