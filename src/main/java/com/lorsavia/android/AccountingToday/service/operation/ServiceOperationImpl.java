/*
 * Base for queued service requests. It holds the URL, cache file name, parameters, listener and
 * HTTP client, runs itself on a new thread, and provides the static stream, file and cache-name
 * helpers that subclasses use. openStream issues a GET with the query string or a POST built by
 * the subclass. getCacheFileName turns the URL and parameters into a path under the app's files
 * directory. completed and cancelled are written by the running thread and by cancel, and decide
 * whether a cancel still counts.
 */
package com.lorsavia.android.AccountingToday.service.operation;

import android.content.Context;
import android.net.Uri;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.auth.EncryptionHelper;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.StackTraces;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.BaseServiceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Subclasses supply run and the cipher and POST factories, and setHttpClient must be called before
 * start.
 */
public abstract class ServiceOperationImpl implements BaseServiceOperation, Runnable {
    private static final String LOG_TAG = "ServiceOperationImpl";

    private static Charset UTF8 = Charset.forName("UTF-8");
    private static CharsetDecoder utf8Decoder = UTF8.newDecoder();

    // strip: pageSize, landscapePageSize, subscriberId, resolution
    public static final Pattern STRIP_PARAMS = Pattern.compile("(pageSize=\\w+(&?))|" +
            "(landscapePageSize=\\w+(&?))|" +
            "(subscriberId=\\w+(&?))|" +
            "(resolution=\\w+(&?))");

    protected LorsaviaService service;
    protected BaseServiceHandler listener;

    protected String url;
    /**
     * Left null, it is computed from the URL and parameters when the subclass first needs it.
     */
    protected String cacheName;

    protected Thread thread;

    /**
     * Both cache flags start on, so answers are read from and written to the cache unless turned
     * off.
     */
    boolean readFromCache = true;
    boolean writeToCache = true;
    boolean active = true;

    /**
     * Set by the running thread after delivery; cancel reads it to decide whether it stopped
     * anything.
     */
    boolean completed = false;
    boolean stopped = false;
    /**
     * Set only when cancel comes before completion; the subclass checks it to skip the network and
     * the message.
     */
    protected boolean cancelled = false;

    private Map<String, String> params;

    private Object data;

    /**
     * Chooses POST through createPostRequest instead of GET with the query string.
     */
    protected boolean usePost;

    private DefaultHttpClient httpClient;

    public ServiceOperationImpl(LorsaviaService service) {
        this.service = service;
    }

    public ServiceOperationImpl(LorsaviaService service, BaseServiceHandler listener) {
        this.service = service;
        this.listener = listener;
    }

    public ServiceOperationImpl(LorsaviaService service, String url, BaseServiceHandler listener) {
        this.url = url;
        this.service = service;
        this.listener = listener;

    }

    public ServiceOperationImpl(LorsaviaService service, String url, String cacheName, BaseServiceHandler listener) {
        this.url = url;
        this.service = service;
        this.cacheName = cacheName;
        this.listener = listener;
    }

