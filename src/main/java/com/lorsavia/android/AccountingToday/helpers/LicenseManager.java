package com.lorsavia.android.AccountingToday.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.Obfuscator;
import com.android.vending.licensing.ServerManagedPolicy;
import com.android.vending.licensing.ValidationException;

import java.util.UUID;

public class LicenseManager {
	// Replace with the app's own random salt
	private static final byte[] SALT = { 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	public static final String PREFS_NAME = "articleName";
	public static final String COLLECTION_NAME_KEY = "collectionName";
	public static final String ISSUE_ID_KEY = "issueIdentifier";
	
	private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgcp/VYGbGH8rX8XGFM/vd0XNv3/feg96cDFvg8OMRK9pkRnMQN/yfBmGTktH/vXzaD2YQhMV+sq2jqLiNwe79qSF1YumTS0FTsu8nw7j6aP9lNmAQHVuCrcz3G02lKLQB1RuCo68/YG/2CK+Xif4ZYZe18mUbDKwrJ5vLDv5ny+HXt3bPeI5W0aFut0Utpdn2lkKuMcBporJTUZaEzogikhj+C2OHcFtageclnxMXGr9tnJjOuUOpTwO7n6z4YB1JgZch+noqCJ2vQFvFLHDSq/RSlj4SOEKc6eP7bJJFeO8qXTl1Zw+gbUa7D0J5sXUETG17rv6TNcH6H4twMiieQIDAQAB";
	private static final String LOG_TAG = "GLH";
	
	public interface LicenseCallback {
		// Called when the app is licensed
		public void onProgress();
		// Called when the app could not be licensed
		public void onComplete();
	}
	
	/**
	 * Server answers arrive here. A denial or an error still counts as licensed when an earlier
	 * success is stored, so a past success outweighs a later negative answer.
	 */
	private class LicenseListener implements LicenseCheckerCallback {

		@Override
		public void allow() {
			// License is verified, store the values that isLicensed() checks
			SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, 
							Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = prefs.edit();
					
			String collectionName = UUID.randomUUID().toString();
					
			// Each key is written only when it is absent, so values from an earlier success are
			// kept.
			if (!prefs.contains(COLLECTION_NAME_KEY)) {
				editor.putString(COLLECTION_NAME_KEY, collectionName);
				editor.commit();
			}
			if (!prefs.contains(ISSUE_ID_KEY)) {
				editor.putString(ISSUE_ID_KEY, obfuscator.obfuscate(collectionName));
				editor.commit();
			}
			callback.onProgress();
		}

		@Override
		public void dontAllow() {
			if (isLicensed()) {
				callback.onProgress();
			} else {
				callback.onComplete();
			}
		}

		@Override
		public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode) {
			if (isLicensed()) {
				callback.onProgress();
			} else {
				Logger.debug(LOG_TAG, "Error from server " + errorCode);
				callback.onComplete();
			}
		}
	}
	
	private Activity activity;
	private LicenseCallback callback;
	private LicenseCheckerCallback licenseChecker;
	/**
	 * Set only in checkLicense(). isLicensed() uses it, so checkLicense() must run before
	 * isLicensed() is called from outside.
	 */
	private Obfuscator obfuscator;
	
	
	public LicenseManager(Activity a, LicenseCallback callback) {
		activity = a;
		this.callback = callback;
	}
	
	/**
	 * Checks the license for this app and either calls the provided callback right away or 
	 * starts the license check, which calls the callback once it is complete
	 */
	public void checkLicense() {
		String deviceId = Secure.getString(activity.getContentResolver(),
				 Secure.ANDROID_ID); 
		obfuscator = new AESObfuscator(SALT, activity.getPackageName(), deviceId);
		
		if (isLicensed()) {
			callback.onProgress();
		} else {
			licenseChecker = new LicenseListener();
			new LicenseChecker(activity,
					new ServerManagedPolicy(activity, obfuscator), PUBLIC_KEY).checkAccess(licenseChecker);
		}
	}
	
	/**
	 * Returns whether or not the app has been successfully licensed.
	 * 
	 * @return true if the app has been licensed, false otherwise
	 */
	public boolean isLicensed() {
		boolean result = false;
		
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, 
				Context.MODE_PRIVATE);
		
		if (prefs.contains(COLLECTION_NAME_KEY) && prefs.contains(ISSUE_ID_KEY)) {
			String expectedIssueId = prefs.getString(COLLECTION_NAME_KEY, ""); 
			String untestedIssueId = prefs.getString(ISSUE_ID_KEY, "");
			
			try {
				String testedIssueId = obfuscator.unobfuscate(untestedIssueId);
				result = expectedIssueId.equals(testedIssueId);
			} catch (ValidationException e) {
				e.printStackTrace();
			}
		}
			 
		return result;
	}
	
}
