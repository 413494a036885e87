/*
 * Sends a bug report as a GET request on its own thread, outside the service queue.
 * submitBugReport URL-encodes each field into a map, asks ServiceOperation.buildRequest for the
 * endpoint URL, appends the map as a query string, and starts a thread that executes the GET with
 * a client from LorsaviaService.createHttpClient. The caller gets the new BugReportOperation back
 * before the request finishes, and failures end only in the log.
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.content.Context;
import android.net.Uri;

import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.webreader.view.data.response.PagesMetadata;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class BugReportOperation {
    private static final String LOG_TAG = "BugReportOperation";
    private static final String ENDPOINT_FILE = "WSBugReport.json";
    private static final Class METADATA_CLASS = PagesMetadata.class;

    public enum BugReportType {
        EXCEPTION, DEV_REPORT
    }

    // this request is sent outside the service infrastructure,
    // in a separate thread
    public static BugReportOperation submitBugReport(Context appContext, String appName,
            String appVersion, String osVersion, String shortName,
            String bugReport, BugReportType type) {
        BugReportOperation op = new BugReportOperation();

        // A HashMap is used, so the query parameters follow hash order, not the order of the put
        // calls below.
        Map<String, String> params = new HashMap<String, String>();
        putEncodedParam(params, "appName", appName);
        putEncodedParam(params, "appVersion", appVersion);
        putEncodedParam(params, "os", "Android");
        putEncodedParam(params, "osVersion", osVersion);
        // type.toString() gives the enum constant name, EXCEPTION or DEV_REPORT; a null type
        // throws here, before any request is made.
        putEncodedParam(params, "bugReportType", type.toString());
        putEncodedParam(params, "shortName", shortName);
        putEncodedParam(params, "bugReport", bugReport);

        // The request goes out as a GET of its own, so the values, already encoded, make up its
        // query.
        StringBuilder request = new StringBuilder(
                ServiceOperation.buildRequest(appContext, ENDPOINT_FILE, null, params)).append('?');
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Every pair gets a trailing '&', so the URL ends with one, e.g.
            // "...?os=Android&appName=x&".
            request.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        final String url = request.toString();
        // The client is created on the calling thread and captured, together with url, by the
        // anonymous thread.
        final HttpClient httpClient = LorsaviaService.createHttpClient();

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    HttpGet httpGet = new HttpGet(url);
                    HttpResponse response = httpClient.execute(httpGet);
                    HttpEntity entity = response.getEntity();

                    if (entity != null) {
                        // Only the content length reported by the entity is logged.
                        entity.getContent();
                        Logger.debug(LOG_TAG, "Response from exception handler "
                                + entity.getContentLength());
                        // the response content itself is ignored
                    }
                } catch (SocketTimeoutException e) {
                    // Both catch blocks just log the stack trace, so a timeout and any other
                    // failure end the same way, with nothing reported back to the caller.
                    Logger.error(LOG_TAG, Logger.stackTraceOf(e));
                } catch (Exception e) {
                    Logger.error(LOG_TAG, Logger.stackTraceOf(e));
                }
            }
        };

        t.start();

        return op;
    }

    public static Map<String, String> putEncodedParam(Map<String, String> paramMap, String key,
            String value) {
        // Uri.encode percent-encodes the value, e.g. "a b&c" becomes "a%20b%26c"; the same map is
        // returned so calls can be chained.
        paramMap.put(key, Uri.encode(value));
        return paramMap;
    }

}
