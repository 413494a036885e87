/*
 * Shows the issues of a collection in a grid and keeps the grid in step with service responses and
 * purchases. Once the service binds, onBound enqueues the collection request, plus a messages
 * request on first launch. The payloads return through onResult, keyed by operation type, which
 * stores the collection and calls showCollection to build the IssueAdapter. The public
 * update*Button, startPurchase and selectDocument methods choose each issue's buttons and purchase
 * path from the document's access and the product ids held by PurchaseHelper. onPause saves the
 * scroll position to the application and showCollection restores it; the spinner goes on when
 * requests go out and off in onResult or onFailure.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.adapters.IssueAdapter;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.ecommerce.BillingService;
import com.lorsavia.android.AccountingToday.ecommerce.PurchaseHelper;
import com.lorsavia.android.AccountingToday.ecommerce.PurchasingObserver;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.operation2.CollectionOperation;
import com.lorsavia.android.AccountingToday.service.operation2.MessagesOperation;
import com.lorsavia.android.AccountingToday.service.operation2.PurchaseOperation;
import com.lorsavia.android.AccountingToday.widgets.AdvertisementView;
import com.lorsavia.android.AccountingToday.widgets.ImageGallery;
import com.lorsavia.webreader.view.data.DocumentDetails;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.InAppProductsMetadata;
import com.lorsavia.webreader.view.data.response.MessageData;
import com.lorsavia.webreader.view.data.response.MessageMetadata;
import com.lorsavia.webreader.view.data.response.SubscriberMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.List;

/**
 * Library screen that shows the collection's issues in a grid. Service payloads are handled in
 * onResult by operation type; onFailure handles only the type-2 path.
 */
public class LibraryActivity extends LorsaviaActivity implements ServiceListener, ImageGallery.ImageGalleryListener {
  private final static String TAG = "LibraryActivity";
  private View rootView;
  private GridView gridView;
  /**
   * Created once in onStart on Amazon builds and registered again on every start; it can be built
   * before the service is bound, so onBound hands it the service later.
   */
  private PurchasingObserver purchaseObserver;
  /**
   * Null until a collection payload arrives; onBound and onResume read null as "collection still
   * has to be requested", and onDestroy resets it.
   */
  private CollectionMetadata collection;
  private final PurchaseHelper purchaseManager = PurchaseHelper.getInstance();