    @Override
    public void start() {
        // Each call makes a new thread that runs this operation; getThread returns the latest one.
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public boolean cancel() {
        // A finished operation keeps cancelled false, so its result stands and cancel returns
        // false.
        if (!completed) {
            cancelled = true;
        }
        active = false;

        // The thread is not interrupted: a running fetch finishes, but with listener cleared its
        // result has nowhere to go.
        listener = null;

        return !completed;
    }

    protected InputStream openStream(String url) {
        try {
            HttpUriRequest request;
            if (usePost) {
                // request will be POST
                Logger.debug(LOG_TAG, "Running request as HTTP/POST ");
                request = createPostRequest();
            } else {
                // request will be GET
                url += buildParamString();
                Logger.debug(LOG_TAG, url);
                request = new HttpGet(url);
            }

            // httpClient must have been set through setHttpClient; without it the call throws, the
            // exception is caught below and null comes back.
            HttpResponse response = httpClient.execute(request);

            HttpEntity entity = response.getEntity();
            // The caller owns the content stream and must close it, which readStream does.
            if (entity != null) return entity.getContent();
        } catch (SocketTimeoutException e) {
            Logger.error(LOG_TAG, Logger.stackTraceOf(e));
        } catch (Exception e) {
            Logger.error(LOG_TAG, Logger.stackTraceOf(e));
        }

        // Returns null for a timeout, for any other failure, or for a response without a body.
        return null;
    }

    public static String readFileText(File file) throws Exception {
        String data = null;

        FileChannel fch = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            fch = fis.getChannel();
            int size = (int) fch.size();
            MappedByteBuffer bb = fch.map(FileChannel.MapMode.READ_ONLY, 0, size);
            // A decoder made by newDecoder reports bad input, so invalid UTF-8 throws; the error
            // is logged and rethrown.
            data = utf8Decoder.decode(bb).toString();
        } catch (Exception ex) {
            Logger.error(LOG_TAG, "Error reading file : " + ex.getMessage());
            throw ex;
        } finally {
            // Closing the channel in finally releases the file even when decoding fails.
            if (fch != null) fch.close();
        }

        return data;
    }

