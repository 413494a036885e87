/*
 * Turns null into a default: null or empty strings count as empty, and a null Boolean counts as
 * false.
 */
package com.lorsavia.webreader.util;

/**
 * Null-safe reads of optional values.
 */
public class DataWrapper {

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean getBoolean(Boolean value) {
        return value != null && value.booleanValue();
    }
}
