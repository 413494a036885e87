/*
 * Shows one article at a time from a list of article ids passed in the launching intent, with
 * next/previous arrows and an "n of m" counter. onCreate reads the extras, and buildViews picks
 * the document for the current index and sets up one of two modes: paged mode, where a plain
 * WebView loads a hosted page, or text mode, which uses the ArticleView, a text menu and the
 * arrows. When the service is bound (onBound) or the activity resumes while bound, loadArticle
 * enqueues an article request. onResult keeps the returned list, picks the article matching
 * currentArticleId, and showArticle renders it and records the visit. currentIndex,
 * currentArticleId and article are shared state that setCurrentArticleId keeps in step.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.helpers.AuditsHelper;
import com.lorsavia.android.AccountingToday.helpers.BrowserChromeClient;
import com.lorsavia.android.AccountingToday.helpers.BrowserWebViewClient;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.android.AccountingToday.service.operation2.ArticleOperation;
import com.lorsavia.android.AccountingToday.widgets.AdvertisementView;
import com.lorsavia.android.AccountingToday.widgets.ArticleView;
import com.lorsavia.android.AccountingToday.widgets.TextActivesButton;
import com.lorsavia.cms.data.ArticleData;
import com.lorsavia.webreader.view.data.response.ArticlesMetadata;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

public class ArticleActivity extends SecureActivity implements ServiceListener,
    TextActivesButton.TextActivesDelegate {

  /**
   * Intent extra keys. articleIdList and documentIdList are read by the same index, currentIndex,
   * so the launcher must keep them as parallel arrays.
   */
  public static final String EXTRA_IS_FEED = "isFeed";
  public static final String EXTRA_DOCUMENT_ID_LIST = "documentIdList";
  public static final String EXTRA_ARTICLE_ID_LIST = "articleIdList";
  public static final String EXTRA_CURRENT_ARTICLE_ID = "currentArticleId";

  private static final String TAG = "ArticleActivity";
  private WebView webView;
  private TextView counterView;
  private AdvertisementView adView = null;
  /**
   * Articles from the last article response; selectCurrentArticle searches this list by id.
   */
  private LinkedList<ArticleData> articles;
  private ArticleData article;
  private LinearLayout textMenu;
  private DocumentMetadata document;

  LorsaviaApplication application = null;
  private CollectionMetadata collection;
  private String pagedUrl;
  private boolean isFeed = false;
  private AuditsHelper auditsHelper;

  private WebChromeClient chromeClient = new BrowserChromeClient(TAG);

  /**
   * Can hold an id that is not in articleIds. In that case currentIndex keeps its previous value.
   */
  String currentArticleId;
  String[] articleIds;
  int[] documentIds;

  /**
   * Cleared by onPageLoaded after the first script call, so the paged page is told which article
   * to show only once.
   */
  boolean needsArticleLoad = true;

  /**
   * Position in both articleIds and documentIds; it starts at 0 until setCurrentArticleId finds a
   * match.
   */
  private int currentIndex;

  // * \brief Called when the activity is first created.
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle extras = getIntent().getExtras();
    isFeed = extras.getBoolean(EXTRA_IS_FEED);
    // The id arrays must be read before setCurrentArticleId, which looks up currentIndex in
    // articleIds, and before buildViews, which uses that index to find the document.
    articleIds = extras.getStringArray(EXTRA_ARTICLE_ID_LIST);
    documentIds = extras.getIntArray(EXTRA_DOCUMENT_ID_LIST);
    // Capture the current articleId from the intent
    setCurrentArticleId(extras.getString(EXTRA_CURRENT_ARTICLE_ID));
    
    buildViews();

    bindLorsaviaService();

  }

  @Override
  // Method called when activity is closed, halted, etc.
  public void onPause() {
    super.onPause();
    // The tracker timer is stopped on pause and restarted through Tracker.restartEvents in
    // onStart.
    Tracker.stopTimer(getClass(), "onPause", false);
    // textMenu is always set, because onCreate runs buildViews before any pause.
    textMenu.setVisibility(View.GONE);
  }

  /**
   * Runs again on every next/previous move. setContentView inflates a fresh layout, so every view
   * field and click listener below is bound again to the new views.
   */
  protected void buildViews() {
    setContentView(R.layout.article);

    // On the first build articles is still null, so this does nothing. On later builds it picks
    // the matching article from the cached list.
    selectCurrentArticle();

    application = (LorsaviaApplication)getApplication();

    // Once set, document is kept across rebuilds. After a move, the paged-mode check below still
    // sees the earlier document until loadArticle replaces it.
    if (document == null) {
      document = findDocument(currentIndex);
      if (document == null) {
        document = application.getCurrentDocument();
      }
    }

    webView     = (ArticleView) findViewById(R.id.article_view);
    counterView = (TextView) findViewById(R.id.article_counter);
    adView      = (AdvertisementView) findViewById(R.id.ad_switcher);
    
    if (adView != null) {
      // The ad view is hidden in paged mode and set up only in text mode; onBound and the
      // navigation methods configure it later under the same condition.
      if (isPagedMode()) {
        adView.setVisibility(View.GONE);
      } else {
        adView.setup(Tracker.ScreenName.ARTICLE.getLabel(), getService(), getApplicationContext());
      }
    }

    textMenu = (LinearLayout) findViewById(R.id.article_text_menu);

    // In paged mode the ArticleView is hidden and webView is switched to the plain WebView. The
    // arrows are hidden and the text menu is left unconfigured, and toggleMenu also refuses to
    // open it in this mode.
    if (isPagedMode()) {
      webView.setVisibility(View.GONE);
      webView = (WebView) findViewById(R.id.web_view);
      findViewById(R.id.article_nextprev).setVisibility(View.GONE);
      setupPagedWebView();
    } else {
      BrowserWebViewClient webViewClient = new BrowserWebViewClient();
      
      webView.setWebViewClient(webViewClient);
  
      findViewById(R.id.web_view).setVisibility(View.GONE);
  
      textMenu.setBackgroundColor(Color.BLACK);
      View v;
      TextView t;
      String s;
      ImageView i;
      
      // Page
      v = textMenu.findViewById(R.id.menu_page_button);
      t = (TextView) v.findViewById(R.id.title);
      s = getResources().getString(R.string.page_button);
      i = (ImageView) v.findViewById(R.id.icon);
      
      if (!isFeed) {
        v.setVisibility(View.VISIBLE);
        t.setText(s);
        i.setScaleType(ScaleType.FIT_CENTER);
        i.setImageResource(R.drawable.page);
        v.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
            // The view's context is this activity, so the cast reaches onTextActivesClicked, which
            // opens the replica screen.
            TextActivesButton.TextActivesDelegate delegate = (TextActivesButton.TextActivesDelegate) v.getContext();
            delegate.onTextActivesClicked();
          }
        });
      } else {
        // Hide page button
        v.setVisibility(View.GONE);
        v.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
            // Do nothing
          }
        });
      }
      

      // Smaller
      v = textMenu.findViewById(R.id.menu_smaller_button);
      t = (TextView) v.findViewById(R.id.title);
      t.setText(getResources().getString(R.string.text_small));
      i = (ImageView) v.findViewById(R.id.icon);
      i.setScaleType(ScaleType.FIT_CENTER);
      i.setImageResource(R.drawable.text_small);
      v.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          LorsaviaApplication app = (LorsaviaApplication) v.getContext().getApplicationContext();
          app.decreaseTextSize();
          // The application keeps a size name. TextSize.valueOf turns it into the enum constant,
          // so the stored name must exactly match a TextSize constant or valueOf throws
          // IllegalArgumentException.
          webView.getSettings().setTextSize(TextSize.valueOf(app.getTextSizeName()));
        }        
      });      

      
      // Larger
      v = textMenu.findViewById(R.id.menu_larger_button);
      t = (TextView) v.findViewById(R.id.title);
      t.setText(getResources().getString(R.string.text_large));
      i = (ImageView) v.findViewById(R.id.icon);
      i.setScaleType(ScaleType.FIT_CENTER);
      i.setImageResource(R.drawable.text_large);
      v.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          LorsaviaApplication app = (LorsaviaApplication) v.getContext().getApplicationContext();
          app.increaseTextSize(); 
          webView.getSettings().setTextSize(TextSize.valueOf(app.getTextSizeName()));
        }        
      });      
      
      
      // Share
      v = textMenu.findViewById(R.id.menu_share_button);
      t = (TextView) v.findViewById(R.id.title);
      s = getResources().getString(R.string.share_button);
      i = (ImageView) v.findViewById(R.id.icon);
      
      // The collection is cached from the application on first use; findDocument fills the same
      // field the same way.
      if (collection == null) {
        collection = application.getCollection();
      }
      
      // Sharing is offered only for non-feed articles and only when the collection enables it; a
      // null collection hides the button.
      if (!isFeed && collection != null && collection.isMobileAppSharingEnabled() ) {
        v.setVisibility(View.VISIBLE);
        t.setText(s);
        i.setScaleType(ScaleType.FIT_CENTER);
        i.setImageResource(R.drawable.share);
        v.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
            shareArticle();
          }        
        });      
      } else {
        v.setVisibility(View.GONE);
        v.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
            //Do nothing
          }        
        });      
      }

      // Save
      v = textMenu.findViewById(R.id.menu_save_button);
      t = (TextView) v.findViewById(R.id.title);
      s = getResources().getString(R.string.save_button);
      i = (ImageView) v.findViewById(R.id.icon);
      
      if (!isFeed) {
        t.setText(s);
        i.setScaleType(ScaleType.FIT_CENTER);
        i.setImageResource(R.drawable.save);
        v.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
            // If opening the adapter or saving throws SQLException, id stays 0 and onArticleSaved
            // still receives that 0.
            long id = 0;
            try {
              getAdapter().open();
              id = getAdapter().saveArticle(article.getArticleId(), article.getImageUrl(),
                  article.getFirstPageNumber(), article.getTitle(),
                  document.getShortTitle(), article.getTeaser(), document.getDocumentId());

              Tracker.trackBookmarkedArticle(document, "" + 
                  article.getFirstPageNumber(), article.getTitle());
              
            } catch (SQLException se) {
              Logger.debug(TAG, "Failed in opening " + 
                  "visited.db");
            } finally {
              // The adapter is closed whether or not the save succeeded; every adapter use in this
              // class follows the same open/close pattern.
              getAdapter().close();
            }
            ArticleActivity.this.onArticleSaved(id);
          }        
        });
              
      } else {
        v.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
            // Do nothing
          }        
        });        
      }
      

      ///////////////////////////////
      // NEXT/PREVIOUS ARTICLE BUTTON
      ///////////////////////////////
      ImageButton articleLeftArrow = (ImageButton) findViewById(R.id.article_left_arrow);
      articleLeftArrow.setOnClickListener(new OnClickListener() {
        public void onClick(View view) {
          ArticleActivity.this.showPreviousArticle();        
        }
      });
      // Both arrows are enabled from the index at build time. Because buildViews runs again after
      // each move, they stay current.
      boolean enabled = (getPreviousArticleId() != null);
      articleLeftArrow.setEnabled(enabled);
  
      ImageButton articleRightArrow = (ImageButton) findViewById(R.id.article_right_arrow);
      articleRightArrow.setOnClickListener(new OnClickListener() {
        public void onClick(View view) {
          // The right arrow advances through showNextArticle.
          ArticleActivity.this.showNextArticle();        
        }
      });
      enabled = (getNextArticleId() != null);
      articleRightArrow.setEnabled(enabled);
    }
  }

  /**
   * Depends on the current document, so the result can change once loadArticle or buildViews
   * assigns a different document.
   */
  private boolean isPagedMode() {
    return super.isUnsupportedReplica(document);
  }

  private void setupPagedWebView() {
    webView.setWebViewClient(new BrowserWebViewClient(document, null, this));
    webView.setWebChromeClient(new BrowserChromeClient(TAG));
    
    // configureWebView is inherited. The client built just above is given both this activity and
    // the document.
    configureWebView(webView);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // If the service is not bound yet, onBound performs the load. A repeated call does nothing
    // when the id has not changed and an article is already loaded.
    if (isServiceBound()) {
      loadArticle();
    }
    // The counter is refreshed on every resume because onNewIntent can change currentIndex without
    // rebuilding the views.
    counterView.setText(formatCounter(getString(R.string.of)));
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    
    if (isFeed) {
      Tracker.trackFeedArticleScreen();
    } else {
      Tracker.trackArticleViewScreen();
    }
    Tracker.restartEvents(getClass());

  }
  
  @Override
  protected void onStop() {
    Tracker.stopTimer(getClass(), "onStop", false);
    // auditsHelper is created only in onBound, so it is null if the service was never bound.
    if (auditsHelper != null) {
      auditsHelper.close();
    }
    super.onStop();
  }
  
  @Override
  public void onBound() {
    if (isServiceBound()) {
      // auditsHelper is created only here; showArticle uses it for non-feed articles, and onStop
      // closes it.
      auditsHelper = new AuditsHelper(this, service);
      loadArticle();
      if (adView != null && !isPagedMode()) {
        adView.configure(getService(), getApplicationContext());
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Synchronized because both onResume and onBound can call it. The document for the current index
   * wins over the application's current document. Non-feed content that fails the access check
   * goes to checkAccess instead of being requested.
   */
  private synchronized void  loadArticle() {
    if (isServiceBound()) {
      DocumentMetadata doc = this.getLorsaviaApplication().getCurrentDocument();
      DocumentMetadata doc2 = findDocument(currentIndex);
      if (doc2 != null) {
        doc = doc2;
      }
      
      // check access to content
      if (!isFeed && !AuthenticationHelper.isDocumentAccessible(doc)) {
        // Turn off loading spinner
        setLoading(false);
        checkAccess(doc);
      }
      else {
        String articleId = getCurrentArticleId();
        // With an id array, the id at currentIndex takes precedence. Without one, the id from the
        // extra is used. In that case it equals currentArticleId, so a request is sent only while
        // article is still null.
        if (articleId == null && currentArticleId != null) {
          articleId = currentArticleId;
        }
        // Example: after a move to the next article, setCurrentArticleId has already set
        // currentArticleId and cleared article. The id comparison is false, but article == null,
        // so a new request is sent.
        if (articleId != null && (!articleId.equals(currentArticleId) || article == null)) {
          setLoading(true);
          currentArticleId = articleId;
 
          if (doc != null && (document == null || !doc.equals(document))) {
            document = doc;
          }

          // In paged mode the whole page is requested without an article id. The article is picked
          // later by the script call in onPageLoaded.
          ArticleOperation aReq =
              isPagedMode() ? 
                  ArticleOperation.createArticleRequestById(getBaseContext(), service, this, document, null, isFeed) :
                  ArticleOperation.createArticleRequestById(getBaseContext(), service, this, document, currentArticleId, isFeed);

          // With no service, the spinner is turned off again and nothing is requested.
          if (service != null) {
            service.enqueueRequest(aReq, this);
          }
          else {
            setLoading(false);
          }
        }
      }
    }
  }

  public void showNextArticle() {
    String nextId = getNextArticleId();
    // The change event is tracked even at the end of the list, when nextId is null and nothing
    // else happens.
    Tracker.trackArticleChange(true);
    if (nextId != null) {
      // Order matters: setCurrentArticleId moves currentIndex and clears a mismatched article,
      // buildViews rebinds the views and arrow states for the new index, and loadArticle then sees
      // article == null and sends the request.
      setCurrentArticleId(nextId);
      buildViews();
      loadArticle();
      if (adView != null && !isPagedMode()) {
        adView.configure(getService(), getApplicationContext());
      }
    }
  }
  
  /**
   * Mirror of showNextArticle for the previous article. At the start of the list nothing changes.
   */
  public void showPreviousArticle() {
    String prevId = getPreviousArticleId();
    Tracker.trackArticleChange(false);
    if (prevId != null) {
      setCurrentArticleId(prevId);
      buildViews();
      loadArticle();
      if (adView != null && !isPagedMode()) {
        adView.configure(getService(), getApplicationContext());
      }
    }        
  }

  // * \brief Callback when a request fails
  @Override
  public void onFailure(WSBase payload, int reason) {

    Logger.error(TAG, payload.getMessage() + " : " + reason);
    setLoading(false);
    // When offline, the dialog is shown. Otherwise a fixed "unavailable" message replaces the web
    // view content and the view scrolls back to the top.
    if (isOffline()) {
      showOfflineDialog();
    } else {
      String html = "<html><body>" + 
        "<div style=\"text-align:center;padding-top:50px;font-size:15px;" +
      "text-weight:bold;\">" + 
        getResources().getString(R.string.article_unavailable) + 
        "</body></html>";
      webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
      webView.scrollTo(0, 0);
    }
  }

  // * \brief Callback when a request finishes
  @Override
  public void onResult(WSBase payload, int reason) {

    if (payload != null) {
      switch (reason) {
        // Only request type 5 is handled; any other type returns without touching the spinner or
        // the view.
        case 5: {
          setLoading(false);
          if (payload instanceof ArticlesMetadata) {
            articles = ((ArticlesMetadata)payload).getArticles();
            // Picks the article matching currentArticleId. If there is no match, article stays as
            // it was, and if that is null the first article in the response is used.
            selectCurrentArticle();
            if (article == null) {
              article = ((ArticlesMetadata)payload).getArticles().getFirst();
            }
          } else {
            Logger.error(TAG, "Payload is not ArticlesMetadata!");
          }            
  
          if (article != null) {
            showArticle();
          }
          break;
        }
        default: {
          break;
        }
      }
    }
  }

  /**
   * Linear search by id. With no id, no list or no match, article is left unchanged.
   */
  public void selectCurrentArticle() {
    if (currentArticleId != null && articles != null) {
      for (ArticleData a : articles) {
        if (a.getArticleId().equals(currentArticleId)) {
          article = a;
          break;
        }
      }
    }
  }
  
  private void showArticle() {
    
    //check if its a feedarticle from the feedlist activity
    if(isFeed){
      Tracker.trackFeedArticleView(((LorsaviaApplication) this.getApplication()).getCurrentSection(), article.getTitle());
    }
    //its an article loaded from the full contents link
    else{
      Tracker.trackArticleView(document, article.
            getTitle());    
    }
    if (!isFeed) {
      // auditsHelper is set in onBound, and a result only arrives after a request enqueued through
      // the bound service.
      auditsHelper.sendAudit(document, isOffline());
    }
    LorsaviaApplication app = (LorsaviaApplication) this.getApplication();
    DocumentMetadata document1 = findDocument(currentIndex);
    if (document1 != null) {
      app.setCurrentDocument(document1);
    } else {
      app.getCurrentDocument();
    }
    
    // Paged mode applies only when the article has a paged URL; otherwise the body is rendered as
    // in text mode.
    if (isPagedMode() && article.getPagedArticleUrl() != null) {
      setLoading(true);
      pagedUrl = article.getPagedArticleUrl();
      // add subscriberId if available
      if (app.getSubscriptionId() != null) {
        // The parameters are appended with "&", so the paged URL must already carry a query
        // string. For example "p?a=1" with subscription S, offline, becomes
        // "p?a=1&subscriberId=S&version=V&platform=android&offline=true", where V is the value
        // from ServiceOperation.getVersion. version and platform are added only when they are not
        // already present.
        pagedUrl += ("&subscriberId=" + app.getSubscriptionId());
      }
      // add version if necessary
      if (pagedUrl.indexOf("version=") < 0) {
        try {
          // If the package lookup fails, the URL is loaded without a version parameter.
          pagedUrl += ("&version=" + ServiceOperation.getVersion(getBaseContext()));
        } catch (NameNotFoundException e) {
          e.printStackTrace();
        }
      }
      if (pagedUrl.indexOf("platform=android") < 0) {
        pagedUrl += "&platform=android";
      }
      if (isOffline()) {
        pagedUrl += "&offline=true";
      }
      Logger.debug(TAG, "ARTICLE URL: " + pagedUrl);
      webView.loadUrl(pagedUrl);
    } else {
      String body = article.getArticleBody();
      // A missing body is replaced by the "unavailable" text, which skips the offline CSS
      // injection.
      if (body == null) {
        body = getResources().getString(R.string.article_unavailable);
      }
      else {
        body = injectOfflineCss(body);
      }
      
      body = StringHelper.escapeNonAscii(body);

      // The web view settings and client are set again before each render, because buildViews may
      // have inflated a new web view.
      TextSize size = TextSize.valueOf(app.getTextSizeName());
      webView.getSettings().setTextSize(size);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setWebViewClient(new BrowserWebViewClient());
      webView.getSettings().setPluginState(PluginState.ON);
      webView.setWebChromeClient(chromeClient);
      webView.scrollTo(0, 0);
      webView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
      counterView.setText(formatCounter(getString(R.string.of)));
    }

    // Set in both modes, so the replica screen opens at the article's first page.
    app.setDocumentIndex(article.getFirstPageNumber());

    try {
      getAdapter().open();
      // The visit is recorded by the CMS id, not by the article id used for navigation.
      getAdapter().addVisitedArticle(article.getCmsId());
        
    } catch (SQLException se) {
      Logger.debug(TAG, "Failed in opening " + 
          "visited.db");
    } finally {
      getAdapter().close();
    }
  }

  public void openInBrowser(String url) {
    // For example "p?app=true" becomes "p?app=false&articleId=A1" when the current id is A1.
    Uri uri = Uri.parse(url.replace("app=true", "app=false") + "&articleId=" + currentArticleId);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(intent);
  }

  /**
   * Changes the body only when offline. The raw CSS resource is read in 1024-character chunks and
   * placed in a style element just before "</head>". If there is no head, a new head with the
   * style is inserted before "<body". A match at position 0 is not accepted, and a body with
   * neither tag is returned unchanged.
   */
  private String injectOfflineCss(String body) {
    if (isOffline()) {
      InputStream ins = getResources().openRawResource(R.raw.article_offline);
      InputStreamReader isr = new InputStreamReader(ins);
      char[] buffer = new char[1024];
      StringBuffer sb = new StringBuffer();
      int charsRead = 0;
      try {
        while ((charsRead = isr.read(buffer)) > 0) {
          sb.append(buffer, 0, charsRead);
        }
      } catch (IOException e) {
        Logger.error(TAG, "Exception loading css: " + e.toString());
      } finally {
        try {
          isr.close();
        } catch (IOException e) {
        }
      }
      
      int idx = body.indexOf("</head>");
      if (idx > 0) {
        body = body.substring(0, idx) + "<style type=\"text/css\">\n" + sb.toString() + "\n</style>\n" + body.substring(idx);
      } else {
        idx = body.indexOf("<body");
        if (idx > 0) {
          body = body.substring(0, idx) + "<head>\n<style type=\"text/css\">\n" + sb.toString() + "\n</style>\n</head>\n" + body.substring(idx);
        }
      }
    }
    
    return body;
  }
  
  @Override
  public void onOptionsMenuClosed(Menu menu) {
    this.hideMenu();
    super.onOptionsMenuClosed(menu);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Must return true for the menu to be displayed;
    // if you return false it will not be shown.
    return true;
    
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returning false keeps the system options menu from showing, so only the custom textMenu
    // appears.
    this.toggleMenu();
    return false; 
  }

  
  public void toggleMenu() {
    // Does nothing before a document is known or in paged mode, where the text menu was never
    // configured.
    if (document == null || isPagedMode())
      return;
    
    if (textMenu.getVisibility() == View.VISIBLE) {
      textMenu.setVisibility(View.GONE);
    } else {
      textMenu.setVisibility(View.VISIBLE);
    }
  }
  
  public void hideMenu() {
    textMenu.setVisibility(View.GONE);
  }

  @Override
  public void onTextActivesClicked() {
    Tracker.noOpFlagD(false);
       
    // The replica's page index is updated only for a positive first page number; otherwise the
    // index already stored in the application is kept.
    if (article != null && article.getFirstPageNumber() > 0) {
      ((LorsaviaApplication)getApplication()).setDocumentIndex(article.getFirstPageNumber());
    }
    
    Intent intent = new Intent(this, ReplicaActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    startActivity(intent);
  }
  
  // * \brief Method when back button is pressed
  @Override
  public void onBackPressed() {
    Tracker.stopTimer(getClass(), "onBackPressed", true);
    super.onBackPressed();
  }
  
  @Override
  public boolean onSearchRequested() {

    // Feed articles never start a search. When offline, a dialog is shown and false is returned.
    if(isFeed){
      return false;
    }
    
    Logger.debug(TAG, "onSearchRequested");
    
    if (!isOffline()) {
      LorsaviaApplication app = (LorsaviaApplication)getApplicationContext();
      
      if (app != null) {
        app.setSideBySide(false);
      }
      
      return super.onSearchRequested();
    } else {
      showSearchOfflineDialog();
    }
    
    return false;
  }


  /**
   * Gets the article id that is currently being viewed.
   * @return article id
   */
  public String getCurrentArticleId() {
    // Returns the id at currentIndex. With no array it returns null, and loadArticle then falls
    // back to currentArticleId.
    return (articleIds == null ? null : articleIds[currentIndex]);
  }

  /**
   * Sets the article id that is currently being viewed.
   * @param articleId
   */
  public void setCurrentArticleId(String articleId) {
    // Writing the id back into the intent keeps the extra current. If the id is not in articleIds,
    // currentIndex is unchanged. A loaded article with a different id is cleared, which makes
    // loadArticle request the new one; this happens only when articleIds is non-null.
    getIntent().putExtra(EXTRA_CURRENT_ARTICLE_ID, articleId);
    currentArticleId = articleId;    
    if (articleIds != null) {
      for (int i=0; i<articleIds.length; i++) {
        if (articleIds[i].equals(articleId)) {
          currentIndex = i;
          break;
        }
      }
      if (article != null && !article.getArticleId().equals(articleId)) {
        article = null;
      }
    }
  }

  /**
   * Gets the next article id.
   * @return next article id
   */
  public String getNextArticleId() {
    // Example: with 3 ids and currentIndex 2, the check 2 < 2 fails and null is returned, which
    // disables the right arrow.
    if ((articleIds != null) && (currentIndex < articleIds.length - 1)) {
      return articleIds[currentIndex+1];
    } else {
      return null;
    }
  }

  /**
   * Gets the previous article id.
   * @return previous article id
   */
  public String getPreviousArticleId() {
    if ((articleIds != null) && (currentIndex > 0)) {
      return articleIds[currentIndex-1];
    } else {
      return null;
    }
  }

  /**
   * @param ofText Text to place between current article's index and the total number of articles.
   * @return String in the format "1 of 3", if the parameter of is "of".
   */
  public String formatCounter(String ofText) {
    // Example: currentIndex 0, three ids and "of" give "1 of 3". Without an id array the result is
    // empty.
    String text = "";
    if (articleIds == null) {
      return text;
      }
    if (ofText == null || ofText == "") {
      ofText = getResources().getString(R.string.of);
    }
    text += (currentIndex + 1) + " " + ofText + " " + articleIds.length;
    return text;
  }
  
  /**
   * Called when activity is already running and receives new intent
   */
  @Override
  protected void onNewIntent(Intent intent) {
    // Replaces the navigation state but does not rebuild the views. The onResume that follows a
    // new intent calls loadArticle, which requests the new id and refreshes the counter.
    setIntent(intent);
    Bundle extras = intent.getExtras();
    isFeed = extras.getBoolean(EXTRA_IS_FEED);
    articleIds = extras.getStringArray(EXTRA_ARTICLE_ID_LIST);
    documentIds = extras.getIntArray(EXTRA_DOCUMENT_ID_LIST);
    // Capture the current articleId from the intent
    setCurrentArticleId(extras.getString(EXTRA_CURRENT_ARTICLE_ID));
    
  }

  @Override
  protected void onAccessGranted() {
    // NOOP
    
  }
  
  @Override
  public void onPageLoaded(WebView view, String url) {
    // This runs only once per activity instance: the first loaded page whose URL contains the
    // article's paged URL triggers the script call, and later pages are ignored.
    if (needsArticleLoad &&
        article != null && article.getPagedArticleUrl() != null &&
        url.contains(article.getPagedArticleUrl())) {
      // The paged page was requested without an article id, so this script call tells it which
      // article to show. Script errors are caught inside the page.
      view.loadUrl("javascript:try { LorsaviaArticleApp.loadArticle('" + currentArticleId + "'); } catch (err) { }");
      needsArticleLoad = false;
    }
  }
  
  @Override
  public void onPageFailed(WebView view, String url) {
    // Only a failure of the exact paged URL built in showArticle shows the offline dialog; other
    // failed loads are ignored.
    if (pagedUrl != null && url != null && pagedUrl.equals(url)) {
      this.showOfflineDialog();
    }   
  }
  
  /**
   * Returns null for feeds, when there is no id list, for an index outside documentIds, when there
   * is no collection, or when no document id matches. application must already be set; buildViews
   * assigns it before the first call.
   */
  protected DocumentMetadata findDocument(int currentIndex) {
    DocumentMetadata match = null;
    if (isFeed || documentIds == null) {
      return match;
    }
    
    // Both array bounds are checked, so a negative index or one beyond documentIds returns null.
    if (currentIndex < documentIds.length && currentIndex >= 0) {
      int docId = documentIds[currentIndex];
      
      if (collection == null) {
        collection = application.getCollection();
      }
      
      if (collection == null) {
        return match;
      }
      
      // The collection's documents are searched in order and the first one whose id matches the id
      // at this index is returned.
      for (DocumentMetadata doc :  collection.getDocuments()) {
        if (doc.getDocumentId() == docId) {
          match = doc;
          break;
        }
      }
    }
    
    
    return match;
  }

  public ArticleData getArticle() {
    return article;
  }

  public void setArticle(ArticleData article) {
    this.article = article;
  }

  public void shareArticle() {
    // Does nothing until an article has been loaded. The share itself goes through the inherited
    // method, and the tracking events follow it.
    if (article != null) {
      super.shareArticle(article);
      Tracker.trackShareScreen();
      // send analytic event
      Tracker.trackSharedUrl(document, null, article.getTitle(), "Android - Unknown", article.getShareUrl());
      
    }
  }


}
