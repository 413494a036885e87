/*
 * WebChromeClient that routes the page's console messages to Logger and grants every storage quota
 * request at twice the size asked for.
 */
package com.lorsavia.android.AccountingToday.helpers;

import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

public class BrowserChromeClient extends WebChromeClient {

	private final String tag;

	public BrowserChromeClient(String tag) {
		this.tag = tag;
	}

	public BrowserChromeClient() {
		this.tag = "BrowserWebChromeClient";
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		Logger.debug(tag, message + " -- From line " + lineNumber + " of "
				+ sourceID);
	}

	@Override
	public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		// The grant is doubled, so a request for 5 MB is given a 10 MB quota.
		quotaUpdater.updateQuota(spaceNeeded * 2);
	}

	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier,
			long currentQuota, long estimatedSize, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		quotaUpdater.updateQuota(estimatedSize * 2);
	}
}
