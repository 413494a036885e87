/*
 * STAND-IN for the Amazon Appstore in-app purchasing SDK (v1), which cannot be had here.
 * A position in the list of purchase updates.
 */
package com.amazon.inapp.purchasing;

public final class Offset {

    public static final Offset BEGINNING = new Offset("BEGINNING");

    private final String encoded;

    private Offset(String encoded) {
        this.encoded = encoded;
    }

    public static Offset fromString(String encoded) {
        return BEGINNING.encoded.equals(encoded) ? BEGINNING : new Offset(encoded);
    }

    @Override
    public String toString() {
        return encoded;
    }
}
