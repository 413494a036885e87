/*
 * Shows the navigator page for the application's current document in a WebView, fetches that
 * document's article list through the bound service, then downloads the article files behind a
 * progress bar. Binding the service leads to onBound and then refreshArticles. The service answers
 * in onResult with request code 5, onLoadComplete turns the returned articles into articleIds, and
 * onArticlesReady loads the navigator and, when online, starts the Downloader. The fields
 * document, articles and articleIds are filled in that order, and loadNavigatorUrl and
 * startDownload both depend on them. Pausing cancels this activity's service requests and any
 * running download.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.helpers.BrowserChromeClient;
import com.lorsavia.android.AccountingToday.helpers.CachingWebViewClient;
import com.lorsavia.android.AccountingToday.helpers.Downloader;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperationImpl;
import com.lorsavia.android.AccountingToday.service.operation2.ArticleOperation;
import com.lorsavia.cms.data.ArticleData;
import com.lorsavia.webreader.view.data.DocumentDetails;
import com.lorsavia.webreader.view.data.response.ArticlesMetadata;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class ArticleListActivity extends LorsaviaActivity implements Downloader.DownloadListener, ServiceListener
{
	private static final String TAG = "ArticleListActivity";

	private String bannerName = "In-App Banner";
	/**
	 * Taken from the application's current document in refreshArticles and compared by reference
	 * there, so the web service is hit only once for the same document object.
	 */
	private DocumentMetadata document;
	/**
	 * Null until onLoadComplete first sees an article list; it is handed to the
	 * CachingWebViewClient and to the Downloader's queue.
	 */
	private String[] articleIds;
	private LinkedList<ArticleData> articles;

	WebView webView;
	ListView listView;
	View noFeedsView;
	TextView noFeedsText;
	ProgressBar progressBar;
	Downloader downloader;
	/**
	 * Remembers the last URL loaded, so that onPageFailed can tell a failure of the main page from
	 * failures of other resources.
	 */
	String navigatorUrl;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articles);

		// The web view starts visible while the list and the no-feeds views are hidden; only
		// onPageFailed swaps the no-feeds view in.
		webView = (WebView) this.findViewById(R.id.webview_articles);
		webView.setVisibility(View.VISIBLE);

		listView = (ListView) this.findViewById(R.id.library_articles);
		listView.setVisibility(View.GONE);

		noFeedsView = findViewById(R.id.no_feeds);
		noFeedsText = (TextView) findViewById(R.id.no_feeds_textview);
		noFeedsView.setVisibility(View.GONE);

		// Article loading starts only once the service is bound, through onBound.
		bindLorsaviaService();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebuilds articleIds from any article list already held; with no articles yet this does
		// nothing.
		onLoadComplete();

		if (isOffline())
		{
			// Offline, no download will be started, so the progress bar and its text are hidden.
			setProgressVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Tracker.stopTimer(this.getClass(), "onDestroy", true);
	}

	@Override
	protected void onPause()
	{
		Tracker.stopTimer(this.getClass(), "onPause", false);

		if (service != null)
		{
			// Requests tagged with this activity are cancelled so their results do not arrive
			// after the activity is paused.
			service.cancelRequestsByTag(this);
		}

		if (downloader != null)
		{
			downloader.cancel();
		}
		super.onPause();
	}

	@Override
	public void onBound()
	{
		if (isServiceBound())
		{
			refreshArticles();
		}
	}

	private synchronized void refreshArticles()
	{
		// only hit web service once per document
		LorsaviaApplication lorsavia = (LorsaviaApplication) getApplication();
		// If both the current document and the field are null, this also counts as a match and
		// nothing is requested.
		if (lorsavia.getCurrentDocument() == document || !isServiceBound())
		{
			onLoadComplete();
			return;
		}

		ArticleOperation request;

		if (isOffline())
		{
			document = lorsavia.getCurrentDocument();
			// Offline, the request is built first so its URL and parameter string can name the
			// cache file to check.
			request = ArticleOperation.createArticleRequest(getBaseContext(), service, this, document);

			// if the article data is cached, request it from the service;
			// otherwise load the navigator.
			String filename = ServiceOperationImpl.getCacheFileName(request.getUrl(), request.buildParamString());
			File cachedFile = new File(filename);
			if (!cachedFile.exists())
			{
				// article data not cached, load the navigator
				loadNavigatorUrl();
			}
			else
			{
				if (service != null)
				{
					service.enqueueRequest(request, this);
				}
			}

			// The listener is registered only in the offline branch; wasOffline starts from the
			// state at registration, so the navigator reloads once per real change between offline
			// and online.
			registerConnectivityListener(new ConnectivityListener()
			{
				boolean wasOffline = isOffline();

				@Override
				public void onConnected()
				{
					setLoading(true);
					refreshArticles();

					// restore ads
					getLorsaviaApplication().getTabActivity().showAds();

					if (wasOffline)
					{
						loadNavigatorUrl();
						wasOffline = false;
					}
				}

				@Override
				public void onDisconnected()
				{
					// drop ads
					getLorsaviaApplication().getTabActivity().hideAds();

					if (!wasOffline)
					{
						loadNavigatorUrl();
						wasOffline = true;
					}
				}
			});
		}
		else
		{
			setLoading(true);
			document = lorsavia.getCurrentDocument();
			// For documents that isUnsupportedReplica accepts, the request is built by
			// createArticleRequestById with a null and a false argument instead.
			if (isUnsupportedReplica(document))
			{
				request = ArticleOperation.createArticleRequestById(getBaseContext(), service, this, document, null, false);
			}
			else
			{
				request = ArticleOperation.createArticleRequest(getBaseContext(), service, this, document);
			}
			if (service != null)
			{
				service.enqueueRequest(request, this);
			}
			else
			{
				// With no service, no result will come back, so the loading indicator is cleared
				// here.
				setLoading(false);
			}
		}
	}

	// ====================================================================================================
	// ServiceListener
	// ====================================================================================================

	@Override
	public void onFailure(WSBase result, int requestCode)
	{
		Logger.error(TAG, result.getMessage() + " : " + requestCode);
		setLoading(false);
	}

	@Override
	public void onResult(WSBase result, int requestCode)
	{
		if (result != null)
		{
			switch (requestCode)
			{
				// Only request code 5 is handled; if the result is not ArticlesMetadata, a
				// previously held article list is reused.
				case 5:
					if (result instanceof ArticlesMetadata)
					{
						articles = ((ArticlesMetadata) result).getArticles();
					}

					if (articles != null)
					{
						// onLoadComplete must come first, because loadNavigatorUrl and
						// startDownload both read the articleIds it builds.
						onLoadComplete();
						onArticlesReady();
					}
					break;
			}
		}
	}

	private synchronized void onArticlesReady()
	{
		loadNavigatorUrl();
		if (articleIds == null)
		{
			onLoadComplete();
		}

		// File downloads run only online.
		if (!isOffline())
		{
			startDownload();
		}
	}

	@Override
	protected void onLoadComplete()
	{
		// Copies the article IDs in list order, so three articles give a three-element array; an
		// empty list gives an empty array rather than null.
		if (articles != null)
		{
			if ( this.document instanceof DocumentDetails )
			{
				Tracker.trackNavigatorScreen();
				Tracker.trackIssueDetailsView(this.document, ((DocumentDetails) document).getTitle());
			}
			String[] ids = new String[articles.size()];
			int i = 0;
			for ( Iterator<ArticleData> iterator = articles.iterator(); iterator.hasNext(); )
			{
				ArticleData article = iterator.next();
				ids[i] = article.getArticleId();
				i++;
			}
			this.articleIds = ids;
			
		}
	}

	@Override
	public boolean onSearchRequested()
	{
		Logger.debug(TAG, "onSearchRequested");
		// Offline, a dialog is shown and false is returned; online, the side-by-side flag is
		// cleared before the default search runs.
		if (!isOffline())
		{
			LorsaviaApplication lorsavia = (LorsaviaApplication) getApplicationContext();
			if (lorsavia != null)
			{
				lorsavia.setSideBySide(false);
			}
			return super.onSearchRequested();
		}
		else
		{
			showSearchOfflineDialog();
			return false;
		}
	}

	private void loadNavigatorUrl()
	{
		// get url and update parameters
		this.navigatorUrl = document.getNavigatorUrl();

		if (!AuthenticationHelper.isDocumentAccessible(document))
		{
			navigatorUrl = navigatorUrl + "&preview=true";
		}

		// The version is added only when it is absent; if NameNotFoundException is thrown, it is
		// left out.
		if (navigatorUrl.indexOf("version=") < 0)
		{
			try
			{
				navigatorUrl = navigatorUrl + "&version=" + ServiceOperation.getVersion(getBaseContext());
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		if ( document.isReplica() )
		{
			navigatorUrl += "&replica=true";
		}
		
		// A new client is made on every load so it gets the current articleIds.
		CachingWebViewClient client = new CachingWebViewClient(document, articleIds, this);
		webView.setWebViewClient(client);
		webView.setWebChromeClient(new BrowserChromeClient("ArticleListActivity"));

		configureWebView(webView);

		Logger.info(TAG, "Load URL " + navigatorUrl);

		// Cleared again by onPageLoaded.
		setLoading(true);

		// Offline, the page comes from the client's cache file when one exists; otherwise it is
		// loaded normally.
		if (isOffline() && client.getCacheFile(navigatorUrl) != null)
		{
			client.loadFromCache(navigatorUrl, webView);
		}
		else
		{
			webView.loadUrl(navigatorUrl);
		}
		webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed()
	{
		Tracker.stopTimer(this.getClass(), "onBackPressed", true);
		getLorsaviaApplication().setMainActivity(null);
		getLorsaviaApplication().setCurrentPosition(1);
		super.onBackPressed();
	}

	/**
	 * Uses the held bar or looks it up; hiding drops the reference, so onProgress ignores updates
	 * until startDownload looks the bar up again.
	 */
	private void setProgressVisibility(int visibility)
	{
		if (progressBar != null)
		{
			progressBar.setVisibility(visibility);
		}
		else
		{
			findViewById(R.id.articles_progressbar).setVisibility(visibility);
		}

		if (visibility == View.GONE)
		{
			progressBar = null;
		}

		findViewById(R.id.articles_progressbar_text).setVisibility(visibility);
	}

	private void startDownload()
	{
		// Non-replica documents download nothing; for the rest, the bar shows only when at least
		// one file was queued while online.
		progressBar = (ProgressBar) findViewById(R.id.articles_progressbar);
		// If this is a non-replica document just hide the progress bar.
		if ( document != null && document.isNonReplica() )
		{
			setProgressVisibility(View.GONE);
		}
		else
		{
			// start file downloads
			downloader = new Downloader(document, this, this, service);
			int queueCount = downloader.queueFiles(Arrays.asList(articleIds));
			if (!isOffline() && queueCount > 0)
			{
				progressBar.setMax(downloader.getTotal());
				downloader.start();

				setProgressVisibility(View.VISIBLE);
				progressBar.setProgress(downloader.getCompleted());
			}
			else
			{
				setProgressVisibility(View.GONE);
			}
		}
	}

	// ====================================================================================================
	// DownloadListener
	// ====================================================================================================

	@Override
	public void onProgress()
	{
		// The bar is nulled whenever it is hidden, so progress arriving after completion or an
		// error is dropped.
		if (downloader != null && progressBar != null)
		{
			progressBar.setProgress(downloader.getCompleted());
		}
	}

	@Override
	public void onComplete()
	{
		setProgressVisibility(View.GONE);
	}

	@Override
	public void onError()
	{
		setProgressVisibility(View.GONE);
	}

	@Override
	public void onPageLoaded(WebView view, String url)
	{
		setLoading(false);
	}

	@Override
	public void onPageFailed(WebView view, String url)
	{
		// Only a failure of the navigator URL itself replaces the web view with the no-feeds view.
		if ( navigatorUrl != null && url != null && navigatorUrl.equals(url) )
		{
			noFeedsView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
	}
	

}
