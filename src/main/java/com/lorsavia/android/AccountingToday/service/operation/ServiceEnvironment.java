/*
 * Holds a process-wide switch between two service base URLs kept as string resources. The flag is
 * static, so setStaging affects every URL built afterwards but not one that was already built.
 */
package com.lorsavia.android.AccountingToday.service.operation;

import android.content.Context;

import com.lorsavia.android.AccountingToday.R;

/**
 * Chooses the web service the app talks to: the live service, or the staging one.
 */
public class ServiceEnvironment {

    private static boolean staging = false;

    public static boolean isStaging() {
        return staging;
    }

    public static void setStaging(boolean staging) {
        ServiceEnvironment.staging = staging;
    }

    /**
     * The base URL that service files are appended to, read when each request is built.
     */
    public static String getBaseUrl(Context context) {
        return context.getString(staging ? R.string.service_url_staging : R.string.service_url_live);
    }
}
