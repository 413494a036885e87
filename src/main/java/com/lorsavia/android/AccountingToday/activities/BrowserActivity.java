package com.lorsavia.android.AccountingToday.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.helpers.BrowserChromeClient;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.regex.Pattern;

/**
 * Activity used to view links in a separate activity.
 */
public class BrowserActivity extends LorsaviaActivity {

	private static final String TAG = "BrowserActivity";
	private WebView webView;
	/**
	 * Set at each page start by BrowserViewClient and read by the open-externally button.
	 */
	public String currentUrl;
	private Pattern schemePattern;
	
	// if url is mailTo: we want to launch the default email client.
	private static final String MAILTO_PREFIX = "mailto:";
	
	LorsaviaApplication app = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The progress feature must be requested before setContentView; onProgressChanged then
		// fills the window's progress bar.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);		
		setContentView(R.layout.browser);
		setProgressBarVisibility(true);
		
		app = (LorsaviaApplication) getApplicationContext();

		String url = app.getExtBrowserUrl();
		Uri data = getIntent().getData();
		if ( data != null )
		{
			if (schemePattern == null)
			{
				// Anchored at the start, so "<scheme>://example.com/a" becomes "example.com/a" and
				// a scheme elsewhere in the URI is left as it is.
				schemePattern = Pattern.compile("^" + getString(R.string.app_browser) + "://");
			}
	
			String uriString = data.toString();
			url = schemePattern.matcher(uriString).replaceAll("");
		}

		if ( url != null && url.startsWith(MAILTO_PREFIX) )
		{
			sendEmail(url);
			this.finish();
		}
		else if ( url != null && !isWebUrl(url) )
		{
			url = "http://" + url;
		}
		findViewById(R.id.back_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});

		findViewById(R.id.forward_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
				
		findViewById(R.id.reload_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reload is done by loading the web view's current URL again.
				webView.loadUrl(webView.getUrl());
			}
		});
		
		findViewById(R.id.close_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.browser_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (currentUrl != null) {
					// The URL is made absolute, saved as the external-browser URL in the
					// preferences, and then handed to another app with ACTION_VIEW.
					if (!(currentUrl.startsWith("http://") || currentUrl.startsWith("https://"))) {
						currentUrl = "http://" + currentUrl;
					}
					app.setExtBrowserUrl(currentUrl);
					app.savePreferences();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
					startActivity(intent);
				}
			}
		});
		
		webView = (WebView) findViewById(R.id.browser_view);		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		webView.setWebChromeClient(new BrowserChromeClient("BrowserActivity") {
			@Override
			public void onProgressChanged(WebView webView, int progress) {

				// The title shows the saved external-browser URL rather than the page's own URL;
				// progress of 0 to 100 is scaled by 100 to the window's 0 to 10000 range.
				String url = app.getExtBrowserUrl();
				setTitle(url);
				setProgress(progress * 100);
				
			}
		});

		webView.setWebViewClient(new BrowserViewClient());
		webView.loadUrl(url);
		webView.requestFocus();
		
	}
	
	private class BrowserViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
			// Returning true stops the WebView loading the URL itself; an app URL closes the
			// activity and returns false, while media and link taps return true after handling
			// them here.
			boolean retVal = true;
    		// The hit test tells whether the navigation came from tapping a link or an image link;
    		// other navigations fall through to the default handling.
    		final WebView.HitTestResult hitTest = view.getHitTestResult();
    		if (isAppUrl(urlNewString)) {
    			finish();
    			retVal = false;
    		} else if (urlNewString.endsWith(".mp3")) {
    			final Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.setDataAndType(Uri.parse(urlNewString), "audio/*");
    			view.getContext().startActivity(intent);
    		} else if (urlNewString.endsWith(".mp4") || urlNewString.endsWith(".3gp")) {
    			final Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.setDataAndType(Uri.parse(urlNewString), "video/*");
    			view.getContext().startActivity(intent);
    		} else if ((hitTest != null && hitTest.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) || (hitTest != null && hitTest.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
	        	if (urlNewString.startsWith(MAILTO_PREFIX)) {
	        		sendEmail(urlNewString);
		        	finish();
	        	}
	        	else {
		        	// Tapped links are saved as the external-browser URL before loading, which
		        	// also changes the title shown during progress.
		        	app.setExtBrowserUrl(urlNewString);			
		            view.loadUrl(urlNewString);
	        	}
        	}	
        	else {
        		retVal = super.shouldOverrideUrlLoading(view, urlNewString);        		
        	}        	
            return retVal;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			currentUrl = url;
		}
	}
	
	@Override
	public void onFailure(WSBase result, int requestCode) {
	}

	@Override
	public void onResult(WSBase result, int requestCode) {
	}
	@Override
	protected void onPause() {
		super.onPause();
		// WebView's onPause and onResume are called through reflection, and any exception is
		// swallowed so the activity lifecycle goes on.
		try {
			Class.forName("android.webkit.WebView")
				.getMethod("onPause", (Class[]) null)
				.invoke(webView, (Object[]) null);

		} catch(Exception e) {}
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			Class.forName("android.webkit.WebView")
				.getMethod("onResume", (Class[]) null)
				.invoke(webView,(Object[]) null);

		} catch(Exception e) {}
	}
    
    /**
     * If back pressed, return to the previous page if there is one.
     * Otherwise use the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean retVal = false;
    	if ( keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack() )
        {
    		retVal = true;
    		this.webView.goBack();
        }
    	else
    	{
    		retVal = super.onKeyDown(keyCode, event);
    	}
        return retVal;
    }
    
    /**
     * Formats a link to be displayed in a textView. Except on Android 2.1,
     * the url is prefixed with the app browser scheme.
     * 
     * @param href The url to redirect to.
     * @param displayText The text to display as a link.
     * @return The string formatted as a link.
     */
	public static String buildLink(String href, String displayText) {
		String androidForText = Build.VERSION.RELEASE;
		// A null release string also gets the prefix, so buildLink("example.com/a", "Read") gives
		// an anchor to "<scheme>://example.com/a".
		if ((androidForText == null) || (!androidForText.startsWith("2.1"))) {
			href = LorsaviaApplication.getAppContext().getString(R.string.app_browser) + "://" + href;
		}
		return "<a href=\"" + href + "\">" + displayText + "</a>";
	}
    
	private static boolean isWebUrl(String url) {
		// The scheme check ignores case, and a URL with no scheme gives false.
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private boolean isAppUrl(String url) {
		boolean retVal = false;
		
		String appURL = getString(R.string.app_url);
		if (url != null && appURL != null) {
			// Underscores are removed from the app URL before the prefix match, so "a_b" matches
			// URLs that start with "ab".
			appURL = appURL.replaceAll("_", "");
			retVal = url.startsWith(appURL);
		}
		return retVal;
	}

}
