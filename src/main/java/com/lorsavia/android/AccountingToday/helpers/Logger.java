/*
 * Wraps android.util.Log with a global on/off switch and tag trimming.
 */
package com.lorsavia.android.AccountingToday.helpers;

import android.util.Log;

public class Logger {
	/**
	 * False until some Logger is constructed. Until then debug, info, error, verbose and warn
	 * print nothing, while logError, logWarning and stackTraceOf still work.
	 */
	public static boolean enabled;

	public Logger() {
		enabled = true;
	}

	/**
	 * Cuts tags to 23 characters, the length above which Log.isLoggable throws on older Android
	 * versions. "ExceptionHandler" (16 characters) passes unchanged.
	 */
	private static String trimTag(String tag) {
		if (tag.length() > 23) {
			tag = tag.substring(0, 23);
		}

		return tag;
	}

	public static void debug(String tag, String message) {
		if (enabled && Log.isLoggable(trimTag(tag), Log.DEBUG)) {
			Log.d(trimTag(tag), message);
		}
	}

	public static void info(String tag, String message) {
		if (enabled && Log.isLoggable(trimTag(tag), Log.INFO)) {
			Log.i(trimTag(tag), message);
		}
	}

	public static void error(String tag, String message) {
		if (enabled && Log.isLoggable(trimTag(tag), Log.ERROR)) {
			Log.e(trimTag(tag), message);
		}
	}

	public static void verbose(String tag, String message) {
		if (enabled && Log.isLoggable(trimTag(tag), Log.VERBOSE)) {
			Log.v(trimTag(tag), message);
		}
	}

	public static void warn(String tag, String message) {
		if (enabled && Log.isLoggable(trimTag(tag), Log.WARN)) {
			Log.w(trimTag(tag), message);
		}
	}

	public static String stackTraceOf(Exception e) {
		return Log.getStackTraceString(e);
	}

	/**
	 * Skips both the enabled flag and isLoggable, so these two always reach the log.
	 */
	public static void logError(String TAG, String message, Exception e) {
		Log.e(trimTag(TAG), message, e);
	}

	public static void logWarning(String TAG, String message, Exception e) {
		Log.w(trimTag(TAG), message, e);
	}

	public static String stackTraceOf(Throwable e) {
		return Log.getStackTraceString(e);
	}
}
