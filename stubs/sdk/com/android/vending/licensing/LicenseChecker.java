/*
 * STAND-IN for Google Play licensing (License Verification Library), which cannot be had here.
 * The licence server always refuses: every check answers dontAllow, on the main thread.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    /**
     * All three arguments are ignored, while the library's checker asks the policy first and
     * verifies the server's signed answer with the key.
     */
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.dontAllow();
            }
        });
    }
}