    public static void writeStreamToFile(InputStream is, String targetPath) throws Exception {
        FileOutputStream fos = null;
        int count;
        byte[] buf = new byte[1024];
        try {
            fos = new FileOutputStream(targetPath);
            // Copies in 1 KB blocks until read returns 0 or -1, overwriting the target file.
            while ((count = is.read(buf)) > 0) {
                fos.write(buf, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // Both streams are closed here, including the input, so the caller must not reuse
                // is.
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String readStream(InputStream is) throws Exception {
        Reader r = null;
        int count;
        // Reads 64K chars at a time until the end of the stream, decoding as UTF-8.
        char[] buff = new char[65536];
        StringBuilder sb = new StringBuilder();
        try {
            r = new InputStreamReader(is, "UTF-8");
            do {
                count = r.read(buff, 0, buff.length);
                if (count > 0) sb.append(buff, 0, count);
            } while (count >= 0);
            return sb.toString();
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (is != null) is.close();
                if (r != null) r.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static void writeStringToFile(String data, String filename) throws Exception {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filename);
            // Overwrites the file with the text's UTF-8 bytes.
            fos.write(data.getBytes("UTF-8"));
        } catch (Exception e) {
            throw e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected static void copyFile(String fromPath, String toPath) throws Exception {
        File from = new File(fromPath);
        File to = new File(toPath);

        int count;
        byte[] buf = new byte[1024];

        // Opened before the try, so when the output cannot be created the finally still closes it.
        InputStream in = new FileInputStream(from);
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            while ((count = in.read(buf)) > 0) {
                out.write(buf, 0, count);
            }
        } finally {
            in.close();
            if (out != null) out.close();
        }
    }

    public BaseServiceHandler getListener() {
        return listener;
    }

    public void setListener(BaseServiceHandler listener) {
        this.listener = listener;
    }

    public LorsaviaService getService() {
        return service;
    }

    public void setService(LorsaviaService service) {
        this.service = service;
    }

    /**
     * the url to get
     */
    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    /**
     * the option to read data from the cache or not
     */
    public boolean isReadFromCache() {
        return readFromCache;
    }

    public void setReadFromCache(boolean readFromCache) {
        this.readFromCache = readFromCache;
    }

    /**
     * the option to write to the cache or not
     */
    public boolean isWriteToCache() {
        return writeToCache;
    }

    public void setWriteToCache(boolean writeToCache) {
        this.writeToCache = writeToCache;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    protected String tempFileName(String baseName) {
        int c = 1;
        String tmpName = baseName + ".tmp";
        // Takes the first free name: with base.tmp and base.tmp.1 present, the result is
        // base.tmp.2. The file itself is not created here.
        while ((new File(tmpName)).exists()) {
            tmpName = baseName + ".tmp." + c++;
        }
        return tmpName;
    }

    public static String getCacheFileName(String url, String data) {
        String fileName = url;
        try {
            // The parameter string is added before stripping, so the cache name depends on the
            // query.
            url += data;
            // Screen and subscriber parameters are removed, so ?pageSize=480x800&id=7 becomes
            // ?id=7 and these never split the cache.
            url = STRIP_PARAMS.matcher(url).replaceAll(""); // strip params
            URL theURL = new URL(url);
            // getFile keeps both path and query, so different queries get different files.
            fileName = theURL.getFile();
            File txtCacheFile = new File(getFilesDirectory(LorsaviaApplication
                    .getAppContext()), fileName);
            // A directory that cannot be made is only logged, and writing the file into it later
            // will fail.
            if (!txtCacheFile.getParentFile().exists()
                    && !txtCacheFile.getParentFile().mkdirs()) {
                Logger.error(LOG_TAG,
                        "Failed to create directory : "
                                + txtCacheFile.getParent());
            }
            // For path /svc/feed.json and query ?id=7, this gives the files directory plus
            // /svc/feed.json_id=7.
            fileName = txtCacheFile.getAbsolutePath().replace('?', '_');
        } catch (MalformedURLException e) {
            // url already has the data appended and the parameters stripped; this raw string is
            // returned instead of a path in the files directory.
            fileName = url;
            e.printStackTrace();
            Logger.debug(LOG_TAG, "getCacheFileName: " + fileName);
        }
        return fileName;
    }

    /**
     * Create a File instance for the filesDirectory
     */
    protected static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }


    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }


    public DefaultHttpClient getHttpClient() {
        return httpClient;
    }

    @Override
    public void setHttpClient(DefaultHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public void setData(Object data) {
        // Non-String objects are stored as their toString, so getData yields a String or null.
        if (data != null && !(data instanceof String)) {
            this.data = data.toString();
        } else {
            this.data = data;
        }
    }

    @Override
    public Object getData() {
        return this.data;
    }

    @Override
    public Thread getThread() {
        return thread;
    }

    protected static Cipher getAesCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        // With only the algorithm named, the provider picks the mode and padding.
        return Cipher.getInstance("AES");
    }

    protected SecretKey getSecretKey() throws NoSuchAlgorithmException,
            NoSuchProviderException, InvalidKeySpecException,
            UnsupportedEncodingException {
        return EncryptionHelper.getSecretKey();
    }

    /**
     * Synchronized on this operation, so two calls on one operation encrypt one after the other.
     */
    protected synchronized void encryptStream(InputStream stream, OutputStream os,
                                              Cipher ciph) {
        int read;
        byte[] buff = new byte[1024];
        try {
            // Wrapping os means closing it below runs the cipher's final step and writes the last
            // block; without that close the output is incomplete.
            os = new CipherOutputStream(os, ciph);
            while ((read = stream.read(buff)) >= 0) {
                os.write(buff, 0, read);
            }
        } catch (Exception e) {
            // Failures are logged as a warning and not passed to the caller.
            Logger.warn(LOG_TAG, StackTraces.stackTraceToString(e));
        } finally {
            try {
                os.close();
                stream.close();
            } catch (IOException e) {
                // not going to run error reporting on this one
            }
        }

    }

    protected abstract Cipher getEncryptCipher();

    protected abstract Cipher getDecryptCipher();

    protected abstract HttpPost createPostRequest();


    /**
     * Use this map to add parameters that should be included when making the
     * call.
     */
    public Map<String, String> getParams() {
        // Created on first use and then kept, so entries added by callers stay until the request
        // is built.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        return params;
    }

    public String buildParamString() {
        String url;

        // When no map was ever requested, there is no query at all.
        if (params == null) {
            url = "";
        } else {
            StringBuilder urlBuilder = new StringBuilder("?");
            for (String key : params.keySet()) {
                // Values are encoded but keys are not, and the order follows the HashMap: id=7 and
                // q="a b" can give ?id=7&q=a%20b.
                urlBuilder.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
            }
            // Removes the trailing &; with an empty map it removes the ? itself, giving an empty
            // string.
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            Logger.debug(LOG_TAG, "getParamString: " + urlBuilder.toString());
            url = urlBuilder.toString();
        }
        return url;
    }


}
