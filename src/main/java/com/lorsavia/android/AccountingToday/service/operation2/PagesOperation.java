/*
 * Builds the cacheable, secure request for a document's page list, parsed into PagesMetadata by a
 * generic JsonServiceHandler. The factory adds fixed flags, the VM's memory limit and the measured
 * screen size to the parameter map, then builds the request from the document URL, so docMetadata
 * and mainActivity must not be null.
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.JsonServiceHandler;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.PagesMetadata;

import java.util.Map;

public class PagesOperation extends ServiceOperation {

    private static final String LOG_TAG = "PagesOperation";
    private static final String ENDPOINT_FILE = "WSPages.json";
    private static final Class METADATA_CLASS = PagesMetadata.class;

    public PagesOperation(Context appContext, LorsaviaService service, ServiceListener delegate) {
        super(service, 4);

        handler = new JsonServiceHandler(delegate, METADATA_CLASS);
        setCacheable(true);
        setSecure(true);
    }

    public static PagesOperation createPagesRequest(Context appContext, LorsaviaService service,
            ServiceListener delegate, DocumentMetadata docMetadata, Activity mainActivity) {
        PagesOperation op = new PagesOperation(appContext, service, delegate);

        Map<String, String> params = op.getParams();
        params.put("pruneArticleIds", "true");
        params.put("populateLinks", "false");

        Runtime rt = Runtime.getRuntime();
        // maxMemory is the most bytes the VM will try to use, sent as a decimal string, e.g.
        // 67108864 for a 64 MB heap.
        params.put("maxMemory", "" + rt.maxMemory());

        Rect mainAppRect = LorsaviaApplication.measureStatusBar(mainActivity);

        // Height is passed first, then width, both from the rect returned by measureStatusBar.
        addScreenParams(params, mainAppRect.bottom - mainAppRect.top, mainAppRect.right
                - mainAppRect.left, appContext);

        op.request = buildRequest(appContext, ENDPOINT_FILE, docMetadata.getUrl(), params);

        return op;
    }

}
