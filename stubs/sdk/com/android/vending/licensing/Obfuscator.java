/*
 * STAND-IN for Google Play licensing (License Verification Library), which cannot be had here.
 */
package com.android.vending.licensing;

public interface Obfuscator {

    String obfuscate(String original);

    String unobfuscate(String obfuscated) throws ValidationException;
}
