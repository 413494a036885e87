/*
 * Extends a browser WebView client so that pages and resources it handles are copied into local
 * files by a background task, and read back when the activity reports being offline. Navigations
 * and finished pages start a CacheTask that fetches the URL again and writes it to the path given
 * by ServiceOperationImpl.getCacheFileName. Intercepted requests are cached while online, and
 * served from that file while offline if the parent gives no response. Load errors while offline
 * reload the cached page text into the WebView.
 */
package com.lorsavia.android.AccountingToday.helpers;

import android.os.AsyncTask;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperationImpl;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * WebView client that caches pages for offline use.
 * 
 */
public class CachingWebViewClient extends BrowserWebViewClient {

    private static final String TAG = "CachingWebViewClient";

    public CachingWebViewClient(DocumentMetadata document, String[] articleIds,
            LorsaviaActivity activity) {
        super(document, articleIds, activity);
    }

    public CachingWebViewClient(LorsaviaActivity activity) {
        super(activity);
    }

    public CachingWebViewClient() {
        super();
    }

    /**
     * Caches page before loading the next one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Caching is skipped when no activity is set, because the offline checks and caching paths
        // depend on it.
        if (activity != null) {
            cachePage(url);
        }
        // The parent's decision is returned unchanged, so caching never alters how navigation
        // proceeds.
        return super.shouldOverrideUrlLoading(view, url); // let default
        // handler handle
        // others
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);

        // Unlike the other hooks, this starts a cache download even when activity is null.
        CacheTask task = this.new CacheTask();
        task.execute(url);
    }

    /**
     * If offline then try to fall back to local cache.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Falls back only when offline and a cache file already exists; in every other case the
        // parent handles the error.
        if (activity != null && activity.isOffline() && getCacheFile(failingUrl) != null) {
            loadFromCache(failingUrl, view);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl); // let
            // default
            // handler
            // include
            // error
            // message
        }
    }

    /**
     * If offline then falls back to local cache, otherwise will cache the
     * response.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
        // The parent is consulted first, and its response is kept unless handleRequest returns a
        // non-null one.
        WebResourceResponse response = super.shouldInterceptRequest(view, url);
        if (activity != null) {
            WebResourceResponse cacheResponse = handleRequest(view, url, response);
            if (cacheResponse != null) {
                return cacheResponse;
            }
        }
        return response;
    }

    /**
     * Use cached file and/or caches the response.
     * 
     * @see android.webkit.WebViewClient#shouldInterceptRequest(android.webkit.WebView,
     *      java.lang.String)
     */
    public WebResourceResponse handleRequest(WebView view, final String url,
            WebResourceResponse response) {

        // Offline with no parent response, the cached file is served with a MIME type guessed from
        // the URL path's file name (a path ending in ".html" gives "text/html") and a fixed UTF-8
        // charset. If opening fails, the null response is returned and the WebView loads normally.
        if (activity.isOffline() && response == null) {
            File f = getCacheFile(url);
            if (f != null) {
                FileInputStream fis;
                try {
                    fis = new FileInputStream(f);
                    String mime = URLConnection.guessContentTypeFromName(new URL(url).getFile());
                    // The open stream is handed to the WebView, which reads it.
                    response = new WebResourceResponse(mime, "UTF-8", fis);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (!activity.isOffline()) {
            // When online, the URL is fetched separately and cached, so a response's stream is left
            // to the WebView. When offline with a response, nothing is cached.
            cachePage(url);
        }
        return response;
    }

    public void cachePage(String url) {
        CacheTask task = this.new CacheTask();
        // A new task is created for each call because an AsyncTask instance can be executed only
        // once.
        task.execute(url);
    }

    public File getCacheFile(String url) {
        try {
            // The cache path is derived from the URL with an empty parameter string; a missing
            // file or any exception yields null.
            String cacheFileName = ServiceOperationImpl.getCacheFileName(url, "");
            File f = new File(cacheFileName);

            if (f.exists()) {
                return f;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public boolean loadFromCache(String url, WebView view) {
        try {

            // The whole file is read as text and loaded with the original URL as both base and
            // history URL, so relative links resolve against the online address. The method
            // returns false whether or not loading succeeded.
            String webData = ServiceOperationImpl.readFileText(getCacheFile(url));
            // load from cache, assume utf-8 just like online
            view.loadDataWithBaseURL(url, webData,
                    URLConnection.guessContentTypeFromName(new URL(url).getFile()), "UTF-8", url);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Takes a URL and an optional InputStream; with only the URL it opens a fresh connection and
     * downloads the content. Any other argument count does nothing.
     */
    public class CacheTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            if (params.length == 2 || params.length == 1) {
                final String url = (String) params[0];

                InputStream stream = null;
                try {
                    if (params.length == 2) {
                        stream = (InputStream) params[1];
                    } else {
                        URL webUrl = new URL(url);

                        URLConnection conn = webUrl.openConnection();
                        stream = conn.getInputStream();
                    }

                    String cacheFileName = ServiceOperationImpl.getCacheFileName(url, "");

                    File f = new File(cacheFileName);
                    // Parent directories are created first because the cache path may point into
                    // folders that do not yet exist.
                    f.getParentFile().mkdirs();

                    ServiceOperationImpl.writeStreamToFile(stream, cacheFileName);
                } catch (Exception e) {
                } finally {
                    // The stream is closed whether or not the write succeeded; errors while
                    // closing are ignored.
                    try {
                        stream.close();
                    } catch (Exception ee) {
                    }
                }
            }
            return null;
        }
    }
}
