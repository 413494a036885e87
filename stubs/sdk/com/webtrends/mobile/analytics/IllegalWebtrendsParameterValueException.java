/*
 * STAND-IN for the Webtrends mobile analytics SDK, which cannot be had here.
 */
package com.webtrends.mobile.analytics;

public class IllegalWebtrendsParameterValueException extends Exception {

    public IllegalWebtrendsParameterValueException(String message) {
        super(message);
    }
}