  private DisplayMetrics displayMetrics;
  private int columnWidth;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.library);
    rootView = findViewById(R.id.library_root_layout);
    // The library layout's root is the GridView itself, so one view serves as both root and grid;
    // replaceView later swaps it for the offline layout and back.
    gridView = (GridView) rootView;

    displayMetrics = getResources().getDisplayMetrics();

    columnWidth = (int) (displayMetrics.widthPixels * 0.2);

    // Nothing is requested yet; requests wait for onBound, once the service is connected.
    bindLorsaviaService();
  }

  @Override
  public void onBound() {
    // Requests go out only while no collection is held, so a rebind after the collection has
    // arrived does not fetch it again.
    if (service != null && collection == null) {
      registerServices();
      // The spinner stays on until onFailure or onResult turns it off.
      setLoading(true);
    }
    // For e-commerce collections the product list is requested and purchase callbacks are routed
    // here; the Amazon observer gets the service only now if onStart created it before binding.
    if (AuthenticationHelper.isEcommerceCollection(collection, true)) {
      purchaseManager.requestProductList(service, this, this.getBaseContext());
      purchaseManager.setBaseDelegate(this);
      if (LorsaviaApplication.isAmazonMarketplace() && purchaseObserver != null) {
        purchaseObserver.setService(service);
      }
    }
  }

  private void registerServices() {

    // The collection request is enqueued on every call, tagged with this activity so that onPause
    // can cancel it through cancelRequestsByTag.
    CollectionOperation collectionOp = CollectionOperation.create(getBaseContext(), service, this);
    service.enqueueRequest(collectionOp, this);

    // messages
    boolean firstTime = getLorsaviaApplication().consumeFirstLaunch();
    // Messages are fetched only when consumeFirstLaunch returns true.
    if (firstTime) {
      MessagesOperation messagesOp = MessagesOperation.create(getBaseContext(), service, this);
      service.enqueueRequest(messagesOp, this);
    }
  }

  @Override
  public void onFailure(WSBase status, int type) {
    Logger.error(TAG, status.getMessage() + " : " + type);

    // Type 2 is the collection request. A collection read back from a fresh operation is handled
    // as a normal payload through onResult, which clears the spinner itself.
    switch (type) {
    case 2:
      CollectionOperation collectionOp = CollectionOperation
        .create(getBaseContext(), service, this);
      CollectionMetadata collection = collectionOp.getCollectionMetadata();
      if (collection != null) {
        onResult(collection, type);
        break;
      }
      else {
        // With no collection and no connection, the grid gives way to the offline layout and the
        // feeds tab is hidden. When the network returns, the listener restores the library layout,
        // takes the GridView again from the new root, turns the spinner on and requests again.
        if (isOffline()) {
          rootView = replaceView(rootView, R.layout.offline);
          // need connection to get collection
          final LorsaviaTabActivity tabActivity = getLorsaviaApplication().getTabActivity();
          tabActivity.removeFeedsTab();
          registerConnectivityListener(new ConnectivityListener() {

            @Override
            public void onConnected() {
              rootView = replaceView(rootView, R.layout.library);
              gridView = (GridView) rootView;
              setLoading(true);
              registerServices();
              tabActivity.restoreFeedsTab();
            }

            @Override
            public void onDisconnected() {
              tabActivity.removeFeedsTab();
            }
          });
        }
      }
      // fall through
    default:
      // Every failure except the cached-collection case ends here with the spinner off, including
      // the offline branch above.
      setLoading(false);
      break;
    }
  }

  @Override
  public void onResult(WSBase status, int type) {
    // A null payload still ends the load, so the spinner does not stay on.
    if (status == null) {
      setLoading(false);
      return;
    }
    // Each case leaves the spinner off unless it sets this flag; only the subscriber case turns it
    // on, because it starts new requests.
    boolean loading = false;
    switch (type) {
    case 2:
      // A payload that is not a collection keeps whatever collection is already held, and the grid
      // is rebuilt only when one exists.
      if (status instanceof CollectionMetadata) {
        collection = (CollectionMetadata) status;
      }
      if (collection != null) {
        showCollection();
      }
      // The Amazon purchase update needs both the collection and the product data. This check and
      // the matching one in the product case start the update once both are present, whichever
      // arrives last.
      if (LorsaviaApplication.isAmazonMarketplace() && purchaseObserver != null
          && purchaseManager.hasProductData()) {
        purchaseObserver.initiatePurchaseUpdate();
      }
      break;
    case 9:
      Logger.debug(TAG, "received messages");
      if (status instanceof MessageMetadata) {
        List<MessageData> messageDataList = ((MessageMetadata) status).getMessages();
        LorsaviaApplication app = getLorsaviaApplication();
        // At most one message dialog: the loop stops at the first message with views left. The
        // view count rises only when no message is already pending, but DIALOG_MESSAGE is shown
        // either way.
        for (MessageData messageData : messageDataList) {
          // Example: a message allowed 3 views and already shown 3 times is skipped; the next one,
          // allowed 2 and shown once, is stored, counted up to 2 and displayed.
          int maxDisplay = messageData.getNumberViews();
          int messageId = messageData.getMessageId();
          int numDisplayed = app.getMessageDisplayed(messageId);
          if (numDisplayed < maxDisplay) {
            //display only the first unviewed message
            if (app.getMessageData() == null) {
              app.setMessageData(messageData);
              app.incrementMessageDisplayed(messageId);
            }
            showDialog(DIALOG_MESSAGE);
            break;
          }
        }
      }
      break;
    case 12:
      if (status instanceof SubscriberMetadata) {
        SubscriberMetadata subscriberData = (SubscriberMetadata) status;
        Logger.debug(TAG, "Got call for purchase_id " + subscriberData.getStatus()
          + subscriberData.getMessage());
      }
      else {
        Logger.error(TAG, "Payload is not SubscriberMetadata!");
      }
      // Whatever its payload, the subscriber response triggers a fresh collection request, so the
      // spinner stays on for it.
      loading = true;
      registerServices();
      break;
    case 11:
      if (status instanceof InAppProductsMetadata) {
        // Product data and nonce are stored before refreshIssueViews redraws the grid, so the
        // buttons can find product ids.
        purchaseManager.setProductData(((InAppProductsMetadata) status).getDocumentData());
        purchaseManager.setNonce(((InAppProductsMetadata) status).getAndroidNonce());
        refreshIssueViews();
        if (LorsaviaApplication.isAmazonMarketplace() && purchaseObserver != null
            && collection != null) {
          purchaseObserver.initiatePurchaseUpdate();
        }
      }
      else {
        Logger.error(TAG, "Payload is not InAppProductsMetadata!");
      }
      // Whatever the product payload was, a due subscription check enqueues validatePurchase with
      // no receipt details and restarts the validation clock.
      if (getLorsaviaApplication().subscriptionNeedsValidation()) {
        Logger.debug(TAG, "validating subscription");
        // re-validate
        PurchaseOperation op = PurchaseOperation.validatePurchase(
            LorsaviaApplication.getAppContext(), service, this, null, null, null, null, null);
        if (service != null) {
          service.enqueueRequest(op, this);
        }

        getLorsaviaApplication().resetSubscriptionValidationTime();
      }
      else {
        Logger.debug(TAG, "NOT validating subscription ");
      }
      break;
    case 13:
      if (status instanceof DocumentDetails) {
        // The details are cached on the application for later lookups by document.
        DocumentDetails docDetails = (DocumentDetails) status;
        ((LorsaviaApplication) this.getApplicationContext()).addDocumentDetails(docDetails);
      }
      break;
    default:
      break;
    }
    // Runs for every non-null payload, so each response ends with the spinner in the state its
    // case chose.
    setLoading(loading);
  }

  /**
   * Lays the grid out again, for example after the screen turned.
   */
  public void updateLayout() {
    showCollection();
  }

  public void showCollection() {
    if (collection != null) {
      // The application keeps the first collection it was given; later ones update this screen but
      // not that copy, and the adapter's cover size is read from the application's copy.
      if (getLorsaviaApplication().getCollection() == null) {
        getLorsaviaApplication().setCollection(collection);
      }
      getLorsaviaApplication().setAccountId(collection.getBpaAccessTimeout());
      getLorsaviaApplication().setSubscriptionValidationFrequency(
          collection.getSubscriptionValidationFrequency());

      Tracker.trackIssuesView();

      if (connectivityReceiver == null) {
        // On reconnect the collection is requested again with the spinner on and the feeds tab
        // comes back; when the connection is lost the tab is hidden.
        final LorsaviaTabActivity tabActivity = getLorsaviaApplication().getTabActivity();
        // only register if not already registered
        registerConnectivityListener(new ConnectivityListener() {

          @Override
          public void onConnected() {
            setLoading(true);
            registerServices();
            tabActivity.restoreFeedsTab();
          }

          @Override
          public void onDisconnected() {
            tabActivity.removeFeedsTab();
          }
        });
      }
      final DisplayMetrics metrics = getResources().getDisplayMetrics();
      // Columns follow the physical width in inches. 1080 px at 420 dpi is about 2.6 in and gives
      // 2 columns; 720 px at 240 dpi is exactly 3.0 in and gives 3; 5 in or more gives 4.
      final float widthInches = metrics.widthPixels / metrics.xdpi;
      int count = 2;
      if (widthInches >= 5.0f) {
        count = 4;
      }
      else if (widthInches >= 3.0f) {
        count = 3;
      }
      // The adapter gets the column count and the cover size of the latest document in the
      // application's collection, which the step above makes sure is set.
      IssueAdapter adapter = new IssueAdapter(collection, this, service, count,
          getLorsaviaApplication().getCollection().getLatestDocumentDetails().getCoverSize());
      gridView.setNumColumns(count);
      gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

      if (gridView == null) {
        Logger.debug(TAG, "View is not ready, calling setContentView and trying again.");
        setContentView(R.layout.library);
        gridView = (GridView) findViewById(R.id.library_root_layout);
      }
      gridView.setAdapter(adapter);
      Logger.debug(TAG, "Scrolling to " + getLorsaviaApplication().getCurrentPage());
      // Restores the position that onPause stored, so returning to the library shows the same
      // issues.
      gridView.setSelection(getLorsaviaApplication().getCurrentPage());
    }
  }

  public void refreshIssueViews() {
    // Redraws the visible cells without a new adapter, so their buttons pick up changed product
    // data or access.
    gridView.invalidateViews();
  }

  @Override
  protected void onDestroy() {
    // Drops the held collection and the root view's drawing cache before the activity is torn
    // down.
    collection = null;

    View rootView = findViewById(R.id.library_root_layout);
    if (rootView != null) {
      rootView.destroyDrawingCache();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    
    // Example: if items 4 to 11 are visible, (4+11)/2 = 7 is stored; if item 0 is visible, 0 is
    // stored and the grid reopens at the top.
    int firstPos = gridView.getFirstVisiblePosition();
    int lastPos = gridView.getLastVisiblePosition();
    //scroll back to the top if the first item is visible, otherwise to
    //the middle of the visible items
    int scrollToPosition = (firstPos==0?0:((firstPos+lastPos)/2));
    Logger.debug(TAG, "onPause: setting scrollToPosition: (" + firstPos + "+"
        + lastPos + ")/2=" +scrollToPosition);
    getLorsaviaApplication().setCurrentPage(scrollToPosition);
    // Pending requests tagged with this activity are dropped so their results do not arrive while
    // paused; onResume requests again if the collection is still missing.
    if (this.service != null) {
      service.cancelRequestsByTag(this);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    
    Tracker.trackLibraryScreen();
    if (LorsaviaApplication.isAmazonMarketplace()) {
      // The observer is kept across starts and registered with the Amazon purchasing manager each
      // time.
      if (purchaseObserver == null) {
        purchaseObserver = new PurchasingObserver(this, service);
      }
      PurchasingManager.registerObserver(purchaseObserver);
    }
  }

  @Override
  public boolean onTap(MotionEvent e) {
    LorsaviaApplication application = (LorsaviaApplication) getApplicationContext();
    if (application == null) {
      return false;
    }
    // Index -1 resets the position within the document before the article list for the current
    // document opens.
    application.setDocumentIndex(-1);
    openArticleList(application.getCurrentDocument());
    return true;
  }

  @Override
  public boolean onSearchRequested() {
    Logger.debug(TAG, "onSearchRequested");
    // Returning true consumes the search key, so no search UI opens while offline.
    if (isOffline()) {
      showSearchOfflineDialog();
      return true;
    }
    LorsaviaApplication application = (LorsaviaApplication) getApplicationContext();
    if (application != null) {
      application.setSideBySide(true);
    }

    return super.onSearchRequested();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A resume with a bound service but no collection, for example after onPause cancelled the
    // collection request, asks for it again.
    if (service != null && collection == null && isServiceBound()) {
      registerServices();
    }
    LorsaviaApplication application = getLorsaviaApplication();

    DocumentMetadata currentDocument = application.getCurrentDocument();
    // Any current document that is not yet a DocumentDetails, null included, goes to openDocument.
    if (!(currentDocument instanceof DocumentDetails)) {
      openDocument(currentDocument);
    }

    if (currentDocument != null) {
      refreshIssueViews();
    }

    // Either flag forces the grid to be rebuilt once; both are cleared afterwards, so the next
    // resume skips this step.
    if (getLorsaviaApplication().isVerticalScrollLocked()
        || getLorsaviaApplication().isUpdating()) {
      if (collection != null) {
        showCollection();
      }
      application.setVerticalScrollLocked(false);
      application.setUpdating(false);
    }

    // update ad location
    LorsaviaTabActivity tabActivity = getLorsaviaApplication().getTabActivity();
    // Tells the shared ad view which screen is showing.
    AdvertisementView adView = tabActivity.getAdView();
    if (adView != null) {
      adView.setAdLocation("Library");
    }
  }

  /**
   * Gallery zoom and pan callbacks need no action on this screen; of the gallery callbacks, only
   * onTap does anything.
   */
  @Override
  public void onZoomStarted() {
  }

  @Override
  public void onZoomEnded() {
  }

  @Override
  public void onPanStarted() {
  }

  @Override
  public void onPanEnded() {
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    boolean ret = false;
    DocumentMetadata document = getLorsaviaApplication().getCurrentDocument();
    // The account menu appears only for subscriber or e-commerce documents; returning false leaves
    // the screen without an options menu.
    if ((document != null && AuthenticationHelper.isSubscriberDocument(document))
        || AuthenticationHelper.isEcommerceDocument(document)) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.account_menu, menu);
      ret = true;
    }
    return ret;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    // The account item opens account management; any other id returns false, so default handling
    // runs.
    case R.id.account:
      AuthenticationHelper.launchManageAccount(LibraryActivity.this);
      return true;
    }
    return false;
  }

  public void updateSubscribeButton(Context context, Button button, DocumentDetails document) {
    // For e-commerce documents, the subscribe button also needs a product of the subscription
    // type; without one it is hidden even when the issue is locked.
    boolean needsSubscribe = !AuthenticationHelper.isDocumentAccessible(document);
    if (AuthenticationHelper.isEcommerceDocument(document)) {
      needsSubscribe = needsSubscribe
        && (purchaseManager.getProductId(document, "subscription") != null);
    }

    // GONE removes the button from the layout, unlike the buy button, which stays INVISIBLE and
    // keeps its space.
    if (needsSubscribe) {
      button.setVisibility(View.VISIBLE);
      // Subscription kinds get a subscribe label; other locked documents only offer sign-in.
      if (AuthenticationHelper.isEcommerceDocument(document)
          || AuthenticationHelper.isSubscriberDocument(document)) {
        button.setText(R.string.subscribe_button);
      }
      else {
        button.setText(R.string.sign_in_button);
      }
      button.setBackgroundDrawable(context.getResources().getDrawable(
          R.drawable.button_background_blue));
    }
    else {
      button.setVisibility(View.GONE);
    }
  }

  public void updateBuyButton(Context context, Button button, DocumentDetails document) {
    if (button != null) {
      // Only a locked e-commerce document can be bought, and it is offered only when a
      // single_issue product id exists for it.
      boolean needsToBeBought = (!AuthenticationHelper.isDocumentAccessible(document)
          && AuthenticationHelper.isEcommerceDocument(document));
 
      if (needsToBeBought) {
        String productId = purchaseManager.getProductId(document,
            "single_issue");
        if (productId != null) {
          button.setVisibility(View.VISIBLE);
          button.setText(R.string.buy_button_buy);
          button.setBackgroundDrawable(context.getResources().getDrawable(
              R.drawable.button_background_blue));
        } else {
          Logger.warn(TAG, "no single issue product available for this document");
          // need to retain size
          button.setVisibility(View.INVISIBLE);
        }
      }
      else {
        // do not display anything if document cannot be bought
        button.setVisibility(View.INVISIBLE);
      }
    }
  }

  public void updateReadButton(Context context, Button button, DocumentDetails document) {
    // Accessible issues show a blue read button; locked ones show a grey preview button.
    if (AuthenticationHelper.isDocumentAccessible(document)) {
      button.setText(R.string.buy_button_read);
      button.setBackgroundDrawable(context.getResources().getDrawable(
          R.drawable.button_background_blue));
    }
    else {
      button.setText(R.string.preview_button);
      button.setBackgroundDrawable(context.getResources().getDrawable(
          R.drawable.button_background_grey));
    }
  }

  public void startPurchase(DocumentMetadata document, String product) {
    // A single issue is bought directly, through Amazon or the BillingService, using the product
    // id looked up for the application's current document. Any other product, null included, opens
    // InAppPurchaseActivity for the given document.
    if (product != null && product.equals("single_issue")) {
      String productId = purchaseManager.getProductId(getLorsaviaApplication().getCurrentDocument(),
          "single_issue");
      if (LorsaviaApplication.isAmazonMarketplace()) {
        purchaseManager.initiateAmazonPurchase(productId);
      } else {
        Logger.debug(TAG, "Requesting purchase for " + product);
        Handler handler = new Handler();
        Logger.debug(TAG, "creating InAppPurchaseObserver ");
        BillingService iab = purchaseManager.getBillingService(null, handler, 
            this, this.getApplicationContext(), service);
        // When no billing service is returned, no purchase request is made.
        if (iab != null) {
          iab.requestPurchase(productId, "inapp", null);
        }
      }
    } else {
      Intent intent = new Intent(this, InAppPurchaseActivity.class);
      ((LorsaviaApplication)this.getApplication()).setCurrentDocument(document);
      startActivity(intent);
      Logger.info(TAG, "launched inapppurchase activity for productType " + product);
    }
  }

  public void selectDocument(CollectionMetadata collection, int currentNumber) {
    List<DocumentMetadata> documents = collection.getDocuments();
    // An index at or past the end of the list is ignored, leaving the current document unchanged.
    if (documents != null && currentNumber < documents.size()) {
      DocumentMetadata document = documents.get(currentNumber);
      if (document != null) {
        // Cached details are used in place of the plain metadata when the application already
        // holds them.
        DocumentDetails documentDetails = getLorsaviaApplication()
          .findDocumentDetails(document);
        if (documentDetails == null) {
          getLorsaviaApplication().setCurrentDocument(document);
        }
        else {
          getLorsaviaApplication().setCurrentDocument(documentDetails);
        }
        // lastPage records the grid position of the chosen issue.
        getLorsaviaApplication().setLastPage(currentNumber);
      }
    }
  }
}
