/*
 * STAND-IN for Google Play licensing (License Verification Library), which cannot be had here.
 */
package com.android.vending.licensing;

public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
