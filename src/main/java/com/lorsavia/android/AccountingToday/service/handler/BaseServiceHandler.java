package com.lorsavia.android.AccountingToday.service.handler;

import android.os.Handler;

/**
 * A base Lorsavia Service handler.
 */
public class BaseServiceHandler extends Handler {

    /** The status value passed to the handler on success */
    public static final int STATUS_SUCCESS = 0;

    /** The status value passed to the handler on failure */
    public static final int STATUS_FAILURE = 1;

    /** The key used to specify the status in messages sent to the handler */
    public static final String STATUS_KEY = "com.lorsavia.status";

    /** The key used to specify the payload in messages sent to the handler */
    public static final String PAYLOAD_KEY = "com.lorsavia.payload";

    /** The key used to specify any errors in messages sent to the handler */
    public static final String ERROR_KEY = "com.lorsavia.error";

    /** The key used to specify the URL in messages sent to the handler */
    public static final String URL_KEY = "com.lorsavia.url";

    /** The key used to specify the cache file in messages sent to the handler */
    public static final String CACHE_FILE_KEY = "com.lorsavia.cachefile";

    /** The key used to specify the cache data in messages sent to the handler */
    public static final String CACHE_DATA_KEY = "com.lorsavia.cacheData";

    /** The key used to specify the encrypt data in messages sent to the handler */
    public static final String ENCRYPT_DATA_KEY = "com.lorsavia.encryptData";

    /** The request id that spawned the handler */
    public long requestId;
}
