package com.lorsavia.android.AccountingToday.service.handler;

import android.os.Bundle;
import android.os.Message;

import com.lorsavia.android.AccountingToday.auth.EncryptionHelper;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperationImpl;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

/**
 * A handler that parses JSON responses into data object.
 * <p>
 * Note, to make sure no views get loaded by accident this holds a WeakReference to the listener
 * object. If it is desired to clear the listener reference (i.e. to detach the result from the
 * UI) then use the setListener method.
 * </p>
 */
public class JsonServiceHandler extends BaseServiceHandler {
    private static final String TAG = "JSONServiceHandler";

    /**
     * The object mapper used by all Lorsavia services
     */
    public static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // Dates parse as date, time with fraction, then zone, e.g. "yyyy-MM-dd HH:mm:ss.S ZZZ".
        // This is shared by every user of MAPPER.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ZZZ");

        MAPPER.getDeserializationConfig().setDateFormat(sdf);
        // JSON fields with no matching property are ignored instead of failing the parse.
        MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * The listener to inform of the JSON objects processing.
     */
    protected WeakReference<ServiceListener> listener;

    /**
     * The response class to parse the JSON object into.
     */
    public final Class responseClass;

    /**
     * Create a handler that will handle the result from a JSON operation.
     *
     * @param l     the listener object.
     * @param clazz the class to process the JSON object into.
     */
    public JsonServiceHandler(ServiceListener l, Class clazz) {
        // Weak, so a pending response does not keep a listener such as an activity alive.
        listener = new WeakReference<ServiceListener>(l);
        responseClass = clazz;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean success = false;
        Bundle message = msg.getData();

        if (message != null) {
            // Bundle.getInt returns 0 when the key is absent, which equals STATUS_SUCCESS. A
            // message without a status counts as success.
            int status = message.getInt(BaseServiceHandler.STATUS_KEY);

            if (status == BaseServiceHandler.STATUS_SUCCESS) {
                success = true;
            }
        }

        String json = null;

        if (success) {
            json = message.getString(BaseServiceHandler.PAYLOAD_KEY);
            success = (json != null);
            if (success) {
                json = json.trim();
            }

            if (success && (!json.startsWith("{") || !json.endsWith("}"))) {
                Logger.error(TAG, "invalid json data");

                success = false;
            }
        }

        if (!success) {
            // inform the calling object that the call is returned
            String error = null;

            if (message == null) {
                error = "JSONServiceHandler Message data is null";
            } else {
                error = message.getString(BaseServiceHandler.ERROR_KEY);

                if (error == null || error.length() == 0) {
                    error = "JSONServiceHandler WS error";
                }
            }

            if (listener != null) {
                sendError(msg, error);
            }

            return;
        }

        try {
            // empty objects are replaced with null before decoding; this sanitized
            // data is also what gets cached
            json = json.replaceAll("\\{\\}", "null");

            WSBase response = parseResponse(json, MAPPER);

            // isInstance is false for null, so a missing response goes to onResult here.
            if (!isExpectedType(response)) {
                if (listener != null && listener.get() != null) {
                    if (response != null) {
                        Logger.error(TAG, "Wrong return from webservice, expecting "
                                + responseClass.getName() + " but got "
                                + response.getClass().getName());

                        listener.get().onFailure(response, msg.what);
                    } else {
                        listener.get().onResult(response, msg.what);
                    }
                }

                return;
            }

            if (response != null && listener != null && listener.get() != null) {
                try {
                    listener.get().onResult(response, msg.what);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // getBoolean defaults to false, so the result is cached only when the message sets the
            // flag explicitly.
            if (message == null || !message.getBoolean(BaseServiceHandler.CACHE_DATA_KEY)) {
                return;
            }

            // Same sanitized JSON either way. Encryption only changes how it is written to
            // CACHE_FILE_KEY.
            if (message.getBoolean(BaseServiceHandler.ENCRYPT_DATA_KEY)) {
                EncryptionHelper.encryptStream(new ByteArrayInputStream(json.getBytes("UTF-8")),
                        new FileOutputStream(message.getString(BaseServiceHandler.CACHE_FILE_KEY)),
                        EncryptionHelper.newEncryptCipher());
            } else {
                // write to file parsed json data so that deserialized fine
                ServiceOperationImpl.writeStringToFile(json,
                        message.getString(BaseServiceHandler.CACHE_FILE_KEY));
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Removes the file the message names, so a failed parse or write does not leave a
            // partial cache.
            deleteCacheFile(message);

            // inform the calling object that the call is returned
            String error = null;

            if (message == null) {
                error = "JSONServiceHandler Message data is null";
            } else {
                error = message.getString(BaseServiceHandler.ERROR_KEY);

                if (error == null || error.length() == 0) {
                    error = "JSONServiceHandler WS error";
                }
            }

            if (listener != null) {
                sendError(msg, error);
            }

            return;
        }
    }

    /**
     * The WeakReference listener object.
     *
     * @return the ServiceListener object or null if there is none.
     */
    public ServiceListener getListener() {
        return (listener != null && listener.get() != null) ? listener.get() : null;
    }

    /**
     * Set the listener for this handler.
     *
     * @param l the ServiceListener object.
     */
    public void setListener(ServiceListener l) {
        listener = new WeakReference<ServiceListener>(l);
    }

    /**
     * Check that the return object is of the expected type.
     *
     * @param obj the web service object returned.
     * @return true if the type if of the correct type.
     */
    public boolean isExpectedType(WSBase obj) {
        // Subclasses of responseClass also match.
        return responseClass.isInstance(obj);
    }

    private boolean deleteCacheFile(Bundle message) {
        try {
            if (message != null) {
                String file = message.getString(BaseServiceHandler.CACHE_FILE_KEY);

                if (file != null) {
                    File f = new File(file);

                    if (f.exists()) {
                        return f.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Failure is reported through onFailure; the status field carries the ERROR_KEY string.
     */
    private void sendError(Message msg, String error) {
        WSBase bad = new WSBase();
        bad.setStatus(BaseServiceHandler.ERROR_KEY);
        bad.setMessage(error);

        if (listener != null && listener.get() != null) {
            listener.get().onFailure(bad, msg.what);
        }

        return;
    }

    /**
     * Parse the JSON response.
     *
     * @param json   the JSON data string.
     * @param mapper the ObjectMapper to use.
     * @return the response object stored under the simple name of the response class, or null.
     * @throws Exception if the JSON data can not be parsed.
     */
    public WSBase parseResponse(String json, ObjectMapper mapper) throws Exception {
        // the response is a map keyed by the simple name of the response class
        Map<String, WSBase> response = mapper.readValue(json,
                TypeFactory.mapType(Map.class, String.class, responseClass));

        String propName = responseClass.getName();

        // A class with no package has no dot, so its full name is used as the key.
        if (propName.lastIndexOf('.') > 0) {
            propName = propName.substring(propName.lastIndexOf('.') + 1);
        }

        WSBase r = response.get(propName);

        return r;
    }
}
