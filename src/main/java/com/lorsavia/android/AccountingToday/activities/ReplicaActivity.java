/*
 * Shows a document as a swipeable gallery of page images and lays tappable link areas and media
 * popup icons over each page from page metadata. Work starts when the service is bound. Pages,
 * articles, per-page links and document details are requested through the service, and each result
 * comes back to onResult, which dispatches on its request type. Once both pages and articles are
 * present, the document's reader URL is loaded into a hidden WebView and page content is
 * downloaded in the background behind a progress bar. A lazily built bottom menu with a seek bar
 * previews thumbnails and jumps between pages. Zoom and pan callbacks keep the link areas aligned
 * with the scaled image.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.adapters.LandscapePageAdapter;
import com.lorsavia.android.AccountingToday.adapters.PageAdapter;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.helpers.AuditsHelper;
import com.lorsavia.android.AccountingToday.helpers.CachingWebViewClient;
import com.lorsavia.android.AccountingToday.helpers.Downloader;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.PopupHelper;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.service.ImageLoader;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.operation.ImageComposer;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.android.AccountingToday.service.operation2.ArticleOperation;
import com.lorsavia.android.AccountingToday.service.operation2.PageLinksOperation;
import com.lorsavia.android.AccountingToday.service.operation2.PagesOperation;
import com.lorsavia.android.AccountingToday.touch.ZoomTouchListener;
import com.lorsavia.android.AccountingToday.widgets.ImageGallery;
import com.lorsavia.android.AccountingToday.widgets.LinkView;
import com.lorsavia.android.AccountingToday.widgets.ReplicaMenuView;
import com.lorsavia.android.AccountingToday.widgets.TextActivesButton;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;
import com.lorsavia.cms.data.ArticleData;
import com.lorsavia.webreader.view.data.DocumentDetails;
import com.lorsavia.webreader.view.data.response.ArticlesMetadata;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.LinkData;
import com.lorsavia.webreader.view.data.response.MediaData;
import com.lorsavia.webreader.view.data.response.PageMetadata;
import com.lorsavia.webreader.view.data.response.PagesMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the listener for downloads, service results, image loading, gallery gestures, the
 * custom menu and the text button, so most behaviour arrives as callbacks into this one object.
 */
