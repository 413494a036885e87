/*
 * Builds the main tabbed screen with four fixed tabs (navigator, library, saved, search) and an
 * optional feeds tab, and binds to the background service through ServiceBinder. Once bound,
 * onBound requests feeds, configures the ad view, uploads offline audits and, for e-commerce
 * collections, requests in-app products. Replies come back through onResult, which adds the feeds
 * tab when the feed reply lists feeds and stores the feeds state in the application object. The
 * application object also holds the selected tab index, which onResume restores. Holding the
 * Library tab for eight seconds opens a code dialog that switches between staging and live service
 * environments and restarts through the splash screen. Connectivity changes noticed in onStart
 * remove or restore the feeds tab.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.ecommerce.PurchaseHelper;
import com.lorsavia.android.AccountingToday.helpers.AuditsHelper;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.service.ImageLoader;
import com.lorsavia.android.AccountingToday.service.ServiceBinder;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.operation.ServiceEnvironment;
import com.lorsavia.android.AccountingToday.service.operation2.CollectionOperation;
import com.lorsavia.android.AccountingToday.service.operation2.FeedOperation;
import com.lorsavia.android.AccountingToday.widgets.AdvertisementView;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;
import com.lorsavia.cms.data.FeedData;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.FeedMetadata;
import com.lorsavia.webreader.view.data.response.InAppProductsMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class LorsaviaTabActivity
    extends TabActivity
    implements ServiceListener, ImageLoader
{
    /**
     * Tab shown on resume when the application holds no usable saved index; index 1 is the Library
     * tab, the second one added.
     */
    private final int startTabIndex = 1;
    private static final String LOG_TAG = "LorsaviaTabActivity";
    private ServiceBinder serviceConnector;
    private AdvertisementView adView = null;
    private LorsaviaService service;
    /**
     * Package-visible so IdleDialogTask can set it. It is true once the delayed dialog has
     * appeared during the current Library-tab press, and the touch listener reads it to consume
     * the release.
     */
    boolean dialogPending = false;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper and
     * idleDialogTask runs there, where it may show a dialog.
     */
    private Handler handler = new Handler();
    /**
     * A single instance, so removeCallbacks cancels exactly the task posted earlier.
     */
    private Runnable idleDialogTask = new IdleDialogTask(this);
    /**
     * How long the Library tab must stay pressed before the code dialog appears.
     */
    private static final int IDLE_DELAY_MS = 8000;
    /**
     * Connectivity as recorded at the end of onCreate or the last onStart; onStart compares
     * against it to detect a change.
     */
    private boolean wasOffline;

    /**
     * Static, so it is shared by every instance. computeTabHeight sets it on the first styleTab
     * call; zero or less means it has not been computed yet.
     */
    private static int tabHeight;
    /**
     * 1dp in pixels, set in onCreate. It is the base unit for the text and icon padding and for
     * the height sum.
     */
    private static int tabPaddingPx;
    /**
     * 8dp in pixels, used as the icon's top padding and in the height sum.
     */
    private static int tabTopPaddingPx;


    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Logger.debug(LOG_TAG, "creating tabs ");

        setContentView( R.layout.main_tabs );
        // applyDimension converts dp to pixels by screen density, and the cast truncates. For
        // example, 8dp at density 1.5 gives 12px and 1dp gives 1px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // FIXME remove magic numbers
        tabPaddingPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        tabTopPaddingPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);

        // Tabs are added in order navigator 0, library 1, saved 2, search 3. startTabIndex,
        // selectSearchTab, onSearchRequested and onConfigurationChanged rely on these indexes, and
        // a feeds tab added later lands at index 4.
        final TabHost tabHost = getTabHost();
        // Tab for Navigator
        Intent navigatorIntent = new Intent().setClass( this, ArticleListActivity.class );
        TabSpec navigatorSpec = tabHost.newTabSpec( "issues" )
                .setIndicator( getString( R.string.navigator_tab ),
                        getResources().getDrawable( R.drawable.ic_tab_navigator ) )
                .setContent( navigatorIntent );
        tabHost.addTab( navigatorSpec );

        // Tab for Library
        Intent libraryIntent = new Intent().setClass( this, LibraryActivity.class );
        TabSpec libraryTabSpec = tabHost.newTabSpec( "library" )
                .setIndicator( getString( R.string.library_tab ),
                        getResources().getDrawable( R.drawable.ic_tab_library ) )
                .setContent( libraryIntent );
        tabHost.addTab( libraryTabSpec );


        // Tab for Saved List
        Intent savedIntent = new Intent().setClass( this, SavedListActivity.class );
        TabSpec savedSpec = tabHost.newTabSpec( "saved" )
                .setIndicator( getString( R.string.saved_tab ),
                getResources().getDrawable( R.drawable.ic_tab_saved ) )
                .setContent( savedIntent );
        tabHost.addTab( savedSpec );

            // Tab for Search
        final Intent searchIntent = new Intent().setClass( this, SearchActivity.class );
        TabSpec searchTabSpec = tabHost.newTabSpec( "search" )
                .setIndicator( getString( R.string.search_tab ),
                        getResources().getDrawable( R.drawable.ic_tab_search ) )
                .setContent( searchIntent );
        tabHost.addTab( searchTabSpec );

        final TabWidget tabWidget = tabHost.getTabWidget();
        // Index 1 is the Library indicator added above.
        final View libraryTabView = tabWidget.getChildTabViewAt(1);

        libraryTabView.setOnTouchListener( new View.OnTouchListener(){
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                // Captured before the switch. If the delayed task already showed the dialog during
                // this press, the release returns true so the tab's normal click handling is
                // skipped.
                boolean retval = dialogPending;
                switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                  dialogPending = false;
                  handler.removeCallbacks( idleDialogTask );
                  // Each press restarts the 8000 ms timer; removing first ensures only one copy is
                  // pending.
                  handler.postDelayed( idleDialogTask, IDLE_DELAY_MS );
                  break;

                case MotionEvent.ACTION_UP:
                  // Releasing before the delay cancels the dialog.
                  handler.removeCallbacks( idleDialogTask );
                  dialogPending = false;
                  // pass back the truth so this doesn't react if already has triggered dialog
                  return retval;
                
                case MotionEvent.ACTION_CANCEL:
                  // Cancel also clears the timer, then falls through to return false.
                  dialogPending = false;
                  handler.removeCallbacks( idleDialogTask );
                } // end of switch statement

                // false leaves the event to the tab's own handling, so an ordinary tap still
                // switches tabs.
                return false;
            }}
        );

        tabHost.setOnTabChangedListener( new OnTabChangeListener() {

            @Override
            public void onTabChanged( String tabId ) {
                LorsaviaApplication app = (LorsaviaApplication)getApplication();
                // Saves the selected index so onResume can reopen the same tab.
                app.setCurrentTabIndex( getTabHost().getCurrentTab() );
                TabHost tabHost = (TabHost) LorsaviaTabActivity.this.findViewById( android.R.id.tabhost );
                
                // hide the keyboard if tab is changed
                InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);
                
                // Child 0 of the widget, the Navigator indicator, is set to GONE on every tab
                // change.
                View child = tabHost.getTabWidget().getChildAt(0);
                child.setVisibility( View.GONE );

                // Ads are hidden on the Search and Feeds tabs. On any other tab they are
                // reattached only once ServiceBinder reports a binding, so that getService() has
                // been filled in by onBound.
                if( tabId != null && ( tabId.equals( "search") || tabId.equals( "feeds") ) ) {
                    if( adView != null ) {
                        adView.setVisibility( View.GONE );
                    }
                }
                else {
                    if( adView != null &&
                            LorsaviaTabActivity.this.isServiceBound() ) {
                        adView.attachService( getService() );
                    }
                }
                // Restyling after each change moves the white text to the newly selected tab.
                styleTabs( tabHost );
            }} );

        LorsaviaApplication app = (LorsaviaApplication)getApplication();
        // Feeds state 1 means an earlier feed reply listed feeds, so the tab is added now instead
        // of waiting for the new reply.
        if( app.getFeedsState() == 1 ) {
            addFeedsTab();
        }

        styleTabs( tabHost );

        // Gives every touchable view in the widget a black background.
        for (View v : tabWidget.getTouchables() )
        {
            v.setBackgroundColor(Color.BLACK);
        }
        tabHost.getCurrentTabView().setSelected( true );

        // Hides the strip under the tabs. It first calls setStripEnabled(false), found by
        // reflection. If that lookup or call throws, the fallback writes an empty drawable into
        // the two private strip fields. Any failure there is swallowed so tab setup continues.
        try {
          Method m = tabWidget.getClass().getDeclaredMethod( "setStripEnabled", boolean.class );
          m.invoke( tabWidget, false );
        } catch( Exception e ) {
          try {
            Field leftStrip = tabWidget.getClass().getDeclaredField( "mBottomLeftStrip" );
            Field rightStrip = tabWidget.getClass().getDeclaredField( "mBottomRightStrip" );

            if( !leftStrip.isAccessible() ) {
                leftStrip.setAccessible( true );
            }
            if( !rightStrip.isAccessible() ) {
                rightStrip.setAccessible( true );
            }
            leftStrip.set( tabWidget, getResources().getDrawable( R.drawable.empty ) );
            rightStrip.set( tabWidget, getResources().getDrawable( R.drawable.empty ) );
          }
          catch( NoSuchFieldException nsfe ) {}
          catch( Exception e1 ) {}
        }
        
        Configuration config = getResources().getConfiguration();
        // The ad view is looked up only in portrait; in landscape adView stays null and every ad
        // call in this class is skipped. The service field is still null here, so setup receives
        // null; onBound passes the real service later through configure.
        if ( config.orientation == Configuration.ORIENTATION_PORTRAIT ) 
        {
            adView = (AdvertisementView)findViewById( R.id.ad_switcher );
            if( adView != null ) {
              adView.setup( null, getService(), this );
            }
        }

        // Setup service binder
        serviceConnector = new ServiceBinder( this );
        // The binder is given this activity as its ServiceListener. onResume also calls onBound
        // directly whenever the binder already reports a binding.
        serviceConnector.bindToService( );

        app = (LorsaviaApplication)getApplicationContext();
        // Stores this activity in the application object.
        app.setTabActivity(this);

        // The mask keeps only the screen-size bits. Small and normal screens are locked to
        // portrait, either way up by sensor; larger screens keep free rotation.
        int screenSize = getResources().getConfiguration().screenLayout &
            Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenSize <= Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        
        // Baseline for the connectivity comparison in onStart.
        wasOffline = isOffline();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // onBound runs again on every resume while bound, so the feed, audit and product requests
        // repeat each time the activity returns.
        if( serviceConnector != null && serviceConnector.isBound() ) {
            onBound();
        }

        LorsaviaApplication app = (LorsaviaApplication)getApplication();
        app.onTabActivityResumed();

        TabHost tabHost = getTabHost();
        int currentTabNum = app.getCurrentTabIndex();
        // -1 means no tab was saved. An index at or past the current tab count also falls back to
        // startTabIndex, for example 4 when the feeds tab is absent.
        if( (currentTabNum != -1) && (currentTabNum < tabHost.getTabWidget().getChildCount()) ) {
          tabHost.setCurrentTab( currentTabNum );
        } else {
          tabHost.setCurrentTab( startTabIndex );
        }

        if( adView != null ) {
            // Same ad rule as the tab listener, decided here by the type of the running child
            // activity.
            if( ( getCurrentActivity() instanceof SearchActivity ) ||
                    ( getCurrentActivity() instanceof FeedsActivity) ) {
                adView.setVisibility( View.GONE );
            }
            else {
                adView.attachService( getService() );
            }
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        LorsaviaApplication app = (LorsaviaApplication)getApplication();
        app.onTabActivityStopped();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // onCreate bound the service; the binding ends with the activity.
        serviceConnector.unbindFromService();
    }

    @Override
    public void onBound() {
        Logger.debug(LOG_TAG, "serviceConnected");
        // Until this line the service field is null; getService returns whatever is cached here.
        service = serviceConnector.getService();

        // Asks the service for feeds with batch size 1. This activity receives the reply in
        // onResult, whose case 3 reads FeedMetadata.
        FeedOperation feedOp = FeedOperation.createFeedRequestWithBatchSize(
                this.getBaseContext(),
                service,
                this,
                1);
        service.enqueueRequest(feedOp, this);

        if( adView != null ) {
            // Ads are configured only while the current child is neither Search nor Feeds.
            if( !( ( getCurrentActivity() instanceof SearchActivity ) ||
                    ( getCurrentActivity() instanceof FeedsActivity) ) ) {
                adView.configure( getService(), this );
            }
        }

        Logger.debug( LOG_TAG, "check if any audits need uploading..." );
        AuditsHelper auditsHelper = new AuditsHelper( this, service );
        auditsHelper.uploadOfflineAudits();

        LorsaviaApplication app = (LorsaviaApplication)getApplicationContext();
        CollectionMetadata collection = app.getCollection();
        // Restore purchases for e-commerce collections
        if( AuthenticationHelper.isEcommerceCollection( collection, true ) ) {
            PurchaseHelper.getInstance().requestProductList( service, this, this.getBaseContext() );
        }
    }

    @Override
    public void onUnbound() {

    }

    public boolean isServiceBound() {
        return serviceConnector != null && serviceConnector.isBound();
    }

    @Override
    public void onFailure( WSBase payload, int operationCode ) {
        Logger.error( LOG_TAG, "service operation failed " );
    }

    @Override
    public void onResult( WSBase payload, int operationCode ) {
        Logger.debug( LOG_TAG, "service operation finished " + operationCode );
        // Dispatches on the operation code; codes not listed fall to default and are ignored.
        switch ( operationCode ) {
            // Case 2 shows a fixed toast and does not read the payload.
            case 2:
                CharSequence text = "Devices were cleared.";
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(this, text, duration);
                toast.show();
                break;

            case 3:
                // The tab is added only on the change to state 1, so repeated replies that list
                // feeds do not add a second tab. A null or empty list sets state 0 but leaves an
                // existing tab in place.
                if( payload instanceof FeedMetadata ) {
                    LinkedList<FeedData> feeds = ((FeedMetadata)payload).getFeeds();
                    if( feeds != null && !feeds.isEmpty() ) {
                        LorsaviaApplication app = (LorsaviaApplication)getApplication();
                        if( app.getFeedsState() != 1 ) {
                            addFeedsTab();
                        }
                        app.setFeedsState( 1 ); // 1 == has feeds
                    }
                    else {
                        LorsaviaApplication app = (LorsaviaApplication)getApplication();
                        app.setFeedsState( 0 ); // 0 == does not have feeds
                    }
                }
                break;

            case 8:
                    // Case 8 chains a collection request through the same service, with this
                    // activity again receiving the result.
                    CollectionOperation collectionOp = CollectionOperation.create(this, service, this);
                    service.enqueueRequest(collectionOp, this);
                break;

            case 11:
                // Stores the product data and nonce in the PurchaseHelper singleton; any other
                // payload type is only logged.
                if (payload instanceof InAppProductsMetadata)
                {
                    PurchaseHelper.getInstance().setProductData(((InAppProductsMetadata)payload).getDocumentData());
                    PurchaseHelper.getInstance().setNonce(((InAppProductsMetadata)payload).getAndroidNonce());
                }
                else
                {
                    Logger.error(LOG_TAG, "Payload is not InAppProductsMetadata!");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Appends the Feeds tab at the end, which is index 4 when the four fixed tabs exist. It then
     * repeats the black background and styling so the new indicator matches. It does not check for
     * an existing feeds tab, so callers test the feeds state or tab count first.
     */
    public void addFeedsTab() {
        Resources res = getResources(); // Resource object to get Drawables
        TabHost tabHost = getTabHost();  // The activity TabHost

        Intent feedsIntent = new Intent().setClass( this.getBaseContext(), FeedsActivity.class );
        TabSpec feedSpec = tabHost.newTabSpec( "feeds" )
                .setIndicator( getString( R.string.feeds_tab ),
                        res.getDrawable( R.drawable.ic_tab_feeds ) )
                .setContent( feedsIntent );
        tabHost.addTab( feedSpec );

        TabWidget tabWidget = tabHost.getTabWidget();
        for( View v : tabWidget.getTouchables() ) {
            v.setBackgroundColor( Color.BLACK );
        }
        styleTabs( tabHost );
    }

     /**
      * super is not called, so no tab state goes into the bundle. onResume picks the tab from the
      * application's saved index instead.
      */
     @Override
     protected void onSaveInstanceState(Bundle outState)
    {
        // Intentionally does not save any state.
    }

     @Override
     protected void onRestoreInstanceState(Bundle state)
    {
         // See onSaveInstanceState.
    }

    // Updates the feeds tab when connectivity changed while stopped
    @Override
    protected void onStart()
    {
        super.onStart();
        
        boolean isOffline = isOffline();

        // Only a change acts. Going offline removes the feeds tab, and coming back online
        // re-requests data and re-adds the tab. Unchanged connectivity does nothing.
        if ( isOffline && !wasOffline )
        {
            removeFeedsTab();
        }
        else if ( !isOffline && wasOffline )
        {
            restoreFeedsTab();
        }
        
        // Recorded for the next onStart.
        wasOffline = isOffline();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    public LorsaviaService getService()
    {
        return service;
    }

    // implementation of the image loader
    @Override
    public void imageLoadFailed( String url, WSImageView imageView ) {
        Logger.error( LOG_TAG, "loading image operation failed " + url );
    }

    @Override
    public void imageLoaded( String url, WSImageView imageView ) {
        Logger.debug( LOG_TAG, "loading image operation succeeded: " + url );
    }

    /**
     * Selects the indicator at index 3, the Search tab, on the widget rather than through the
     * TabHost.
     */
    public void selectSearchTab() {
        // Select the Search tab indicator
        getTabWidget().setCurrentTab( 3 );
    }

    // FIXME style android:layout_width="fill_parent" layout_weight="1" in xml files
    private void styleTabs( TabHost tabHost ) {
        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setPadding( 0, 0, 0, 0 );

        for( int i = 0; i < tabWidget.getChildCount(); i++ ) {
            styleTab( (RelativeLayout)tabWidget.getChildAt( i ) );
        }
    }

    @Override
    public boolean onSearchRequested() {
        LorsaviaApplication app = (LorsaviaApplication) getApplicationContext();
        if( app != null ) {
          app.setSearchRequested( true );
        }
        LorsaviaApplication application = (LorsaviaApplication)getApplication();
        application.setCurrentTabIndex( 3 );

        return true;
    }

    /**
     * Expects child 0 to be an ImageView and child 1 a TextView. The text colour follows the
     * selected state, and the height is the shared tabHeight.
     */
    public void styleTab( RelativeLayout tab ) {
        tab.setPadding( 0, 0, 0, 0);
        ImageView im = (ImageView)tab.getChildAt( 0 );
        TextView tv = (TextView)tab.getChildAt( 1 );
        if(tab.isSelected()) {
           // White for the selected tab, opaque gray (0xff666666) for the others.
           tv.setTextColor(Color.WHITE);
        }
        else {
           tv.setTextColor(0xff666666);
        }
        tv.setPadding( 0, 0, 0, tabPaddingPx);

        // Only the first styled tab computes the height; the static value then serves every tab
        // and every later instance.
        if( tabHeight <= 0 ) computeTabHeight( tv );

        // The icon gets 8dp of top padding and 2dp of bottom padding.
        im.setPadding( 0, tabTopPaddingPx, 0, tabPaddingPx * 2 );
        tab.getLayoutParams().height = tabHeight;
    }

    /**
     * Height is the library icon's intrinsic height, plus the text size, plus the top padding,
     * plus five 1dp paddings. For example, with a 48px icon, 20px text and density 2.0: 48 + 20 +
     * 16 + 10 = 94px.
     */
    public void computeTabHeight( TextView textView ) {
        Resources res = getResources();

        Drawable library = res.getDrawable(R.drawable.ic_tab_library);
        int height = library.getIntrinsicHeight();

        height += (int)textView.getTextSize() + 
            tabTopPaddingPx + tabPaddingPx * 5;

        tabHeight = height;
    }

    /**
     * url must be non-null, since startsWith is called on it.
     */
    public void openLink( String url ) {
        Intent i = null;

       // market links open in the market app
       if( url.startsWith( "market://" ) ) {
       i = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
          Logger.info( LOG_TAG, "launching market activity" );
       }

       // Any other URL opens BrowserActivity, which gets the URL through the application object
       // rather than the intent.
       if( i == null ) {
       // everything else opens in the in-app browser
       i = new Intent( this, BrowserActivity.class );
       ((LorsaviaApplication)this.getApplication()).setExtBrowserUrl( url );
          Logger.info( LOG_TAG, "launching browser activity " );
       }

       this.startActivity( i );
    }

    /**
     * Package-visible id shared with the showDialog call in IdleDialogTask. onCreateDialog builds
     * the dialog and onPrepareDialog refreshes it.
     */
    static final int ENTER_CODE_DIALOG = 1;
    /**
     * Under the managed-dialog scheme this runs once per id; later showDialog calls reuse the
     * instance after onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;

        switch(id)
        {  
            case ENTER_CODE_DIALOG:
                dialog = createCodeDialog();
                break;
           default:
              dialog = super.onCreateDialog(id);
              break;
      }

      return dialog;
    }

    /**
     * Builds the code-entry alert. Its OK handler reads the field only in live mode; in staging it
     * switches straight back to live.
     */
    private Dialog createCodeDialog() {
       LayoutInflater factory = LayoutInflater.from(this);
       final View dialogView = factory.inflate(R.layout.enter_code_dialog, null);

       final LorsaviaTabActivity activity = this;
       AlertDialog dialog = 
              new AlertDialog.Builder(this)
              .setTitle(R.string.enter_code_dialog_title)
              .setView(dialogView)
              .setPositiveButton(R.string.alert_dialog_ok, 
                    new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int whichButton)
             {  /* User clicked OK: toggle staging depending on the entered code */
                  String message = null;

                  // In live mode the entered code is trimmed and lower-cased, hashed by
                  // StringHelper.md5, and compared against fixed digests. A code that matches none
                  // of them only produces the invalid-password toast.
                  if (!ServiceEnvironment.isStaging())
                  {
                      final EditText codeField = (EditText) dialogView.findViewById(R.id.enter_code_edit);
                      String trimmed = codeField.getText().toString().trim().toLowerCase();
                      String mdText = StringHelper.md5(trimmed);
        
                      if (mdText.equals("ee7a3f1e08a55f9ef2f721b809129f69") ||
                    	      mdText.equals("ef95ba0ecf33e053dddabdcff54ae88c"))
                      {
                          Logger.debug(LOG_TAG, "Accepted, changing to use staging");

                          // Switches to staging and keeps the code in the application, where
                          // onPrepareDialog can show it next time. It then restarts through
                          // SplashActivity and finishes this activity.
                          ServiceEnvironment.setStaging(true);
                          LorsaviaApplication app = (LorsaviaApplication)getApplication();
                          
                          app.setEnterCode( trimmed );
                          Intent splash = new Intent( activity, SplashActivity.class );
                          startActivity( splash );
                          finish();
                  
                          message = "Accepted, changed to use staging.";
                      }
                      else if (mdText.equals("275c74140224026380b29b2412d25121") ||
                    		  mdText.equals("dcaa9fd4f23aaf0c29f540becf35b46f"))
                      {
                          // These digests deliberately throw a RuntimeException out of the click
                          // handler.
                          throw new RuntimeException("Test crash");
                      }
                      else if (mdText.equals("eb55e0bea721a7ac401312b0322ec30d") || 
                            mdText.equals("e07d6712509aee59c4ad199ffca9c759"))
                      {
                          message = "ttydevice is no longer supported. Uninstall/reinstall the app instead.";
                      }
                      else {
                          message = "Invalid password!";
                      }
                  }
                  else
                  {
                      // Staging branch: OK returns to live, restarts through the splash screen and
                      // finishes this activity.
                      message = "Reverted to using live.";

                      ServiceEnvironment.setStaging( false );
                      Intent splash = new Intent( activity, SplashActivity.class );
                      startActivity( splash );
                      finish();
                  }

                  if( message != null ) {
                      Toast.makeText( activity, message,
                              Toast.LENGTH_SHORT )
                              .show();
                    }
                  }})
                  .setNegativeButton(R.string.alert_dialog_cancel, null)
                  .create();

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        switch(id) {
            case ENTER_CODE_DIALOG:
                Logger.debug(LOG_TAG, "show dialog");
                LorsaviaApplication application = ((LorsaviaApplication) getApplication());
                EditText codeField = (EditText) dialog.findViewById(R.id.enter_code_edit);
                codeField.setText( application.getEnterCode() );
                codeField.setEnabled( !ServiceEnvironment.isStaging() );
                Button button = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                button.setText( ServiceEnvironment.isStaging() 
                      ? R.string.enter_code_dialog_go_live : R.string.alert_dialog_ok );

                break;
        }

        super.onPrepareDialog(id, dialog);
    }
    
    /**
     * Disables the widget, selects tab 0, and removes the indicator view at index 4 when more than
     * four exist. Only the indicator view leaves the widget; nothing is removed from the TabHost
     * here. Within this class, only restoreFeedsTab re-enables the widget.
     */
    public void removeFeedsTab()
    {
        getTabWidget().setEnabled(false);
        getTabWidget().setCurrentTab(0);

        if ( getTabWidget().getTabCount() > 4 )
        {
            getTabWidget().removeView(getTabWidget().getChildTabViewAt(4));
        }
    }
    
    /**
     * Calls onBound to resend the feed, audit and product requests, then re-enables the widget.
     * The tab is re-added only if the saved feeds state is 1 and no fifth indicator is present. If
     * the state is not 1, a later feed reply that lists feeds can still add the tab through
     * onResult.
     */
    public void restoreFeedsTab()
    {
        getTabWidget().setEnabled(false);
        onBound();
        getTabWidget().setEnabled(true);
        
        LorsaviaApplication application = ((LorsaviaApplication)getApplication());

        if( application.getFeedsState() == 1 ) {
            if ( getTabWidget().getTabCount() <= 4 )
            {
                addFeedsTab();
            }
        }
    }
    
    public AdvertisementView getAdView() {
        return adView;
    }

    /**
     * Makes the ad view visible and reattaches the service. It does nothing in landscape, where
     * adView is null.
     */
    public void showAds() {
        if( adView != null ) {
            adView.setVisibility( View.VISIBLE );
            adView.attachService( getService() );
        }
    }

    public void hideAds() {
        if( adView != null ) {
            adView.setVisibility( View.GONE );
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getTabHost() != null)
        {
            LorsaviaApplication application = ((LorsaviaApplication)getApplication());
            // When the saved index is 1, the current tab's activity is fetched by tag and cast to
            // LibraryActivity so it can relayout. This relies on the saved index matching the tab
            // on screen.
            if( application.getCurrentTabIndex() == 1 ) {
                String tag = getTabHost().getCurrentTabTag();
                LibraryActivity activity = 
                    (LibraryActivity)getLocalActivityManager().getActivity(tag);
                activity.updateLayout();
            }
        }
    }
    
    /**
     * Offline means there is no active network, or it is neither connected nor connecting. A
     * network that is still connecting counts as online.
     */
    public boolean isOffline()
    {   
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        
        return( netInfo == null || !netInfo.isConnectedOrConnecting() );
    }
}
