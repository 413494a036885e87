/*
 * STAND-IN for Google Play licensing (License Verification Library), which cannot be had here.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

    /**
     * Empty here, while the library's enum names the error cases it reports.
     */
    enum ApplicationErrorCode {
    }

    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);
}
