/*
 * Defines a service request that, on its own thread, fetches text over HTTP, falls back to the
 * cached copy, and posts the outcome to a handler. run fixes the cache file name from the URL and
 * parameters and tries the network up to twice when online. It then reads the cache if needed. On
 * every path it delivers, marks the operation completed and removes it from the service. The
 * static builders assemble the base URL and the default, document and screen parameters that
 * subclasses send.
 */
package com.lorsavia.android.AccountingToday.service.operation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.auth.EncryptionHelper;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.BaseServiceHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * A JSON request to the web service, run on the service's async queue. The answer goes to the
 * handler as a message whose what is the request type; it is read from the cache when the network
 * fails, and written to the cache by the handler when it came from the network.
 */
public abstract class ServiceOperation extends ServiceOperationImpl {
    private static final String LOG_TAG = "ServiceOperation";

    /** Parameter that names the document a request is about. */
    public static final String DOCUMENT_URL_PARAM = "documentUrl";

    /**
     * Used as the what of the delivered message, so the handler can tell answers apart.
     */
    protected final int requestType;

    /** The handler of the answer; operations set either this or listener. */
    protected BaseServiceHandler handler;

    /** The request URL; operations set either this or url. */
    protected String request;

    protected String requestName;

    /**
     * Also decides whether readCachedText decrypts the file and whether the handler is told to
     * encrypt it.
     */
    private boolean secure;
    private boolean retryable = true;
    private boolean requiresAuth;

    public ServiceOperation(LorsaviaService service, int requestType) {
        super(service);
        this.requestType = requestType;
    }

    @Override
    public String getUrl() {
        // The url from the base class wins; request is used only when url is null.
        return url != null ? url : request;
    }

    @Override
    public boolean cancel() {
        // Clearing handler here and listener in the base class leaves deliver with no target, so
        // nothing reaches the screen after a cancel.
        handler = null;
        return super.cancel();
    }

    public String getName() {
        // Falls back to the simple class name when no requestName was set.
        return requestName != null ? requestName : getClass().getSimpleName();
    }

    public void setRequesterTag(String tag) {
        setData(tag);
    }

    public void setCacheable(boolean cacheable) {
        setWriteToCache(cacheable);
    }

    /** A secure answer is kept encrypted in the cache. */
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /** A retryable request is tried a second time when the first try gets no answer. */
    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public void setRequiresAuth(boolean requiresAuth) {
        this.requiresAuth = requiresAuth;
    }

    @Override
    public void run() {
        String payload = null;
        String error = null;
        boolean fromNetwork = false;
        try {
            // The name is fixed before any fetch, so a network answer and a cached read use the
            // same file. It depends on the parameter string, so parameters must be set before the
            // operation runs.
            if (cacheName == null) {
                cacheName = getCacheFileName(getUrl(), buildParamString());
            }
            // When offline or already cancelled, the network is skipped and only the cache check
            // remains.
            if (!cancelled && isOnline()) {
                payload = fetch();
                // A null result from the first try, whatever its cause, triggers exactly one more
                // try when retryable and not cancelled.
                if (payload == null && retryable && !cancelled) {
                    payload = fetch();
                }
                // Only a network answer may be written back to the cache, so text read from the
                // cache is never stored again.
                fromNetwork = payload != null;
            }
            // The cache is tried after a network failure or when offline, and not when the network
            // gave an answer.
            if (payload == null && readFromCache) {
                payload = readCachedText();
            }
            if (payload == null) {
                error = "Could not retrieve " + getUrl();
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, Logger.stackTraceOf(e));
            // The exception message becomes the error text; payload is still null here, so the
            // handler gets a failure.
            error = e.getMessage();
        } finally {
            // finally runs on every path, so the target hears back unless the operation was
            // cancelled or has no target. A set service always drops this operation, and completed
            // is set only after delivery.
            deliver(payload, error, fromNetwork);
            completed = true;
            if (service != null) {
                service.removeRequest(this);
            }
        }
    }

    private String fetch() throws Exception {
        InputStream is = openStream(getUrl());
        // A null stream means openStream failed or got no body; readStream closes the stream it
        // reads.
        return is == null ? null : readStream(is);
    }

