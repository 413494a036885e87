/*
 * Analytics event for a media view that requires WT.z_source. Its sendWebtrendsEvent() uses the
 * Webtrends media-event call instead of the custom-event one.
 */
package com.lorsavia.android.AccountingToday.helpers;

import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

public class MediaEvent extends AnalyticsEvent {
	private static final String TAG = "WTMediaEvent";
	
	// Required by superclass	
	private static String[] REQUIRED_KEYS = { "WT.z_source" };
	
	@Override
	public String[] getRequiredKeys() {
		return REQUIRED_KEYS;
	}

	/**
	 * The implicit super() seeds the device keys. WT.z_source is not set here, so setSource() must
	 * be called before finish(), or the key is logged as missing and left out.
	 */
	public MediaEvent(String category, String action, String pageTitle,
			String clipName, String mediaType, String vt, String id, Class owner) {
		Logger.debug(TAG, "createMediaViewEvent");
		this.category = category;
		this.action = action;
		this.pageTitle = pageTitle;
		this.clipName = clipName;
		this.mediaType = mediaType;
		this.ownerClass = owner;
		
		setClipName(clipName);
		setContentGroup(action, pageTitle);
		setViewType(vt);
		// A non-empty id becomes a parameter key whose value is the action.
		if (id != null && id.length() > 0) {
			if (id != null && id.length() > 0)
				putParameter(id, action);
		}
	}

	@Override
	public void sendWebtrendsEvent() {
		try {
			WebtrendsDataCollector.getInstance().onMediaEvent(category, action,
					"", parameters, action, clipName, mediaType, "v");
		} catch (IllegalWebtrendsParameterValueException e) {
			Logger.error(TAG, e.getMessage());
		}
	}

}
