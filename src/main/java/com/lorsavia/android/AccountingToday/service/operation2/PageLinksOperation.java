/*
 * Builds requests for the link data of one page of a document, parsed into PagesMetadata by a
 * generic JsonServiceHandler and cached. The two factories differ in where the screen size comes
 * from: createPageLinksRequest measures the activity through LorsaviaApplication.measureStatusBar
 * and sets pageMode, while createPageLinksRequestForPage takes the page size from a PageAdapter.
 * Both pass height then width to addScreenParams and read the document's URL, so docMetadata must
 * not be null.
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.adapters.PageAdapter;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.JsonServiceHandler;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.PagesMetadata;

import java.util.Map;

public class PageLinksOperation extends ServiceOperation {

    private static final String LOG_TAG = "PageLinksOperation";
    private static final String ENDPOINT_FILE = "WSPageLinks.json";
    private static final Class METADATA_CLASS = PagesMetadata.class;

    public PageLinksOperation(Context appContext, LorsaviaService service,
            ServiceListener delegate) {
        super(service, 7);

        handler = new JsonServiceHandler(delegate, METADATA_CLASS);
        setCacheable(true);
    }

    public static PageLinksOperation createPageLinksRequest(Context appContext,
            LorsaviaService service, ServiceListener delegate, DocumentMetadata docMetadata,
            int startPage, int endPage, Activity mainActivity) {
        PageLinksOperation op = new PageLinksOperation(appContext, service, delegate);

        Map<String, String> params = op.getParams();

        // page mode 1 for a single page, 2 otherwise
        String pageMode = "" + (startPage == endPage ? "1" : "2");

        // For example, startPage 3 with endPage 3 gives "1", and 3 with 5 gives "2"; endPage is
        // read only for this, since batchSize stays 1.
        params.put("pageMode", pageMode);
        params.put("startPage", "" + startPage);
        params.put("batchSize", "1"); // single page

        // Height is bottom minus top and width is right minus left, e.g. top 50 and bottom 1280
        // give a height of 1230.
        Rect mainAppRect = LorsaviaApplication.measureStatusBar(mainActivity);

        addScreenParams(params, mainAppRect.bottom - mainAppRect.top, mainAppRect.right
                - mainAppRect.left, appContext);

        op.request = buildRequest(appContext, ENDPOINT_FILE, docMetadata.getUrl(), params);

        return op;
    }

	public static PageLinksOperation createPageLinksRequestForPage( Context appContext,
			LorsaviaService service, ServiceListener delegate, DocumentMetadata docMetadata,
			int page, PageAdapter pageAdapter) {
        PageLinksOperation op = new PageLinksOperation(appContext, service, delegate);

        Map<String, String> params = op.getParams();

        params.put("startPage", "" + page);
        params.put("batchSize", "1"); // single page

        // This path sends no pageMode, and the size comes from the adapter instead of a measured
        // screen rect.
        int landscapeWidth = pageAdapter.getPageWidth();
        int landscapeHeight = pageAdapter.getPageHeight();

        // Height goes before width here too, matching the other factory.
        addScreenParams(params, landscapeHeight, landscapeWidth, appContext);

        op.request = buildRequest(appContext, ENDPOINT_FILE, docMetadata.getUrl(), params);

        return op;
	}

}