    private void deliver(String payload, String error, boolean fromNetwork) {
        // A listener given to the base class takes precedence over handler; a cancelled operation
        // sends nothing, even with a payload.
        BaseServiceHandler target = listener != null ? listener : handler;
        if (cancelled || target == null) {
            return;
        }
        Message msg = target.obtainMessage(requestType);
        Bundle data = new Bundle();
        // Success means only that some text was obtained, from the network or from the cache.
        data.putInt(BaseServiceHandler.STATUS_KEY, payload != null ? BaseServiceHandler.STATUS_SUCCESS
                : BaseServiceHandler.STATUS_FAILURE);
        data.putString(BaseServiceHandler.PAYLOAD_KEY, payload);
        data.putString(BaseServiceHandler.ERROR_KEY, error);
        data.putString(BaseServiceHandler.URL_KEY, getUrl());
        data.putString(BaseServiceHandler.CACHE_FILE_KEY, cacheName);
        // A network answer with writeToCache on sets this true; the same text read from the cache
        // sets it false.
        data.putBoolean(BaseServiceHandler.CACHE_DATA_KEY, fromNetwork && writeToCache);
        data.putBoolean(BaseServiceHandler.ENCRYPT_DATA_KEY, secure && EncryptionHelper.enabled);
        msg.setData(data);
        target.sendMessage(msg);
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) LorsaviaApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A connection still being set up counts as online; no active network means offline.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * The cached answer of this request, decrypted when secure, or null when there is none.
     */
    public String readCachedText() throws Exception {
        if (cacheName == null) {
            cacheName = getCacheFileName(getUrl(), buildParamString());
        }
        File file = new File(cacheName);
        if (!file.exists()) {
            return null;
        }
        // Same condition as ENCRYPT_DATA_KEY in deliver, so the file is read the way the handler
        // was told to write it.
        if (secure && EncryptionHelper.enabled) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            EncryptionHelper.decryptStream(new FileInputStream(file), out, getDecryptCipher());
            return out.toString("UTF-8");
        }
        return readFileText(file);
    }

    @Override
    protected Cipher getEncryptCipher() {
        return EncryptionHelper.newEncryptCipher();
    }

    @Override
    protected Cipher getDecryptCipher() {
        return new EncryptionHelper().getDecryptCipher();
    }

    @Override
    protected HttpPost createPostRequest() {
        // Here the parameters travel in the body; openStream appends them to the URL only for GET.
        HttpPost post = new HttpPost(getUrl());
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> param : getParams().entrySet()) {
            pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        } catch (Exception e) {
            Logger.error(LOG_TAG, Logger.stackTraceOf(e));
        }
        return post;
    }

    public static String buildUrl(Context context, String file, String docUrl, Map<String, String> params) {
        return buildRequest(context, file, docUrl, params, true);
    }

    public static String buildRequest(Context context, String file, String docUrl,
            Map<String, String> params) {
        return buildRequest(context, file, docUrl, params, true);
    }

    /**
     * The URL of a service file. The parameters, which are sent with it, get the document's URL,
     * and the app's default parameters when addDefaults is set.
     */
    public static String buildRequest(Context context, String file, String docUrl,
            Map<String, String> params, boolean addDefaults) {
        // params is changed in place; with null params only the URL is returned.
        if (params != null) {
            if (addDefaults) {
                // putAll overwrites any caller value for the same key, such as a version already
                // in params. These defaults include the subscriber id but never offline.
                params.putAll(buildParams(context, docUrl, false, true));
            } else if (docUrl != null) {
                params.put(DOCUMENT_URL_PARAM, docUrl);
            }
        }
        // The returned string is only the base URL plus file; the parameters stay in the map for
        // the caller.
        return ServiceEnvironment.getBaseUrl(context) + file;
    }

    /**
     * The app's default parameters: version and platform, the document's URL when given,
     * offline=true when offline is set, and the subscriber id when withSubscriber is set and one
     * is known.
     */
    public static Map<String, String> buildParams(Context context, String docUrl, boolean offline,
            boolean withSubscriber) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            // A missing package version is logged and the key left out, and the other parameters
            // are still filled in.
            params.put("version", getVersion(context));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(LOG_TAG, "no version: " + e.getMessage());
        }
        params.put("platform", "android");
        if (docUrl != null) {
            params.put(DOCUMENT_URL_PARAM, docUrl);
        }
        if (offline) {
            params.put("offline", "true");
        }
        // The application context must be a LorsaviaApplication or the cast fails; the id is read
        // even when withSubscriber is false.
        String subscriberId = ((LorsaviaApplication) context.getApplicationContext()).getSubscriptionId();
        if (withSubscriber && subscriberId != null) {
            params.put("subscriberId", subscriberId);
        }
        return params;
    }

    /**
     * Screen sizes as the service reads them: the page size, the landscape page size (the same
     * screen turned) and the density.
     */
    public static void addScreenParams(Map<String, String> params, int height, int width, Context context) {
        // For height 800 and width 480 this gives pageSize 480x800 and landscapePageSize 800x480.
        // STRIP_PARAMS removes these keys from cache file names, so the same request made on other
        // screens shares one cache file.
        params.put("pageSize", width + "x" + height);
        params.put("landscapePageSize", height + "x" + width);
        params.put("resolution", "" + context.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
