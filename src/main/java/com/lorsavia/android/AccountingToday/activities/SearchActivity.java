/*
 * Runs a search by loading the collection's search page into a WebView and passing the query and
 * flags as URL parameters. The query is kept in a static field, so it outlives any single instance
 * of the activity. onBound and onNewIntent set the query from a search intent, and doSearch then
 * builds the URL through loadSearchUrl. onCreate also calls doSearch once with whatever query is
 * stored, which can be null on a first start. Service results are only logged.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.helpers.BrowserChromeClient;
import com.lorsavia.android.AccountingToday.helpers.BrowserWebViewClient;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.SearchData;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.List;

public class SearchActivity extends LorsaviaActivity implements ServiceListener {
	private static final String TAG = "SearchActivity";
	private WebView searchWebView;
    private ListView resultsList = null;
	private static List<SearchData> searchResults;
	/**
	 * Static, so a recreated or new instance sees the last query until a search intent replaces
	 * it.
	 */
	private static String query;
	private static final int IMAGE_HEIGHT = 67;
	private static final int IMAGE_WIDTH = 89;
	
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Logger.debug(TAG, "onCreate");
        bindLorsaviaService();        
        setContentView(R.layout.search);
        searchWebView = (WebView) findViewById(R.id.webview_search);
        searchWebView.setVisibility(View.VISIBLE);
        // Uses the stored query; on a first start it may be null, and the URL is then loaded
        // without a searchQuery parameter.
        doSearch();
    }

    @Override
	protected void onStart() {
		super.onStart();
        Tracker.trackSearchScreen();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBound() {
		Logger.debug(TAG, "serviceConnected");
		Intent intent = getIntent();
		// Takes the query from the launching intent only when none is stored yet or the
		// application reports a new search request, and searches for it. Otherwise a recreated
		// activity keeps the earlier query.
		if (Intent.ACTION_SEARCH.equals(intent.getAction()) && 
			(query == null || getLorsaviaApplication().isSearchRequested())) {
				query = intent.getStringExtra(SearchManager.QUERY);
				doSearch();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.debug(TAG, "onNewIntent");
		// Storing the intent means later getIntent calls, such as the one in onBound, see the new
		// search rather than the launching one.
		setIntent(intent);
        handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
        Logger.debug(TAG, "handleIntent");
        // Unlike onBound, this replaces the query for every search intent, with no check on the
        // stored value.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
          query = intent.getStringExtra(SearchManager.QUERY);
          doSearch();
        }
	}

	private void doSearch() {
		Tracker.trackSearchPerformed(query, -1);
		Logger.debug(TAG, "doSearch " + query);
		// Loading is shown before the URL is known. When there is no collection or no search URL,
		// nothing is loaded.
		setLoading(true);
        LorsaviaApplication app = (LorsaviaApplication) getApplication();
        CollectionMetadata collection = app.getCollection();
        if(collection != null) {
        	String url = collection.getSearchUrl();
        	if(url != null) {
        		loadSearchUrl(url);
        	}
        }
	}
	
	@Override
	public void onFailure(WSBase result, int id) {
		Logger.error(TAG, result.getMessage() + " : " + id);
	}

	@Override
	public void onResult(WSBase result, int id) {
		Logger.debug(TAG, "didFinishServiceOperation: " + result);
		if (result != null) {
			// No operation id is handled yet; every result ends up in the default branch.
			switch(id)	{
				default:
					break;
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();

	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
	
	private void loadSearchUrl(String searchUrl){
	    // The version is appended only when the URL lacks one. If the package lookup throws,
	    // loading continues without it. Every parameter is added with "&", so the search URL is
	    // expected to already carry a query string. For example, online, "...?id=5" becomes
	    // "...?id=5&version=<v>&articleSearch=true", and a search for "tax" adds "&searchQuery=tax".
	    if( searchUrl.indexOf("version=") < 0  ) {
	    	try {
				searchUrl = searchUrl + "&version=" + ServiceOperation.getVersion(getBaseContext());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	    }
	    // The offline flag goes in before articleSearch, so an offline URL reads
	    // "...&offline=true&articleSearch=true".
	    if(isOffline()) {
	    	searchUrl = searchUrl + "&offline=true";
	    }
	    searchUrl = searchUrl + "&articleSearch=true";
	    if (query != null) {
	    	searchUrl = searchUrl + "&searchQuery=" + Uri.encode(query);
	    }
	    Logger.debug(TAG, searchUrl);
	    searchWebView.setVisibility(View.VISIBLE);
        // Fresh clients are set on every load, replacing any set by an earlier search on this
        // WebView.
        searchWebView.setWebViewClient(new BrowserWebViewClient(null, null, this)); 
        searchWebView.setWebChromeClient(new BrowserChromeClient("SearchActivity")); 
        String cachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        WebSettings settings = searchWebView.getSettings();
        // The app cache is stored in the application's cache directory.
        settings.setAppCachePath(cachePath);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // Cached pages are used when present, even if stale, and the network is used only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        Logger.info(TAG, "Load URL " + searchUrl);
        setLoading(true);
        searchWebView.loadUrl(searchUrl);
        searchWebView.setVisibility(View.VISIBLE);
	}
}
