/*
 * Gathers Webtrends tracking parameters for one timed action and sends them as a custom event once
 * the timer finishes. The constructors seed the device, device type and store keys, and the
 * setters add WT.* keys to the shared map and return it. finish() then cuts the map down to the
 * common keys plus those from getRequiredKeys() and dispatches it.
 */
package com.lorsavia.android.AccountingToday.helpers;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent extends Timer {
	private static final String TAG = "WTEvent";

	// Required by superclass
	private static String[] REQUIRED_KEYS = new String[] {};

	public AnalyticsEvent(String category, String action, Class owner) {
		this();
		this.category = category;
		this.action = action;
		this.ownerClass = owner;
	}

	String category;
	String action;
	String pageTitle;
	String mediaType;
	String clipName;

	/**
	 * finish() replaces this map with a filtered copy, so a map that a setter returned earlier is
	 * no longer the one that gets sent.
	 */
	Map<String, String> parameters = new HashMap<String, String>();

	protected AnalyticsEvent() {
		parameters.put("WT.z_device", "Android");
		parameters.put("WT.z_device_type", LorsaviaApplication.isTablet() ? "Tablet"
				: "Phone");
		parameters.put("WT.z_store", LorsaviaApplication
				.isAmazonMarketplace() ? "Amazon" : "Google");
	}

	/**
	 * A null group skips both keys; the subgroup is set only together with a group.
	 */
	Map<String, String> setContentGroup(String str1, String str2) {
		if (str1 != null) {
			parameters.put("WT.cg_n", str1);
			if (str2 != null) {
				setContentSubgroup(str2);
			}
		}
		return parameters;
	}

	Map<String, String> setViewType(String str) {
		parameters.put("WT.z_vt", str);
		parameters.put("WT.z_view", "1");
		return parameters;
	}

	Map<String, String> setClipName(String str) {

		parameters.put("WT.clip_n", str);
		return parameters;

	}

	Map<String, String> setContentSubgroup(String str) {

		parameters.put("WT.cg_s", str);
		return parameters;

	}

	/**
	 * ("A", "7", "Intro") gives "A - 7 - Intro", and a null part appears as "null". The pageTitle
	 * field is not changed here.
	 */
	Map<String, String> setSource(String issuedate, String docId,
			String pageTitle) {
		parameters.put("WT.z_source", issuedate + " - " + docId + " - "
				+ pageTitle);
		return parameters;
	}

	Map<String, String> putParameter(String key, String value) {
		parameters.put(key, value);
		return parameters;
	}

	String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append(running).append(" : ");
		sb.append(startTime).append(" : ");
		sb.append(elapsedSeconds).append(" : ");
		sb.append(ownerClass).append(" : ");
		sb.append(category).append(" : ");
		sb.append(action).append(" : ");
		sb.append(pageTitle).append(" : ");
		for (String key : parameters.keySet()) {
			sb.append(" ").append(key).append("=>")
					.append(parameters.get(key));
		}
		return sb.toString();
	}

	/**
	 * Keys added through the setters survive only if getRequiredKeys() lists them. An elapsed time
	 * of 450 is sent as 300.
	 */
	@Override
	public void finish() {

		super.finish();
		// Limit the elapsed time to 300
		elapsedSeconds = Math.min(300, elapsedSeconds);

		// Keep only the common keys and the keys this event requires
		Map<String, String> filteredParameters = new HashMap<String, String>();
		filteredParameters.put("WT.dl", "999");
		filteredParameters.put("WT.z_time", "" + elapsedSeconds);
		filteredParameters.put("WT.z_device", parameters.get("WT.z_device"));

		filteredParameters.put("WT.z_device_type",
				parameters.get("WT.z_device_type"));
		filteredParameters.put("WT.z_store", parameters.get("WT.z_store"));
		// A required key that was never set is logged and left out, rather than sent as null.
		for (String key : getRequiredKeys()) {
			String s = parameters.get(key);
			if (s != null) {
				filteredParameters.put(key, s);
			} else {
				Logger.warn(TAG, "field not defined: " + key);
			}
		}
		parameters = filteredParameters;

		// A zero or negative time sends nothing.
		if (elapsedSeconds > 0) {
			dispatch();
		} else {
			Logger.warn(TAG, "Not making call, because delta is 0");
		}

	}

	/**
	 * MediaEvent overrides this method but not dispatch(), so finish() always sends through
	 * onCustomEvent.
	 */
	public void sendWebtrendsEvent() {
		try {
			WebtrendsDataCollector.getInstance().onCustomEvent(category, action,
					parameters);
		} catch (IllegalWebtrendsParameterValueException e) {
			Logger.error(TAG, e.getMessage());
		}
	}

	public void dispatch() {
		try {
			WebtrendsDataCollector.getInstance().onCustomEvent(category, action,
					parameters);
		} catch (IllegalWebtrendsParameterValueException e) {
			Logger.error(TAG, e.getMessage());
		}
	}

	/**
	 * Empty in the base class, so a plain event sends only the five common keys.
	 */
	public String[] getRequiredKeys() {
		return REQUIRED_KEYS;
	}

}
