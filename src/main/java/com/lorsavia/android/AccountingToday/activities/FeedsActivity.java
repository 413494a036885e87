/*
 * Shows the collection's feeds navigation page in a WebView, or a no-feeds view when offline.
 * showFeeds runs from onCreate and again from onBound; each time it registers a connectivity
 * listener and then picks the web view or the placeholder. loadFeedWebView adds the service
 * parameters to the feeds URL as an encoded query and skips the load if the web view already shows
 * that exact URL. Service results and failures only clear the loading state.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.helpers.BrowserChromeClient;
import com.lorsavia.android.AccountingToday.helpers.BrowserWebViewClient;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.android.AccountingToday.widgets.AdvertisementView;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.Map;

public class FeedsActivity extends LorsaviaActivity implements ServiceListener {

	private static final String TAG = "FeedsActivity";
	private static final int REQUEST_CODE_FEEDS = 89;
	private static final int RESULT_CODE_FEEDS = 67;

	LinearLayout feedLayout;
	View noFeedsView;
	String[] feedIds;
	WebView webView;

	/**
	 * Display densities are read in onCreate and used by truncateToWidth to turn dip padding and
	 * sp text size into pixels.
	 */
	private float density;
	private float scaledDensity;
	private int paddingDp = 12; // left and right padding on items, in dip
	private int textSizeSp = 12; // primary text size, in sp
	private char ellipsis = '\u2026';
	
	// used to determine transitions between online and offline.
	Boolean isVisible = null; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feeds);
		
		webView = (WebView) this.findViewById(R.id.webview_feeds);
		webView.setVisibility(View.VISIBLE);
		feedLayout = (LinearLayout) findViewById(R.id.feed_layout);

		noFeedsView = findViewById(R.id.no_feeds);
		noFeedsView.setVisibility(View.GONE);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		scaledDensity = metrics.scaledDensity;

		bindLorsaviaService();
		
		// showFeeds runs at once and again from onBound; the second call finds the same URL
		// already loaded and does not reload.
		showFeeds();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Tracker.trackFeedNavigatorScreen();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdvertisementView adView = getLorsaviaApplication().getTabActivity().getAdView();
		if (adView != null) {
			// Ads are hidden on every resume; a later connect event can show them again through
			// the listener.
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBound() {
		showFeeds();
	}

	public void onProgress() {
	}

	private synchronized void showFeeds() {
		//Listen to connectivity changes
		registerConnectivityListener( new ConnectivityListener() {
			@Override
			public void onConnected() {
				if ( ( isVisible == null ) || isVisible) {
					showFeeds();	
					getLorsaviaApplication().getTabActivity().showAds();
					isVisible = false;
				}
			}
			@Override
			public void onDisconnected()
			{
				if ( (isVisible == null ) || !isVisible) {
					getLorsaviaApplication().getTabActivity().hideAds();
					isVisible = true;
				}
			}
		});
		
		// Offline, only the placeholder is shown and nothing is loaded.
		if(isOffline()) {
			noFeedsView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			noFeedsView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			loadFeedWebView();			
		}
	}

	// ====================================================================================================
	// ServiceListener
	// ====================================================================================================
	@Override
	public void onFailure(WSBase result, int requestCode) {
		switch (requestCode) {
		}
		setLoading(false);
	}

	@Override
	public void onResult(WSBase result, int requestCode) {
		if (result != null) {
			switch (requestCode) {
			}
		}
		setLoading(false);
	}

	private void loadFeedWebView() {
		LorsaviaApplication lorsavia = (LorsaviaApplication) getApplication();
		if ( lorsavia.getCollection() != null )
		{
			String feedsUrl = lorsavia.getCollection().getFeedsNavigationUrl();
			
			Map<String, String> params = ServiceOperation.buildParams(getApplicationContext(), null, false, true);
			
			// Each value is URI-encoded and followed by "&", in the map's iteration order; for
			// example {a:"1 2", b:"x"} gives "?a=1%202&b=x".
			StringBuilder url = new StringBuilder("?");
			for (String key : params.keySet()) {
				String value = Uri.encode(params.get(key));
				url.append(key + "=" + value + "&");
			}
			
			// Drops the trailing "&"; with no parameters it drops the "?", so the feeds URL is
			// left as it is.
			url.deleteCharAt(url.length() - 1);
			feedsUrl += url.toString();
		
			String currentUrl =  webView.getUrl();
			// An identical URL is not reloaded, which keeps the page's current state.
			if ((currentUrl != null) && (currentUrl.equals(feedsUrl))){
				Logger.debug(TAG, "feed view already loaded");
			} else 	{
				webView.setWebViewClient(new BrowserWebViewClient(this));
				webView.setWebChromeClient(new BrowserChromeClient("FeedsActivity"));
				// The app cache lives in the application's cache directory, with DOM storage, file
				// access and JavaScript on; LOAD_DEFAULT follows the HTTP cache headers.
				String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
				WebSettings websettings = webView.getSettings();
				websettings.setAppCachePath(appCachePath);
				websettings.setDomStorageEnabled(true);
				websettings.setAllowFileAccess(true);
				websettings.setJavaScriptEnabled(true);
				websettings.setAppCacheEnabled(true);
				websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
				Logger.info(TAG, "Load URL " + feedsUrl);
				// Cleared again in onPageLoaded.
				setLoading(true);
				webView.loadUrl(feedsUrl);
				webView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * If text would not fit, truncates it and appends an ellipsis.
	 * 
	 * @param text
	 *            text to truncate
	 * @param columns
	 *            number of columns in listview
	 * @return truncated text
	 */
	private String truncateToWidth(String text, int columns) {
		// calculate width, adjust font size
		int listViewWidth = feedLayout.getWidth();
		// columnWidth for listview, accounting for text padding and margins
		int columnWidth = listViewWidth / columns - Math.round(paddingDp * density) * 2 - 2;

		// initialize text paint with font size, bold
		Paint textPaint = new Paint();
		textPaint.setTextSize(textSizeSp * scaledDensity);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);

		if (columnWidth > 0) {
			// breakText counts the characters that fit; if 20 of 30 fit, the first 18 are kept and
			// the ellipsis is added. A width of zero or less leaves the text unchanged.
			int textWidth = textPaint.breakText(text, true, columnWidth, null);
			if (textWidth < text.length()) {
				// fill remaining space with ellipsis
				text = text.substring(0, textWidth - 2) + ellipsis;
			}
		}
		return text;
	}
	
	@Override
	public boolean onSearchRequested() {
		// Returns true without calling the default handler, so no search is started from this
		// screen.
		return true;
	}
	
	@Override
	public void onBackPressed() {
		LorsaviaApplication lorsavia = (LorsaviaApplication) getApplication();
		// Back resets the current position to 1 and opens the tabs instead of finishing this
		// activity.
		lorsavia.setCurrentPosition(1);
		openTabs();
	}

	@Override
	public void onPageLoaded(WebView view, String url) {
		setLoading(false);
	}

}