public class ReplicaActivity extends SecureActivity implements Downloader.DownloadListener,
		ServiceListener, ImageLoader, ImageGallery.ImageGalleryListener, ReplicaMenuView.MenuDelegate,
		TextActivesButton.TextActivesDelegate {

	/**
	 * Path segments inside image URLs. When useThumbMobilePath is set, showThumbnail swaps the
	 * MOBILE_TN2_PATH segment for MOBILE_TN_PATH.
	 */
	public static final String MOBILE_PATH = "/mobile/";
	public static final String MOBILE_TN_PATH = "/mobile_tn/";
	public static final String MOBILE2_PATH = "/mobile2/";
	public static final String MOBILE_TN2_PATH = "/mobile_tn2/";
	private static final String TAG = "ReplicaActivity";
	/**
	 * Page number of the first page whose links were last rebuilt. flashLinkHighlights compares it
	 * with the page at currentPosition so highlights flash only for the page now shown.
	 */
	private int currentPageNumber = 0;
	DocumentMetadata document;
	PagesMetadata pagesMetadata;
	PageAdapter pageGalleryAdapter;
	ProgressBar progressBar;
	/**
	 * Gallery position of the current spread, not a page number. The adapter maps positions to
	 * page numbers and back, and one position may hold more than one page.
	 */
	int currentPosition;
	/**
	 * Reset before each article request and set when the articles result arrives.
	 * startArticleDownload needs this flag and pagesMetadata together, so the download starts from
	 * whichever of the two results arrives last.
	 */
	boolean articlesLoaded;
	ImageGallery pagesGallery;

	private ReplicaMenuView menuView;
	/**
	 * Stays null until the articles result arrives. updateTextActivesButton keeps the text button
	 * inactive while it is null.
	 */
	private List<String> articleIds;
	private FrameLayout mediaLayout;
	private FrameLayout linksLayout;
	private TextActivesButton textActivesButton;
	/**
	 * Measured once from the status bar rect in showPages, with zero meaning not yet measured.
	 * addMediaPopups clamps icons inside these bounds.
	 */
	private int viewHeight;
	private int viewWidth;
	/**
	 * Page numbers whose link requests are still outstanding. goToPage rebuilds this list on every
	 * page change, so link results for pages that are no longer listed are dropped.
	 */
	private List<Integer> pendingPageNumbers;
	private SeekBar seekBar;
	private Downloader downloadManager;
	private WebView webView;
	private AuditsHelper auditsHelper;
	/**
	 * When true, showThumbnail rewrites thumbnail URLs to use the older path segment.
	 */
	private boolean useThumbMobilePath = false;
	/**
	 * True while the animated seek started by an internal page link is running. During that time
	 * it blocks goToPage from gallery selection events and blocks highlight flashing.
	 */
	private boolean seekingInProgress = false;
	/**
	 * Link views pass their touches through this detector so that a fling over a link still turns
	 * the page.
	 */
	private GestureDetector gestureDetector = new GestureDetector(new ReplicaGestureListener());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// clear canvas
		ImageComposer.clearCache();

		initViews();

		// Page loading continues in onBound once the service connects.
		bindLorsaviaService();
	}

	/**
	 * Also runs again on reconnect, and then replaces the whole content view. If the current
	 * document has no details yet, it shows loading and calls openDocument, whose result comes
	 * back to onResult as type 13.
	 */
	public void initViews() {
		setContentView(R.layout.replica);
		textActivesButton = (TextActivesButton) findViewById(R.id.replica_text_actives);
		textActivesButton.setTextActivesDelegate(this);
		mediaLayout = (FrameLayout) findViewById(R.id.media_layout);
		linksLayout = (FrameLayout) findViewById(R.id.links_layout);
		webView = (WebView)findViewById(R.id.webview_articles);
		// The WebView only loads the reader URL in the background and is never shown here.
		webView.setVisibility(View.INVISIBLE);

		document = ((LorsaviaApplication) getApplication()).getCurrentDocument();

		// check if the current document is DocumentDetails -
		// if not, check if we have full info available in application
		if (!(document instanceof DocumentDetails)) {
			DocumentDetails details = ((LorsaviaApplication) getApplication()).findDocumentDetails(document);

			if (details != null) {
				document = details;
			} else {
				Logger.error(TAG, "Need to wait a moment until we get documentDetails");
				setLoading(true);
				openDocument(document);
			}
		}
	}

	/**
	 * Each parameter is appended with '&', so the navigator URL must already carry a query string.
	 * For a document that is not accessible, is a replica and has no version in its URL, preview,
	 * version and replica are appended in that order.
	 */
	private void loadReplicaUrl() {
		String fullReplicaUrl = document.getNavigatorUrl();
		if (!AuthenticationHelper.isDocumentAccessible(document)) {
			fullReplicaUrl += "&preview=true";
		}
		// If the URL has no version number, supply one.
		if (fullReplicaUrl.indexOf("version=") < 0) {
			// If the package version cannot be read, the URL is loaded without a version.
			try {
				fullReplicaUrl += "&version=" + ServiceOperation.getVersion(this.getBaseContext());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// if this is a replica app, we must append replica=true to the query
		if (document.isReplica()) {
			fullReplicaUrl += "&replica=true";
		}

		webView.setWebViewClient(new CachingWebViewClient());
		configureWebView(webView);
		Logger.info(TAG, "Load URL " + fullReplicaUrl);
		webView.loadUrl(fullReplicaUrl);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Tracker.trackReplicaScreen();
	}

	/**
	 * With the service bound, pages are requested again when the current document changed or no
	 * pages are held yet. Otherwise the gallery is rebuilt from the pagesMetadata already held.
	 * When the service is not bound, onBound does this work instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Clears the flag in case a pause interrupted an animated seek before it finished.
		seekingInProgress = false;

		if (((((LorsaviaApplication) getApplication()).getCurrentDocument() != document) || pagesMetadata == null) && isServiceBound()) {
			loadDocumentPages();
		} else if (isServiceBound() && pagesMetadata != null) {
			setLoading(true);
			showPages();
		}

		// set visibility for progress bar
		if (isOffline()) {
			setProgressVisibility(View.GONE);
		}
	}

	@Override
	public void onBound() {
		// Created before any request is sent, because the pages result in onResult calls
		// auditsHelper.
		auditsHelper = new AuditsHelper(this, service);

		if (!(document instanceof DocumentDetails)) {
			// Document needs details.
			openDocument(document);
		} else if (pagesMetadata == null) {
			// Document is fine.
			loadDocumentPages();
		}
	}

	/**
	 * Registers the connectivity listener only once, while connectivityReceiver is null. If the
	 * document is not accessible, access is checked and the activity finishes. Otherwise the
	 * document is refreshed from the application, preferring details, and the pages request (type
	 * 4) and article request (type 5) are enqueued.
	 */
	private synchronized void loadDocumentPages() {
		setLoading(true);

		// build the connectivity receiver
		if (connectivityReceiver == null) {
			Logger.debug(TAG, "getDocumentPages");

			// create connectivity listener
			ConnectivityListener listener = new ConnectivityListener() {
				@Override
				public void onConnected() {
					initViews();
					loadDocumentPages();
					getLorsaviaApplication().getTabActivity().restoreFeedsTab();
				}

				@Override
				public void onDisconnected() {
					getLorsaviaApplication().getTabActivity().removeFeedsTab();
				}

			};

			registerConnectivityListener(listener);
		}

		// make sure we have a service
		if (service == null) {
			service = getService();
		}

		if (service != null) {
			if (!AuthenticationHelper.isDocumentAccessible(document)) {
				checkAccess(document);
				finish();
			} else {
				// get document pages
				document = ((LorsaviaApplication) getApplication()).getCurrentDocumentDetails();
				if (document == null) {
					document = ((LorsaviaApplication) getApplication()).getCurrentDocument();
				}

				if (document != null) {
					PagesOperation operation = PagesOperation.createPagesRequest(this.getBaseContext(), service, this, document, this);
					service.enqueueRequest(operation, this);

					// load active articles metadata
					articlesLoaded = false;
					startDocumentRequest();
				}
			}
		}
	}

	/**
	 * Only request type 4 changes the screen here, replacing the whole replica layout with a
	 * message. Every request type clears the loading state.
	 */
	@Override
	public void onFailure(WSBase payload, int requestType) {
		switch (requestType) {
			case 4:
				showImageUnavailable();
				break;

			default:
				break;
		}
		setLoading(false);
	}

	/**
	 * Replaces every child of replica_layout, including the gallery and overlays, with a centred
	 * message. Nothing here restores them except initViews.
	 */
	public void showImageUnavailable() {
		TextView textView = new TextView(this);
		textView.setText(getString(R.string.image_unavailable_long));
		textView.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		textView.setLayoutParams(params);

		FrameLayout layout = (FrameLayout) findViewById(R.id.replica_layout);
		layout.removeAllViews();
		layout.addView(textView);
	}

	/**
	 * Results are dispatched by request type and null data is ignored. Type 5 carries
	 * ArticlesMetadata, 4 PagesMetadata, 7 page links and 13 document metadata.
	 */
	@Override
	public void onResult(WSBase payload, int requestType) {
		if (payload != null) {
			switch (requestType) {
				case 5:
					if (payload instanceof ArticlesMetadata) {
						ArticlesMetadata amd = (ArticlesMetadata) payload;
						setArticleIds(amd.getArticles());
						articlesLoaded = true;

						// When articles arrive before pages, the adapter is still null. The button
						// is then set later, when goToPage runs for the selected page.
						if (pageGalleryAdapter != null) {
							// refresh textActives after article load
							List<PageMetadata> pages = pageGalleryAdapter.getPagesAt(currentPosition);
							updateTextActivesButton(pages);
						}

						// Start downloading content in background.
						if (!isOffline()) {
							startArticleDownload();
						}
					}
					break;

				case 4:
					if (payload instanceof PagesMetadata) {
						pagesMetadata = (PagesMetadata)payload;
					}
					// If the payload is not PagesMetadata, any pages already held are shown again.
					if (pagesMetadata != null) {
						showPages();
						auditsHelper.sendAudit(document, isOffline());
					}
					setLoading(false);
					break;

				case 7:
					handlePagesMetadata(payload);
					break;

				case 13:
					if (payload instanceof DocumentMetadata) {
						DocumentDetails newDocDetails = (payload instanceof DocumentDetails) ? (DocumentDetails) payload
								: getLorsaviaApplication().findDocumentDetails((DocumentMetadata) payload);
						document = newDocDetails;
						((LorsaviaApplication) getApplicationContext())
						.addDocumentDetails(newDocDetails);
						setLoading(false);

						// load document pages with updated document details
						if (pagesMetadata == null) {
							loadDocumentPages();
						}
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Each links response carries the metadata of one page and only its first page is used. The
	 * page's links are added only if that page is still pending, which keeps links requested for
	 * an earlier page off the current one. Exceptions are printed and swallowed.
	 */
	private void handlePagesMetadata(WSBase payload) {
		try {
			if (linksLayout != null && payload instanceof PagesMetadata) {
				PagesMetadata pmd = (PagesMetadata) payload;
				PageMetadata md = pmd.getPages().get(0);
				int pageNumber = md.getPageNumber();
				if (pendingPageNumbers.contains(pageNumber)) {
					// The value is boxed so that List.remove removes by value. remove(int) would
					// remove by index.
					pendingPageNumbers.remove(new Integer(pageNumber));
					addPageLinks(md);
				}
				// Highlights flash only after the links of every shown page have arrived and the
				// image is loaded. If the image is still missing, imageLoaded flashes them once it
				// arrives for the current view.
				if (pendingPageNumbers.size() == 0) {
					WSImageView view = getCurrentPageView();
					if (view != null && view.isLoaded()) {
						flashLinkHighlights();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one LinkView per link at the page's unscaled coordinates; updateLinkPositions
	 * rescales them later. The list is walked from last to first, so the first link is added last
	 * and sits on top where areas overlap. Example: a link at x 100, y 200, x2 300, y2 260 gets
	 * margins 100 and 200 and a size of 200 by 60.
	 */
	private void addPageLinks(PageMetadata md) {
		List<LinkData> links = null;

		if (isPortrait()) {
			links = md.getLinks();
		} else {
			links = md.getLandscapeLinks();
		}

		// build links view for each
		for (int i = links.size() - 1; i >= 0; i--) {
			final LinkData link = links.get(i);

			final String linkUrl = link.getLink();
			if (linkUrl != null && linkUrl.startsWith("javascript")) {
				// javascript links are skipped
				continue;
			}

			final LinkView linkView = new LinkView(this);
			linkView.setLinkData(link);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.leftMargin = link.getX();
			params.topMargin = link.getY();
			params.width = link.getX2() - link.getX();
			params.height = link.getY2() - link.getY();
			linkView.setLayoutParams(params);
			// The yellow is fully transparent until flashLinkHighlights animates it into view.
			linkView.setBackgroundColor(Color.argb(0, 255, 255, 0));
			linkView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only a fling makes the detector return true. Taps return false, so the
					// view's own click handling still runs.
					return gestureDetector.onTouchEvent(event);
				}
			});

			// Indexes the pages list by page number minus one, so the list must hold page 1 first
			// and stay in page order.
			final String folio = pagesMetadata.getPages().get(md.getPageNumber() - 1).getFolio();
			linkView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					try {
						if (linkUrl != null) {
							Map<String, String> map = parseUrlParams(linkUrl);
							// A non-null parameter map marks a link into another document. The
							// current document and reading position are saved so onBackPressed can
							// return to them.
							if (map != null) {
								// link into a document -> open replica
								Tracker.trackClickedLink(document, linkUrl, folio, null, null);
								DocumentMetadata doc = getLorsaviaApplication().findDocumentByUrl(map.get("url"));
								getLorsaviaApplication().setSelectedDocument(document);
								getLorsaviaApplication().setReadingPosition(getLorsaviaApplication().getDocumentIndex());
								// A non-numeric page value throws here and is caught by the catch
								// around the click.
								getLorsaviaApplication().setDocumentIndex(Integer.parseInt(map.get("page")));
								if (map.containsKey("folio")) {
									getLorsaviaApplication().setLastUrl(map.get("folio"));
								}
								openReplica(doc);
							} else if (!isOffline()) {
								// open external link
								Tracker.trackClickedLink(document, linkUrl, folio, null, null);
								openLink(linkUrl);
							} else {
								showOfflineDialog();
							}
						} else {
							// A link without a URL jumps inside this document to its destination
							// page, animating the seek bar towards it.
							final int destPageNumber = link.getDestPageNumber();
							Logger.debug(TAG, "going to page " + destPageNumber);

							// perform gradual scrolling and opening of menu
							if (destPageNumber >= 0) {
								openOptionsMenu();

								final int pagePosition = pageGalleryAdapter.getPagePosition(destPageNumber);

								// Steps towards the target: +1 when the target position is past
								// the current progress, otherwise -1.
								final int stepDirection = pagePosition > seekBar.getProgress() ? 1 : -1;

								seekingInProgress = true;

								((LorsaviaApplication) getApplication()).setDocumentIndex(pageGalleryAdapter.getPageNumberAt(pagePosition));
								// The gallery jumps to the target straight away, while
								// seekingInProgress keeps goToPage from running until the
								// animation ends.
								pagesGallery.setSelection(pagePosition);

								// step the seek bar one position per message
								// until it reaches the target page
								int delayMillis = 1;

								Handler messageHandler = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										// Stops when progress equals pagePosition - 1. Example:
										// from progress 2 towards position 6, it steps to 3, 4 and
										// 5, then finishes.
										if (seekBar.getProgress() != (pagePosition - 1)) {
											// continue with scrolling

											int nextProgress = seekBar.getProgress() + stepDirection;
											seekBar.setProgress(nextProgress);

											sendEmptyMessageDelayed(1, delayMillis);
										}
										else {
											// end the scrolling and close the menu
											closeOptionsMenu();

											hideMenu();

											// Ends the seek: restores the page number, lifts the
											// block, marks the selection as user-made and runs
											// goToPage for the target.
											currentPageNumber = destPageNumber;
											seekingInProgress = false;

											pagesGallery.setVisibility(View.VISIBLE);
											pagesGallery.setUserChangedSelection(true);
											pagesGallery.setSelection(pagePosition);

											goToPage(pagePosition);
										}
									}
								};

								messageHandler.sendEmptyMessage(1);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			linksLayout.addView(linkView);
		}
	}

	/**
	 * A null list leaves the previously held ids in place.
	 */
	private void setArticleIds(LinkedList<ArticleData> articles) {
		if (articles != null) {
			List<String> articleIds = new ArrayList<String>();
			for (ArticleData data : articles) {
				articleIds.add(data.getArticleId());
			}
			this.articleIds = articleIds;
		}
	}

	/**
	 * Picks the adapter by orientation, then chooses the starting page. That is the stored
	 * document index, replaced by the page whose folio matches lastUrl (compared
	 * case-insensitively, then cleared), and replaced by the document's initial page when it is
	 * below 1. It then syncs the seek bar, selects the position and starts downloads.
	 */
	private synchronized void showPages() {
		Rect statusBarRect = LorsaviaApplication.measureStatusBar(this);

		if (viewHeight == 0) {
			viewHeight = statusBarRect.bottom - statusBarRect.top;
		}
		if (viewWidth == 0) {
			viewWidth = statusBarRect.right - statusBarRect.left;
		}
		Logger.debug(TAG, "showPages viewWidth " + viewWidth
				+ " viewHeight " + viewHeight);

		pagesGallery = (ImageGallery) findViewById(R.id.pages_gallery);

		if (isPortrait()) {
			pageGalleryAdapter = new PageAdapter(pagesMetadata, this, service,
					LorsaviaApplication.getStatusBarHeight(this), pagesGallery,
					viewWidth, viewHeight);
		} else {
			pageGalleryAdapter = new LandscapePageAdapter(pagesMetadata, this,
					service, LorsaviaApplication.getStatusBarHeight(this),
					pagesGallery, viewWidth, viewHeight);
		}

		// set the adapter onto the gallery
		pagesGallery.setAdapter(pageGalleryAdapter);

		int initialPageNumber = ((LorsaviaApplication) getApplication()).getDocumentIndex();
		String lastUrl = ((LorsaviaApplication) getApplication()).getLastUrl();
		if (lastUrl != null) {
			for (PageMetadata page : pagesMetadata.getPages()) {
				if (lastUrl.equalsIgnoreCase(page.getFolio())) {
					initialPageNumber = page.getPageNumber();
					((LorsaviaApplication) getApplication()).setLastUrl(null);
					break;
				}
			}
		}

		// Values below 1 mean a reset; onBackPressed stores 0 when no document is being returned
		// to.
		if (initialPageNumber < 1) // check for reset
		{
			if (document == null) {
				document = (DocumentDetails) ((LorsaviaApplication) getApplication()).getCurrentDocument();
			}
			initialPageNumber = ((DocumentDetails)document).getInitialPage();
		}


		if (seekBar != null) {
			// The seek bar is null until the menu is built. Its progress is a zero-based page
			// index: 40 pages give a maximum of 39, and page 1 gives progress 0.
			seekBar.setMax(((DocumentDetails) document).getNumPages() - 1);
			seekBar.setProgress(initialPageNumber - 1);
		}

		Tracker.trackIssueReplicaView(((DocumentDetails) document).getTitle());

		// Converts the page number into a gallery position. Selecting that position fires
		// onItemSelected, which runs goToPage.
		currentPosition = pageGalleryAdapter.getPagePosition(initialPageNumber);
		pagesGallery.setSelection(currentPosition);

		// listen for page selection and go to proper page
		pagesGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!seekingInProgress) {
					goToPage(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Start downloading page content in background.
		if (!isOffline()) {
			startArticleDownload();
		}

		setLoading(false);
	}

	/**
	 * Positions 0 and count - 1 are edge items. Selecting one bounces to its neighbour, and that
	 * new selection calls back here. Example: with a count of 12, position 0 becomes 1 and
	 * position 11 becomes 10.
	 */
	private void goToPage(int position) {
		try {
			if (position == 0) {
				pagesGallery.setSelection(1, true);
				return;
			}
			int count = pagesGallery.getCount();
			if (position > count - 2) {
				pagesGallery.setSelection(count - 2, true);
				return;
			}

			// Only selections made by the user update the stored reading index.
			if (pagesGallery.isUserChangedSelection()) {
				((LorsaviaApplication) getApplication()).setDocumentIndex(pageGalleryAdapter.getPageNumberAt(position));
			}

			currentPosition = position;
			final List<PageMetadata> pages = pageGalleryAdapter.getPagesAt(position);
			updateTextActivesButton(pages);
			addMediaPopups(pages);
			hideMenu();
			updatePagerPosition(position);
			Tracker.trackIssuePageView(document, pages);
			final int pageNumber = pages.get(0).getPageNumber();

			// rebuild links for the page
			if (linksLayout != null) {
				// Animations are cleared before the views are removed, so a flash running on the
				// old page stops with it.
				linksLayout.clearAnimation();
				for (int i = 0, size = linksLayout.getChildCount(); i < size; i++) {
					View v = linksLayout.getChildAt(i);
					if (v instanceof LinkView) {
						v.clearAnimation();
					}
				}
				linksLayout.removeAllViews();
				currentPageNumber = pageNumber;

				// request links for each shown page
				pendingPageNumbers = new LinkedList<Integer>();
				// Requests links for each page shown. Results arrive as type 7 and are matched
				// against pendingPageNumbers.
				for (PageMetadata md : pages) {
					int mdPageNumber = md.getPageNumber();
					pendingPageNumbers.add(mdPageNumber);

					PageLinksOperation operation = PageLinksOperation.createPageLinksRequestForPage(this.getBaseContext(), service, this, document, mdPageNumber, pageGalleryAdapter);
					service.enqueueRequest(operation, this);
				}
			}

			// sync the seek bar with the current page
			if (seekBar != null && pages != null && pages.size() > 0) {
				// Progress is the first shown page number minus one.
				seekBar.setProgress(pageNumber - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs from both showPages and the articles result, so it does anything only once both pages
	 * and articles are present. Each call that gets that far loads the reader URL and builds a new
	 * Downloader that queues article and page content.
	 */
	private void startArticleDownload() {
		progressBar = (ProgressBar) findViewById(R.id.replica_progressbar);

		if (pagesMetadata != null && articlesLoaded) {
			if (articlesLoaded && !isOffline()) {
				// Load replica URL.
				loadReplicaUrl();
			}

			// update downloader text
			TextView progressbarText = (TextView) findViewById(R.id.replica_progressbar_text);
			progressbarText.setText(R.string.downloading);

			// now queue images for background download
			downloadManager = new Downloader(document, this, this, service);

			int downloadQueueSize = downloadManager.queueDownloads(articleIds, pagesMetadata.getPages(), pageGalleryAdapter);

			// The progress bar is shown only when online and something was queued; its maximum is
			// the downloader's total.
			if (!isOffline() && downloadQueueSize > 0) {
				downloadManager.start();
				progressBar.setMax(downloadManager.getTotal());
				setProgressVisibility(View.VISIBLE);

				progressBar.setProgress(downloadManager.getCompleted());
			}
		}
	}

	/**
	 * Hiding drops the bar reference, so onProgress stops updating it. The next call looks the bar
	 * up again.
	 */
	private void setProgressVisibility(int visibility) {
		if (progressBar == null) {
			progressBar = (ProgressBar) findViewById(R.id.replica_progressbar);
		}

		if (progressBar != null) {
			progressBar.setVisibility(visibility);
		}

		if (visibility == View.GONE) {
			// releases ref
			progressBar = null;
		}

		View progressText = findViewById(R.id.replica_progressbar_text);
		if (progressText != null) {
			progressText.setVisibility(visibility);
		}
	}

	/**
	 * Drops the drawing cache of the gallery and the held metadata before the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		ImageGallery pagesGallery = (ImageGallery) findViewById(R.id.pages_gallery);
		if (pagesGallery != null) {
			pagesGallery.destroyDrawingCache();
		}

		pagesMetadata = null;
		document = null;

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		if (auditsHelper != null) {
			auditsHelper.close();
		}
		super.onStop();
		Tracker.stopTimer(this.getClass(), "onStop", false);
	}

	@Override
	protected void onPause() {
		// clear canvas
		ImageComposer.clearCache();

		// release service binding for this activity
		if (service != null) {
			// Cancels the requests enqueued with this activity as tag, so no results arrive while
			// paused. The downloader is cancelled as well.
			service.cancelRequestsByTag(this);
		}

		if (downloadManager != null) {
			downloadManager.cancel();
		}
		super.onPause();
		if (menuView != null) {
			menuView.setVisibility(View.GONE);
		}
		Tracker.stopTimer(this.getClass(), "onPause", false);
	}

	@Override
	public boolean onTap(MotionEvent e) {
		return false;
	}

	@Override
	public void imageLoadFailed(String imageSrc, WSImageView target) {
		setProgressVisibility(View.GONE);
	}

	@Override
	public void imageLoaded(String imageSrc, WSImageView imageView) {
		try {
			WSImageView imageFullView = getCurrentPageView();
			if (imageFullView != null && imageFullView == imageView) {
				flashLinkHighlights();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		initMenu();
		return true;
	}

	/**
	 * The menu is built lazily and only once. seekBar exists only after this runs, which is why
	 * showPages checks it for null and this method syncs its own progress.
	 */
	private void initMenu() {
		if (menuView == null) {
			menuView = new ReplicaMenuView(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 0;
			params.gravity = Gravity.BOTTOM;

			menuView.setLayoutParams(params);
			menuView.setVisibility(View.GONE);

			View bottomMenu = menuView.findViewById(R.id.replica_bottom_menu);
			if (bottomMenu != null) {
				bottomMenu.setBackgroundColor(Color.BLACK);
			}

			FrameLayout layout = (FrameLayout) findViewById(R.id.replica_layout);
			layout.addView(menuView);

			seekBar = (SeekBar) menuView.findViewById(R.id.replica_seek_bar);
			if (seekBar != null) {
				if (document != null) {
					seekBar.setMax(((DocumentDetails) document).getNumPages() - 1);
				}
				if (pagesGallery != null) {
					int progress = pagesGallery.getSelectedItemPosition();
					if (progress > 0) {
						seekBar.setProgress(pageGalleryAdapter.getPageNumberAt(progress) - 1);
					}
				}
				final View preview = menuView.findViewById(R.id.replica_seek_preview);
				final WSImageView thumb = (WSImageView) menuView.findViewById(R.id.replica_seek_thumb);
				final TextView pageView = (TextView) menuView.findViewById(R.id.replica_seek_page);
				// The maximum size is taken from the thumbnail view's current size.
				thumb.setMaxHeight(thumb.getHeight());
				thumb.setMaxWidth(thumb.getWidth());
				thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				thumb.initView(this, null);
				thumb.setService(service);
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						if (fromUser) {
							showThumbnail(preview, thumb, pageView, seekBar);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						if (pagesMetadata != null) {
							showThumbnail(preview, thumb, pageView, seekBar);
						}
					}

					// Uses the seek bar progress as an index into the pages list, so progress 0
					// shows the first page's thumbnail.
					private void showThumbnail(View preview, WSImageView thumb,
							TextView pageView, SeekBar seekBar) {
						if (pagesMetadata != null) {
							try {
								preview.setVisibility(View.VISIBLE);
								int progress = seekBar.getProgress();
								PageMetadata metadata = pagesMetadata.getPages().get(progress);
								String path = metadata.getTnImage();

								// switch to the older thumbnail path when requested
								path = (useThumbMobilePath)
										? StringHelper.replace(path, MOBILE_TN2_PATH, MOBILE_TN_PATH, 1)
										: path;

								// only reload when the thumbnail changed
								String oldPath = thumb.getImageUrl();
								if (oldPath == null || !oldPath.equals(path)) {
									thumb.reset();
									thumb.setImageUrl(path);
									thumb.loadUrl(path);
									pageView.setText(metadata.getFolio());
									Logger.debug(TAG, "loading " + path);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (pagesGallery != null && pagesMetadata != null) {
							// Converts zero-based progress back to a page number, then to a
							// gallery position selected as a user change.
							int page = seekBar.getProgress() + 1;
							int selection = pageGalleryAdapter.getPagePosition(page);
							pagesGallery.setUserChangedSelection(true);
							pagesGallery.setSelection(selection, true);
						}
						preview.setVisibility(View.INVISIBLE);
					}
				});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// menu key is handled in onKeyUp
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// toggle the custom menu
			if (menuView == null) {
				initMenu();
			}
			// The menu is hidden with INVISIBLE here, while onPause uses GONE.
			if (menuView.getVisibility() == View.VISIBLE) {
				menuView.setVisibility(View.INVISIBLE);
			} else {
				menuView.setVisibility(View.VISIBLE);
				if (pageGalleryAdapter != null) {
					List<PageMetadata> pages = pageGalleryAdapter.getPagesAt(currentPosition);
					updateMenuButtons(pages);
				}
			}
		} else {
			b = super.onKeyUp(keyCode, event);
		}
		return b;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		Logger.debug(TAG, "onOptionsMenuClosed");
		hideMenu();
		super.onOptionsMenuClosed(menu);
	}

	public void hideMenu() {
		if (menuView != null) {
			menuView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onSearchRequested() {
		Logger.debug(TAG, "onSearchRequested");
		boolean b = true;
		if (!isOffline()) {
			LorsaviaApplication appContext = (LorsaviaApplication) getApplicationContext();
			if (appContext != null) {
				appContext.setSideBySide(false);
			}
			b = super.onSearchRequested();
		} else {
			showSearchOfflineDialog();
		}
		return b;
	}

	/**
	 * Has no effect while the button is inactive, so zooming cannot reveal an inactive button.
	 */
	public void setTextActivesVisibility(int visibility) {
		if (textActivesButton != null && textActivesButton.isActive()) {
			textActivesButton.setVisibility(visibility);
		}
	}

	/**
	 * The button becomes active only when some shown page has article ids and the issue's articles
	 * are loaded. Pages with ids while articleIds is still null leave it inactive.
	 */
	private void updateTextActivesButton(List<PageMetadata> pages) {
		boolean isActive = false;
		if (pages != null) {
			for (PageMetadata metadata : pages) {
				if (!isActive && metadata.getArticleIds() != null) {
					isActive = articleIds != null;
				}
				if (isActive) {
					break;
				}
			}
			textActivesButton.setActive(isActive, false);
		} else {
			textActivesButton.setActive(false, false);
		}
	}

	@Override
	public void onTextActivesClicked() {
		List<PageMetadata> pages = pageGalleryAdapter.getPagesAt(currentPosition);
		String articleId = null;
		for(PageMetadata page : pages) {
			String[] ids = page.getArticleIds();
			if(ids != null && ids.length > 0) {
				articleId = ids[0];
				break;
			}
		}
		if(articleId != null) {
			Tracker.noOpFlagE(true);
			openArticle(articleId, false, articleIds.toArray(new String[articleIds.size()]), null);
		}
	}

	/**
	 * Updates the buttons only while the menu is visible. Sharing follows the collection setting,
	 * while text and links follow the pages shown.
	 */
	private void updateMenuButtons(List<PageMetadata> pages) {
		boolean isTextAvailable = false;
		boolean isLinksAvailable = false;
		boolean isShareAvailable = false;

		isShareAvailable = getLorsaviaApplication().getCollection().isMobileAppSharingEnabled();

		if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
			if (pages != null) {
				for (PageMetadata metadata : pages) {
					if (!isTextAvailable && metadata.getArticleIds() != null) {
						isTextAvailable = true;
					}
					if (!isLinksAvailable && metadata.getHasLinks()) {
						isLinksAvailable = true;
					}
					if (isTextAvailable && isLinksAvailable) {
						break;
					}
				}
			}
			menuView.setTextEnabled(isTextAvailable);
			menuView.setLinksEnabled(isLinksAvailable);
			menuView.setShareEnabled(isShareAvailable);
		}
	}

	/**
	 * Clears the popup layer, then for each page merges media and popups for the current
	 * orientation. Each icon is centred on its point, moved by the close-button position, and
	 * clamped inside the view. Example: a point at 500, 300 with a 40 by 40 icon, w 200 and
	 * "topright" gives x 680 and y 280, then x is capped at viewWidth - 40.
	 */
	private void addMediaPopups(List<PageMetadata> pages) {
		if (mediaLayout == null) {
			Logger.debug(TAG, "Layout is null");
		} else {
			mediaLayout.removeAllViews();
			if (isOffline()) {
				Logger.debug(TAG, "Media unavailable when offline.");
			} else if (pages != null) {
				for (PageMetadata metadata : pages) {
					List<MediaData> all = new ArrayList<MediaData>();
					List<MediaData> media;
					List<MediaData> popups;
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						media = metadata.getMedia();
						popups = metadata.getPopups();
					} else {
						media = metadata.getLandscapeMedia();
						popups = metadata.getLandscapePopups();
					}

					if (media != null) {
						all.addAll(media);
					}
					if (popups != null) {
						all.addAll(popups);
					}

					if (all.size() > 0) {
						for (final MediaData popup : all) {
							final PopupHelper h = new PopupHelper(this, popup);
							View popupIcon = h.getView();
							if (popupIcon == null) {
								Logger.info(TAG, "No icon for popup "
										+ popup.getPopupType());
								continue;
							}

							int popupWidth = h.getWidth();
							int popupHeight = h.getHeight();
							int maxWidth = viewWidth - popupWidth;
							int maxHeight = viewHeight - popupHeight;

							int popupX = Math.round(popup.getX() - popupWidth / 2);
							int popupY = Math.round(popup.getY() - popupHeight / 2);

							String closeButtonPos = popup.getCloseButtonPosition();
							if (closeButtonPos != null) {
								if (closeButtonPos.equalsIgnoreCase("topright")) {
									popupX += popup.getW();
								} else if (closeButtonPos.equalsIgnoreCase("bottomright")) {
									popupX += popup.getW();
									popupY += popup.getH();
								} else if (closeButtonPos.equalsIgnoreCase("bottomleft")) {
									popupY += popup.getH();
								}
							}

							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
									FrameLayout.LayoutParams.WRAP_CONTENT);
							params.gravity = Gravity.TOP | Gravity.LEFT;

							popupX = Math.max(0, Math.min(popupX, maxWidth));
							popupY = Math.max(0, Math.min(popupY, maxHeight));

							params.leftMargin = popupX;
							params.topMargin = popupY;
							popupIcon.setLayoutParams(params);
							popupIcon.setOnClickListener(new View.OnClickListener() {
								public void onClick(View arg0) {
									h.show();
								}
							});
							mediaLayout.addView(popupIcon);
						}
					}
				}
			}
		}
	}

	@Override
	public void onTextClicked() {
		if (pageGalleryAdapter != null) {
			List<PageMetadata> pages = pageGalleryAdapter.getPagesAt(currentPosition);
			String articleId = null;
			for(PageMetadata page : pages) {
				String[] ids = page.getArticleIds();
				if(ids != null && ids.length > 0) {
					articleId = ids[0];
					break;
				}
			}
			if(articleId != null) {
				// Before the issue's articles have loaded the article opens on its own.
				openArticle(articleId, false, articleIds == null ? null : articleIds.toArray(new String[articleIds.size()]), null);
			}
		} else {
			if (isOffline()) {
				showMenuOfflineDialog();
			}
		}
	}

	@Override
	public void onLinksClicked() {
		if (pageGalleryAdapter != null) {
			openActives(pageGalleryAdapter.getPagesAt(currentPosition));
		} else {
			if (isOffline()) {
				showMenuOfflineDialog();
			}
		}
	}

	@Override
	public void onShareClicked() {
		if (pageGalleryAdapter != null) {
			List<PageMetadata> pages = pageGalleryAdapter.getPagesAt(currentPosition);
			// Shares the first shown page's URL.
			shareDocument(pages.get(0).getShareUrl(), document, "replica");
			Tracker.trackShareScreen();
			Tracker.trackSharedUrl(document, pages.get(0).getFolio(), null, "Android - Unknown", pages.get(0).getShareUrl());
		}
	}

	@Override
	public void onZoomStarted() {
		mediaLayout.removeAllViews();
		setTextActivesVisibility(View.INVISIBLE);
		updateLinkPositions(true);
	}

	@Override
	public void onZoomEnded() {
		addMediaPopups(pageGalleryAdapter.getPagesAt(currentPosition));
		setTextActivesVisibility(View.VISIBLE);
		updateLinkPositions(false);
	}

	@Override
	public void onPanStarted() {
		updateLinkPositions(true);
	}

	@Override
	public void onPanEnded() {
		updateLinkPositions(true);
	}

	/**
	 * The article request's result returns to onResult as type 5.
	 */
	private synchronized void startDocumentRequest() {
		if (service != null
				&& isServiceBound()
				&& document != null) {
			ArticleOperation operation = ArticleOperation.createArticleRequest(this, service, this, document);
			service.enqueueRequest(operation, this);
		}
	}

	private void updatePagerPosition(int position) {
		if (pageGalleryAdapter != null) {
			pageGalleryAdapter.prefetchView(position);
		}
	}

	public void closeActivity() {
		this.finish();
	}

	@Override
	protected void onAccessGranted() {
	}

	/**
	 * Forwards a fling to the gallery only when ZoomTouchListener accepts it as a fling; errors
	 * are ignored and leave the fling unhandled.
	 */
	class ReplicaGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
			boolean b = false;
			try {
				if (ZoomTouchListener.isFling(e1, e2, velocityX)) {
					pagesGallery.onFling(e1, e2, velocityX, velocityY);
					b = true;
				}
			} catch (Exception e) { // ignored
			}
			return b;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			return super.onSingleTapUp(ev);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float deltaX, float deltaY) {
			Logger.debug(TAG, "FLING scroll");
			return super.onScroll(e1, e2, deltaX, deltaY);
		}
	}

	@Override
	public void onProgress() {
		if (downloadManager == null) {
			setProgressVisibility(View.GONE);
		} else if (progressBar != null) {
			progressBar.setProgress(downloadManager.getCompleted());
		}
	}

	@Override
	public void onComplete() {
		setProgressVisibility(View.GONE);

		getLorsaviaApplication().addDownloadedDoc(document.getDocumentId());
	}

	@Override
	public void onError() {
		setProgressVisibility(View.GONE);

		getLorsaviaApplication().addDownloadedDoc(document.getDocumentId());
	}

	public void flashLinkHighlights() {
		// Flashes only when not seeking and when the links belong to the page at currentPosition.
		// Each link fades from 0.5 to 0 alpha over 1500 ms, with a half-transparent yellow
		// background set at the start and cleared at the end.
		if (linksLayout != null && !seekingInProgress && currentPageNumber == pageGalleryAdapter.getPageNumberAt(currentPosition)) {
			for (int i = 0, size = linksLayout.getChildCount(); i < size; i++) {
				final View child = linksLayout.getChildAt(i);
				if (child instanceof LinkView) {
					AlphaAnimation animation = new AlphaAnimation(0.5f, 0.0f);
					animation.setDuration(1500);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							child.setBackgroundColor(Color.argb(128, 255, 255, 0));
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							child.setBackgroundColor(Color.TRANSPARENT);
						}
					});
					child.startAnimation(animation);
				}
			}
		}
	}

	/*
	 * Repositions the link views to follow the current zoom and pan of the page image.
	 */
	private void updateLinkPositions(boolean followImage) {
		if (linksLayout != null) {
			float scaleX = 1;
			float scaleY = 1;
			int tx = 0;
			int ty = 0;
			WSImageView imageFullView = getCurrentPageView();
			if (followImage) {
				if (imageFullView == null) {
					return;
				}
				Matrix m = imageFullView.getImageMatrix();
				if (m == null) {
					return;
				}
				int viewWidth = imageFullView.originalWidth;
				int viewHeight = imageFullView.originalHeight;
				int imageWidth = imageFullView.bitmapWidth;
				int imageHeight = imageFullView.bitmapHeight;
				float[] m2 = new float[9];
				m.getValues(m2);
				float defaultScaleX = imageFullView.baseScaleX;
				float defaultScaleY = imageFullView.baseScaleY;
				// Scale is the matrix scale relative to the base scale, times the bitmap-to-view
				// size ratio. Example: a bitmap 1000 wide in a view 500 wide, zoomed to twice the
				// base, gives a scaleX of 4.
				scaleX = imageWidth * (m2[0] / defaultScaleX) / viewWidth;
				scaleY = imageHeight * (m2[4] / defaultScaleY) / viewHeight;
				// Matrix entries 2 and 5 hold the x and y translation.
				tx = (int) m2[2];
				ty = (int) m2[5];
			}

			float xTrim = 0;
			float yTrim = 0;

			boolean onTwoPages = (pageGalleryAdapter.getPagesAt(currentPosition).size() > 1);

			int count = linksLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = linksLayout.getChildAt(i);
				if (v instanceof LinkView) {
					LinkView lv = (LinkView) v;
					LinkData link = lv.getLinkData();
					// A link's adjustment values are subtracted only when one page is shown;
					// spreads use raw coordinates. Example: x 100, trim 10, scale 2 and tx -50
					// give a left margin of 130.
					if (!onTwoPages) {
						xTrim = link.getAdjW();
						yTrim = link.getAdjH();
					}
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.TOP | Gravity.LEFT;
					params.leftMargin = (int) (scaleX * (link.getX() - xTrim) + tx);
					params.topMargin = (int) (scaleY * (link.getY() - yTrim) + ty);
					params.width = (int) (scaleX * (link.getX2() - link.getX()));
					params.height = (int) (scaleY * (link.getY2() - link.getY()));
					lv.setLayoutParams(params);
				}
			}
		}
	}

	/**
	 * The selected gallery view is either the image itself or a group whose first child is the
	 * image. Any failure returns null.
	 */
	private WSImageView getCurrentPageView() {
		WSImageView imageFullView = null;
		try {
			View pageView = pagesGallery.getSelectedView();
			if (pageView instanceof ViewGroup) {
				ViewGroup pageGroup = (ViewGroup) pagesGallery.getSelectedView();
				if (pageGroup.getChildCount() > 0) {
					imageFullView = (WSImageView) pageGroup.getChildAt(0);
				}
			} else if (pageView instanceof WSImageView) {
				imageFullView = (WSImageView) pageView;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageFullView;
	}

	@Override
	public void onBackPressed() {
		Logger.debug(TAG, "onBackPressed");
		DocumentMetadata selected = getLorsaviaApplication().getSelectedDocument();
		if (selected != null) {
			getLorsaviaApplication().setCurrentDocument(getLorsaviaApplication().getSelectedDocument());
			getLorsaviaApplication().setSelectedDocument(null);
			getLorsaviaApplication().setDocumentIndex(getLorsaviaApplication().getReadingPosition());
		} else {
			getLorsaviaApplication().setDocumentIndex(0);
		}
		super.onBackPressed();
		Tracker.stopTimer(this.getClass(), "onBackPressed", true);
	}

	/**
	 * Builds URL schemes from the collection name with underscores removed. Only URLs starting
	 * with the cached-module prefix load in the WebView; every other URL is reported as handled.
	 */
	private class ReplicaWebViewClient extends WebViewClient {
		private final String httpPrefix = "http//";
		final CollectionMetadata collection;
		private final String collectionScheme;
		private final String trackingScheme;
		private final String cachedModuleUrl;

		private ReplicaWebViewClient() {
			collection = getLorsaviaApplication().getCollection();
			collectionScheme = "lorsavia" + collection.getCollection().replace("_", "") + "://";
			trackingScheme = "texteritytracking://";
			cachedModuleUrl = "texteritymodule://cached";
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.getHitTestResult();

			Logger.debug(TAG, "shouldOverrideUrlLoading: " + url);
			LorsaviaActivity context = (LorsaviaActivity)view.getContext();
			boolean answer = false;

			if (url.startsWith(cachedModuleUrl)) {
				Logger.info(TAG, "Load URL " + url);

				answer = false;
			} else {
				answer = true;
			}


			return answer;
		}

	}
}
