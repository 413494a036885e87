/*
 * Installs a process-wide handler for uncaught exceptions. Outside the dev profile it submits a
 * bug report, and in every case it then passes the exception on to the handler that was in place
 * before. Two rules limit reports to 2 a day and 4 a week, and their counters are loaded from and
 * saved to SharedPreferences. install() must run first: it captures the previous handler, loads
 * the counters and builds the device text that each crash log repeats.
 */
package com.lorsavia.android.AccountingToday.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.service.operation2.BugReportOperation;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "ExceptionHandler";

	/**
	 * Also the guard for install(): once this is set, later calls do nothing and return false.
	 */
	private static Thread.UncaughtExceptionHandler defaultHandler = null;
	private static String packageName;
	private static String versionName;
	private static String osVersion;

	private static final String VERSION_KEY = "VERSION";
	private static final String TIME_FRAME_START_KEY = "timeFrameStart";
	private static final String ACTIONS_TAKEN_KEY = "actionsTaken";

	private static final int SETTINGS_VERSION = 1;

	private static String PREFS_NAME = "timeRestrictions";

	private static String deviceInfo = "";

	/**
	 * Windows are in seconds: 86400 for the day and 604800 for the week. RateRule turns the week
	 * into 604800000 ms, which is still inside int range.
	 */
	private static TimeRestrictions restrictions = new TimeRestrictions(
			new RateRule[] { new RateRule(24 * 60 * 60, 2, "Max 2 bugs a day."),
					new RateRule(7 * 24 * 60 * 60, 4, "Max 4 bugs a week") });

	public static boolean install(Context context) {
		boolean didInstall = false;
		if (defaultHandler == null) {
			Logger.debug(TAG, "Register exception handler");
			// Captured before this handler is registered, so uncaughtException can hand each crash
			// on to it.
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			loadRestrictions();
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				packageName = pi.packageName;
				versionName = pi.versionName;
				osVersion = Build.VERSION.RELEASE;
				// Built once here. If the package lookup throws, deviceInfo stays empty and
				// packageName, versionName and osVersion stay null.
				deviceInfo = "Version: " + pi.versionName + "\n" + 
						"Package Name: " + pi.packageName + "\n" + 
						"Device Model: " + Build.MODEL +"\n" + 
						"Manufacturer: " + Build.MANUFACTURER +"\n" + 
						"Version Release:" + Build.VERSION.RELEASE + "\n" +
						"Board:" + Build.BOARD + "\n" + 
						"Brand:" + Build.BRAND + "\n" + 
						"Device:" + Build.DEVICE + "\n" + 
						"Display:" + Build.DISPLAY + "\n" +
						"Fingerprint:" + Build.FINGERPRINT + "\n" + 
						"Host:" + Build.HOST + "\n" + 
						"ID:" + Build.ID + "\n" + 
						"Model:" + Build.MODEL + "\n" +
						"Product:" + Build.PRODUCT + "\n" + 
						"Tags:" + Build.TAGS + "\n" +
						"Time:" + Build.TIME + "\n" + 
						"Type:" + Build.TYPE + "\n" + 
						"User:" + Build.USER + "\n"; 

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			Logger.debug(TAG, deviceInfo);
			didInstall = true;
		}
		return didInstall;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			Logger.info(TAG, "Unhandled exception on " + t);
			Logger.info(TAG, deviceInfo);
			Context c = LorsaviaApplication.getAppContext();

			if (!c.getString(R.string.profile).equalsIgnoreCase("dev")) {
				RateRule exhaustedRule = restrictions.findExhaustedRule();
				if (exhaustedRule == null) {
					String stackTrace = StackTraces.stackTraceToString(e);
					// Gives text such as "class java.lang.RuntimeException caused by class
					// java.io.IOException".
					String name = e.getClass().toString();
					Throwable cause = e.getCause();
					if (cause != null) {
						name += " caused by " + cause.getClass().toString();
					}
					BugReportOperation.submitBugReport(c, packageName,
							versionName, osVersion, name, stackTrace,
							BugReportOperation.BugReportType.EXCEPTION);
					// A crash is counted and saved only after a submission, so blocked or
					// dev-profile crashes never use up the limit.
					restrictions.countAction();
					saveRestrictions();
				} else {
					String message = exhaustedRule.getMessage();
					Logger.info(TAG, "Cannot send anymore crashes: " + message);
				}
			} else {
				Logger.debug(TAG,
						"Not sending exception to bug log because we are using the dev profile");
			}

		} catch (Exception ex) {
			Logger.error(TAG, Logger.stackTraceOf(ex));
		} finally {
			// Runs even when reporting throws, so the previous handler always sees the crash.
			defaultHandler.uncaughtException(t, e);
		}
	}

	/**
	 * Stores each rule under its index, e.g. timeFrameStart0 and actionsTaken0 for the daily rule,
	 * along with the settings version.
	 */
	public static void saveRestrictions() {
		SharedPreferences prefs = LorsaviaApplication.getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(VERSION_KEY, SETTINGS_VERSION);
		RateRule[] actions = restrictions.getRules();
		for (int i = 0; i < actions.length; i++) {
			editor.putLong(TIME_FRAME_START_KEY + i, actions[i].frameStart);
			editor.putInt(ACTIONS_TAKEN_KEY + i, actions[i].actionsTaken);
		}

		editor.commit();
	}

	public static void loadRestrictions() {
		SharedPreferences prefs = LorsaviaApplication.getAppContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		RateRule[] actions = restrictions.getRules();
		// A missing version reads as 0. A first run or an older layout therefore clears the file,
		// and the rules keep their current in-memory counts.
		if (prefs.getInt(VERSION_KEY, 0) != SETTINGS_VERSION) {
			Logger.debug(TAG,
					"Old restriction version, removing old time restrictions");
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
		} else {

			for (int i = 0; i < actions.length; i++) {
				actions[i].frameStart = prefs.getLong(TIME_FRAME_START_KEY + i,
						0);
				actions[i].actionsTaken = prefs.getInt(ACTIONS_TAKEN_KEY + i, 0);
			}
		}
	}

}
