/*
 * Lets the user sign in by email, buy a subscription or single issue, or restore purchases for the
 * current document of the collection held by the application object, and reopens reading once
 * access is confirmed. onCreate picks an account layout (restore and create-account) or a buy
 * layout, wires the buttons, binds the background service and, outside the Amazon marketplace,
 * sets up a Google Play billing observer. Service replies arrive in onResult keyed by operation
 * id. A subscriber reply leads to a collection request, and the collection reply refreshes the
 * stored collection and current document, then opens the article list, returns to the library or
 * shows a dialog. The flags loginInProgress, finishOnLogin and replicaOpened carry state from the
 * button handlers to those callbacks.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.auth.LoginActivity;
import com.lorsavia.android.AccountingToday.ecommerce.PurchasingObserver;
import com.lorsavia.android.AccountingToday.ecommerce.GooglePlayPurchaseObserver;
import com.lorsavia.android.AccountingToday.ecommerce.PurchaseHelper;
import com.lorsavia.android.AccountingToday.ecommerce.PurchaseObserver;
import com.lorsavia.android.AccountingToday.ecommerce.ResponseHandler;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.operation2.CollectionOperation;
import com.lorsavia.android.AccountingToday.service.operation2.SubscriberOperation;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.InAppProductsMetadata;
import com.lorsavia.webreader.view.data.response.SubscriberMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

public class InAppPurchaseActivity extends LoginActivity implements ServiceListener {

    private static final String TAG = "InAppPurchaseActivity";
    
    /**
     * Intent extra key. Only a true boolean under this key switches onCreate to the account
     * variant; missing extras or false keep the buy screen.
     */
    public static final String ACCOUNT_SCREEN_EXTRA = "account";
    
    /**
     * Shared helper fetched once in the constructor. Every billing call, product id lookup and the
     * unbinding in onDestroy go through it.
     */
    private PurchaseHelper purchaseManager;
    /**
     * Google Play observer, created in onCreate only outside the Amazon marketplace and passed to
     * each getBillingService call.
     */
    private PurchaseObserver purchaseObserver;
    /**
     * Created lazily in onStart on the Amazon marketplace and reused across restarts, so each
     * onStart registers the same instance. onBound later hands it the bound service.
     */
    private PurchasingObserver amazonObserver;
    /**
     * Assigned late in onCreate. The button handlers read the field only when clicked, so they see
     * the created instance.
     */
    private Handler handler;
    // account info
    EditText emailField;
    /**
     * Email captured by login. It is also formatted into the login-failed dialog message.
     */
    private String email;

    /**
     * Assigned only in buy mode from whether the layout has a buy button. It stays false in
     * account mode, and onStart uses it to choose the tracked screen.
     */
    boolean hasBuyButton;
    /**
     * Set by requestSubscriberStatus. Once a later collection reply shows the document accessible,
     * processCollectionMetadata finishes the activity.
     */
    boolean finishOnLogin = false;
    /**
     * True only between a valid email login and the collection reply or a failure. Purchase clicks
     * clear it, so a purchase-driven reply skips the login toast.
     */
    boolean loginInProgress = false;
    /**
     * Guards the Amazon path in processCollectionMetadata, so repeated collection replies open the
     * article list at most once per activity instance.
     */
    boolean replicaOpened = false;
    /**
     * Kept so hideRestoreDialog can dismiss it in onPause. It stays null until the restore button
     * is tapped.
     */
    private AlertDialog restoreDialog = null;

    
    public InAppPurchaseActivity() {
        super();
        // Fetched before onCreate, so the helper is ready for every later lifecycle method and
        // click handler.
        purchaseManager = PurchaseHelper.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        boolean openAccountScreen = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getBoolean(ACCOUNT_SCREEN_EXTRA)) {
                Logger.debug(TAG, "account screen");
                openAccountScreen = true;
            }
        }
        
        setContentView(R.layout.submgmt_buy);
        // Inherited field, assigned before any request can turn loading on.
        loadingMessageId = R.string.loading_wait_message;
        
        emailField = (EditText) findViewById(R.id.account_email);
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only key events carrying Enter are consumed. An editor action with no KeyEvent
                // (event null) returns false, so default handling still runs.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Closes soft input.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    handled = true;
                }
                return handled;
            }
        });
        // initialize UI
        final LorsaviaApplication application = getLorsaviaApplication();
        final String emailadr = application.getEmailAddress();
        // Prefills the stored address so a returning user need not retype it. An empty stored
        // value leaves the field as laid out.
        if (!StringHelper.isEmpty(emailadr)) {
            emailField.setText(emailadr);
        }
        
        Button accessCodeButton = (Button) findViewById(R.id.login_button);
        accessCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null api sends a plain login. The create-account button sends "createAccount"
                // through the same path.
                login(null);
            }
        });
        final CollectionMetadata collection = application.getCollection();
        // Without a collection the screen cannot work, so it finishes. None of the remaining setup
        // runs: no handler, no service binding and no observers.
        if (collection == null) {
            finish();
        } else {
            final DocumentMetadata doc = application.getCurrentDocument();
            if (openAccountScreen) {
                // account screen: hide the buy options
                View buy = findViewById(R.id.submgmt_buy_layout);
                if (buy != null) {
                    buy.setVisibility(View.GONE);
                }
                // the restore button lives inside its own layout
                View restore = findViewById(R.id.submgmt_restore_layout);
                // The button is looked up inside the restore layout. If either view is absent, no
                // restore handler is set.
                Button restoreButton = null;
                if (restore != null) {
                    restoreButton = (Button) restore.findViewById(R.id.restore_button);
                }
                if (restoreButton != null) {
                    restoreButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            final InAppPurchaseActivity activity = InAppPurchaseActivity.this;
                            Logger.debug(TAG, "restoring");
                            // The dialog is shown before restoreTransactions so progress is
                            // visible during the restore. Its Cancel button finishes the activity.
                            showRestoreDialog();
                            purchaseManager.getBillingService(purchaseObserver, handler, activity, getBaseContext(), service).restoreTransactions();
                        }
                    });
                }
                final Button createAccount = (Button) findViewById(R.id.create_account_button);
                if (createAccount != null) {
                    createAccount.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Logger.debug(TAG, "creating account");
                            login("createAccount");
                        }
                    });
                }
            } else {
                final Button createAccount = (Button) findViewById(R.id.create_account_button);
                if (createAccount != null) {
                    createAccount.setVisibility(View.GONE);
                }
                final View restore = findViewById(R.id.submgmt_restore_layout);
                if (restore != null) {
                    restore.setVisibility(View.GONE);
                }
                TextView shortTitle = (TextView) findViewById(R.id.short_title);
                // With no current document the title keeps its layout text.
                if (doc != null) {
                    shortTitle.setText(doc.getShortTitle());
                }
                // Subscription options are hidden only for an e-commerce document that has no
                // subscription product id. Any other case, including a null doc, wires the
                // subscribe button. Example: an e-commerce doc for which getProductId(doc,
                // "subscription") returns null gets both its subscribe layout and its button set
                // to GONE.
                if (doc != null && AuthenticationHelper.isEcommerceDocument(doc) && purchaseManager.getProductId(doc, "subscription") == null) {
                    View subscribe = findViewById(R.id.submgmt_subscribe_layout);
                    if (subscribe != null) {
                        subscribe.setVisibility(View.GONE);
                    }
                    final Button subscribeButton = (Button) findViewById(R.id.subscribe_button);
                    if (subscribeButton != null) {
                        subscribeButton.setVisibility(View.GONE);
                    }
                } else {
                    final Button subscribeButton = (Button) findViewById(R.id.subscribe_button);
                    subscribeButton.setText(R.string.subscribe_button);
                    subscribeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Clearing the flag makes the collection reply that follows a purchase
                            // skip the login-toast branch of processCollectionMetadata.
                            loginInProgress = false;
                            final InAppPurchaseActivity activity = InAppPurchaseActivity.this;
                            Logger.debug(TAG, "Requesting purchase for subscription");
                            final String subscriptionPid = purchaseManager.getProductId(doc, "subscription");
                            // On Amazon a null product id is logged and no purchase starts. On
                            // Google Play the id is passed as is, with item type "subs".
                            if (LorsaviaApplication.isAmazonMarketplace()) {
                                if (subscriptionPid != null) {
                                    purchaseManager.initiateAmazonPurchase(subscriptionPid);
                                } else {
                                    Logger.error(TAG, "not calling initiateAmazonPurchase: productId is null");
                                }
                            } else {
                                purchaseManager.getBillingService(purchaseObserver, handler, activity, getBaseContext(), service).requestPurchase(subscriptionPid, "subs", null);
                            }
                        }
                    });
                }
                final Button buyButton = (Button) findViewById(R.id.buy_button);
                // Recorded for onStart, which runs after onCreate and picks the tracked screen
                // from it.
                hasBuyButton = (buyButton != null);
                if (buyButton != null) {
                    buyButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            loginInProgress = false;
                            final InAppPurchaseActivity activity = InAppPurchaseActivity.this;
                            Logger.debug(TAG, "Requesting purchase for single_issue");
                            // The current document is read at click time, not the doc captured in
                            // onCreate, so the lookup follows any change made by a collection
                            // reply.
                            final String singleIssuePid = purchaseManager.getProductId(getLorsaviaApplication().getCurrentDocument(), "single_issue");
                            if (LorsaviaApplication.isAmazonMarketplace()) {
                                purchaseManager.initiateAmazonPurchase(singleIssuePid);
                            } else {
                                // "inapp" marks a one-time purchase, unlike the "subs" type used
                                // for the subscription button.
                                purchaseManager.getBillingService(purchaseObserver, handler, activity, getBaseContext(), service).requestPurchase(singleIssuePid, "inapp", null);
                            }
                        }
                    });
                }

            }
            final Button previewButton = (Button) findViewById(R.id.preview_button);
            if (previewButton != null) {
                previewButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens the article list for the document captured when onCreate ran,
                        // which may be null.
                        openArticleList(doc);
                    }
                });
            }
            accessCodeButton.setEnabled(true);

            // Binding leads to onBound, which requests the product list. Until then service is
            // null, so login and requestSubscriberStatus queue nothing.
            bindLorsaviaService();

            handler = new Handler();
            Logger.debug(TAG, "creating InAppPurchaseObserver ");

            // contact us message
            String contactUs = BrowserActivity.buildLink(collection.getContactUs(), getString(R.string.contact_us));
            String contactUsText = getString(R.string.questions) + " " + contactUs;
            final TextView contactUsView = (TextView) findViewById(R.id.contact_us_view);
            contactUsView.setMovementMethod(LinkMovementMethod.getInstance());
            contactUsView.setText(Html.fromHtml(contactUsText), TextView.BufferType.SPANNABLE);
            
            // Google Play setup only. On Amazon, observer registration happens in onStart instead.
            if (!LorsaviaApplication.isAmazonMarketplace()) {
                ResponseHandler.register(purchaseObserver);
                purchaseObserver = new GooglePlayPurchaseObserver(this, handler);
                // Called for its side effect of setting up the billing service with the new
                // observer before any button is pressed. The return value is discarded.
                purchaseManager.getBillingService(purchaseObserver, handler, this, getBaseContext(), service);
            }
        } // else == collection is not null
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        if (LorsaviaApplication.isAmazonMarketplace()) {
            // Requested on every resume. The reply goes to the observer that onStart registered,
            // since onStart runs before onResume.
            PurchasingManager.initiateGetUserIdRequest();
        }
    }
    
    @Override 
    public void onStart() {
        super.onStart();
        if (hasBuyButton) {
            // On the account screen hasBuyButton is false, so the sign-in screen is tracked
            // instead.
            Tracker.trackInAppPurchaseScreen();
        } else {
            Tracker.trackSignInScreen();
        }
        if (LorsaviaApplication.isAmazonMarketplace()) {
            if (amazonObserver == null) {
                // The service may still be null here. onBound passes it to the observer later
                // through setService.
                amazonObserver = new PurchasingObserver(this, service);
            } 
            PurchasingManager.registerObserver(amazonObserver);
        }
    }
    
    @Override
    public void onResult(WSBase payload, int id) {
        Logger.debug(TAG, "didFinishServiceOperation " + id);
        // only a validated receipt keeps the loading indicator on
        boolean keepLoading = false;
        if (payload != null) {
            switch (id) {
                case 2: {
                    processCollectionMetadata(payload);
                    // A ReplicaActivity recorded as main activity marks this reply as following a
                    // purchase. The main activity is cleared and vertical scrolling locked, and on
                    // Amazon the article list is opened here directly.
                    if (getLorsaviaApplication().getMainActivity() != null && getLorsaviaApplication().getMainActivity() instanceof ReplicaActivity) {
                        Logger.debug(TAG, "got call back from successful purchase");
                        getLorsaviaApplication().setMainActivity(null);   
                        getLorsaviaApplication().setVerticalScrollLocked(true);
                        if (LorsaviaApplication.isAmazonMarketplace()) {
                            openArticleList(getLorsaviaApplication().getCurrentDocument());
                        }
                    }
                    break;
                    
                }
                case 8: {
                    // Subscriber replies produced by login are handled here.
                    handleSubscriberMetadata(payload);
                    break;
                }
                case 11: {
                    // Only an InAppProductsMetadata payload updates the helper's product data and
                    // nonce. Any other type is logged and ignored.
                    if (payload instanceof InAppProductsMetadata) {
                        purchaseManager.setProductData(((InAppProductsMetadata)payload).getDocumentData());
                        purchaseManager.setNonce(((InAppProductsMetadata)payload).getAndroidNonce());
                    } else {
                        Logger.warn(TAG, "Payload is not InAppProductsMetadata!");
                    }
                    break;
                }
                case 12: {
                    // Marks the application as updating and requests the subscriber's collection.
                    // keepLoading keeps the indicator on until that reply arrives.
                    getLorsaviaApplication().setUpdating(true);
                    requestSubscriberStatus();
                    keepLoading = true;
                    break;
                }
                default:
                    break;
            }
        }
        // Applied last, so it overrides any setLoading call made by the handlers above. Loading
        // stays on only after id 12.
        setLoading(keepLoading);
    }

    /**
     * Stores the new collection and updates document authorization. It then swaps the current
     * document for the refreshed entry with the same id, reloads it, and chooses between opening
     * reading, returning to the library, a no-access dialog or the login-failed dialog.
     */
    public void processCollectionMetadata(WSBase payload) {
        setLoading(false);
        if (payload != null) {
            final CollectionMetadata collection = (CollectionMetadata) payload; 
            final LorsaviaApplication application = (LorsaviaApplication) getApplication();
            application.setCollection(collection);
            // Captured before replacement so its id can be matched against the refreshed list.
            final DocumentMetadata oldDocument = application.getCurrentDocument();
            application.updateDocumentAuthorization(collection.getDocuments());
            for (DocumentMetadata doc : collection.getDocuments()) {
                // If several entries share the id, the last match wins. If none match, the current
                // document is left unchanged.
                if (oldDocument.getDocumentId() == doc.getDocumentId()) {
                    application.setCurrentDocument(doc);
                }
            }
            loadDocument();
            // The branches below test the inherited document field after the reload. A null
            // document also takes the success branch.
            if (document == null || AuthenticationHelper.isDocumentAccessible(document)) {
                setLoading(false);
                // The toast and navigation run only for a login started on this screen with a
                // stored email. Purchase clicks clear loginInProgress, so their replies fall to
                // the Amazon branch or do nothing here.
                if (application.getEmailAddress() != null && loginInProgress) {
                    showLoginToast();
                    // A LibraryActivity as main activity means the user came from the library.
                    // Clearing it returns there instead of opening the replica.
                    if (application.getMainActivity() instanceof LibraryActivity) {
                        Logger.debug(TAG, "returning to library");
                        application.setMainActivity(null);
                    } else {
                        Logger.debug(TAG, "opening replica");
                        openArticleList(document);
                    }
                } else if (LorsaviaApplication.isAmazonMarketplace()) {
                    if (application.getMainActivity() instanceof LibraryActivity) {
                        Logger.debug(TAG, "returning to library");
                        application.setMainActivity(null);
                    } else {
                        // make sure the replica is opened only once
                        Logger.debug(TAG, "opening replica");
                        if (!replicaOpened) {
                            openArticleList(document);
                            replicaOpened = true;
                        }
                    }
                }
                // finishOnLogin is set by requestSubscriberStatus, so the screen closes only after
                // a refresh it requested.
                if (finishOnLogin) {
                    finish();
                }
            } else if (document != null) {
                NoAccessDialog.showNoAccessDialog(this, false, document);
                finish();
            } else {
                showLoginFailedDialog();
            }
        }
        // Cleared on every path, including a null payload, so a later reply cannot reuse the login
        // toast.
        loginInProgress = false;
    }

    @Override
    public void onFailure(WSBase result, int id) {
        Logger.debug(TAG, "didFailServiceOperation");
        loginInProgress = false;
    }

    @Override
    public void onBound() {
        Logger.debug(TAG, "serviceConnected");
        if (isOffline()) {
            showOfflineDialog();
        } else {
            // request the in-app product ids from the server
            purchaseManager.requestProductList(service, this, getBaseContext());
        }
        // On Amazon, if onStart has not yet created the observer, the service goes to the helper
        // instead.
        if (LorsaviaApplication.isAmazonMarketplace() && amazonObserver != null) {
            amazonObserver.setService(service);
        } else {
            PurchaseHelper.getInstance().setLorsaviaService(service);
        }
    }

    @Override
    public void onUnbound() {
        Logger.debug(TAG, "serviceDisconnected");
    }


    /**
     * Hides the keyboard, then checks the typed email. An invalid address shows a toast and sends
     * nothing. A valid one is stored in the application and sent in a subscriber request, with api
     * passed along as given.
     */
    private void login(String api) {
        Logger.info(TAG, "login");
        // hide soft keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        email = emailField.getText().toString();
        if (!StringHelper.isValidEmail(email)) {
            Toast.makeText(this, R.string.email_error_text, Toast.LENGTH_SHORT).show();
            loginInProgress = false;
        } else {
            setLoading(true);
            loginInProgress = true;
            final LorsaviaApplication application = (LorsaviaApplication) getApplication();
            application.setEmailAddress(email);
            // The request needs the bound service. Before onBound, nothing is queued.
            if (service != null) {
                SubscriberOperation operation = SubscriberOperation.createSubscriberRequestWithEmail(InAppPurchaseActivity.this, service, this,
                        email, api);
                service.enqueueRequest(operation, this);
            }
        }
    }

    /**
     * A non-success status chooses a dialog: a message containing deviceLimitReached shows the
     * device limit dialog, no existing subscriber shows login-failed, and anything else shows
     * unavailable. On success the subscriber id is saved and the collection is requested. A
     * payload of another type is treated as unavailable.
     */
    private void handleSubscriberMetadata(WSBase payload) {
        if (payload instanceof SubscriberMetadata) {
            final SubscriberMetadata subscriberMetadata = (SubscriberMetadata) payload;
            if (!subscriberMetadata.getStatus().equals("success")) {
                // Something is wrong on the service side. Fail login.
                if (subscriberMetadata.getMessage().contains("deviceLimitReached")) {
                    showDeviceLimitDialog();
                } else if (!subscriberMetadata.foundExistingSubscriber()) {
                    // We could not find an existing subscriber on our side for
                    // the provided email address.
                    showLoginFailedDialog();
                } else {
                    showLoginUnavailableDialog();
                }
                setLoading(false);
            } else {
                // Save the subscription to the preferences here.
                final LorsaviaApplication application = (LorsaviaApplication) getApplication();
                // A null subscriber id keeps the id stored earlier.
                if (subscriberMetadata.getSubscriberId() != null) {
                    application.setSubscriptionId(subscriberMetadata.getSubscriberId());
                }
                application.setVerticalScrollLocked(true);
                // Preferences are saved before the collection request, so the subscriber id
                // persists whatever that request returns.
                application.savePreferences();
                requestSubscriberStatus();
                Tracker.noOpFlagE(true);
            }
        } else {
            showLoginUnavailableDialog();
            setLoading(false);
        }
    }

    private void requestSubscriberStatus() {
        // Set even when the service is null, so any later accessible collection reply closes the
        // screen.
        finishOnLogin = true;
        // loading subscriber status
        if (service != null) {
            // send updateCollection request to WS
            final CollectionOperation operation = CollectionOperation.create(InAppPurchaseActivity.this, service, this);
            service.enqueueRequest(operation, this);
            setLoading(true);
        }
    }

    /*
     * called when no existing subscriber was found for the email address
     */
    public void showLoginFailedDialog() {
        // runOnUiThread lets callers on any thread show the dialog.
        Tracker.noOpFlagE(false);
        runOnUiThread(new Runnable() {
            public void run() {
                setLoading(false);
                // String.format inserts the email into the login_failed text. The result is parsed
                // as HTML for the message.
                String title = String.format(getString(R.string.login_failed), email);

                new AlertDialog.Builder(InAppPurchaseActivity.this)
                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Check if the current collection supports purchases.
                                final CollectionMetadata collection = getLorsaviaApplication().getCollection();
                                // For an e-commerce collection, a subscription purchase of the
                                // current document starts. Otherwise the manage-account URL opens,
                                // falling back to the contact URL when the first is empty.
                                if (AuthenticationHelper.isEcommerceCollection(collection, false)) {
                                    // Initiate the purchase
                                    PurchaseHelper.getInstance().purchaseDocument(InAppPurchaseActivity.this, getLorsaviaApplication().getCurrentDocument(),
                                            "subscription");
                                    Tracker.trackSubscribePageOpened();
                                } else {
                                    String manageAccount = StringHelper.firstNonEmpty(collection.getManageAccountUrl(), collection
                                            .getContactUs());
                                    openLink(manageAccount);
                                }
                            }
                        }).setNegativeButton(R.string.close, null).setIcon(R.drawable.icon).setMessage(Html.fromHtml(title)).create().show();
            }
        });
    }

    /*
     * called when the login service is unavailable
     */
    public void showLoginUnavailableDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                setLoading(false);
                final String title = getString(R.string.login_unavailable);
                // OK finishes the activity, leaving the screen after an unavailable login.
                new AlertDialog.Builder(InAppPurchaseActivity.this).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setIcon(R.drawable.icon).setMessage(title).create().show();
            }
        });
    }

    /* called when the response from the service is that max device limit reached */
    public void showDeviceLimitDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                setLoading(false);
                final String title = getString(R.string.device_limit_reached);
                // OK only dismisses. Help opens the manage-account link, or the contact URL when
                // that link is empty.
                new AlertDialog.Builder(InAppPurchaseActivity.this).setPositiveButton(android.R.string.ok, null).setNegativeButton(R.string.help,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // open manage account link
                                CollectionMetadata collection = getLorsaviaApplication().getCollection();
                                String manageAccount = StringHelper.firstNonEmpty(collection.getManageAccountUrl(), collection.getContactUs());

                                openLink(manageAccount);
                            }
                        }).setIcon(R.drawable.icon).setMessage(Html.fromHtml(title)).create().show();
            }
        });
    }

    /**
     * Shows the login_toast layout centered vertically for the long duration, with texts as laid
     * out.
     */
    public void showLoginToast() {
        final LayoutInflater inflater = this.getLayoutInflater();
        final View toastRoot = inflater.inflate(R.layout.login_toast, (ViewGroup) findViewById(R.id.login_toast_root));
        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
    }

    public void showPurchaseSuccessToast() {
        final LayoutInflater inflater = this.getLayoutInflater();
        // Uses the same layout as the login toast, replacing its title and message texts with
        // purchase-success strings.
        final View toastRoot = inflater.inflate(R.layout.login_toast, (ViewGroup) findViewById(R.id.login_toast_root));
        ((TextView) toastRoot.findViewById(R.id.toast_title)).setText(R.string.login_refurl_successful);
        ((TextView) toastRoot.findViewById(R.id.toast_message)).setText(R.string.purchase_successful);
        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
    }
    
    /**
     * Built on the UI thread and kept in restoreDialog so onPause can dismiss it. Cancel closes
     * the dialog and finishes the activity, leaving the restore screen.
     */
    public void showRestoreDialog() {
        Logger.debug(TAG, "showRestoreDialog");
        runOnUiThread(new Runnable() {
            public void run() {
                final String title = getString(R.string.restore_in_progress);
                restoreDialog = new AlertDialog.Builder(InAppPurchaseActivity.this).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        InAppPurchaseActivity.this.finish();
                    }
                })
                    .setIcon(R.drawable.icon)
                    .setMessage(Html.fromHtml(title))
                    .create();
                restoreDialog.show();
            }
        });
    }
    
    public void showToast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    public void hideRestoreDialog() {
        Logger.debug(TAG, "hideRestoreDialog");
        // The null check covers a pause before the restore button was ever tapped.
        if (restoreDialog != null) restoreDialog.dismiss();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the restore dialog from outliving the visible screen.
        hideRestoreDialog();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing service obtained through getBillingService during onCreate and the
        // click handlers.
        purchaseManager.unBindBillingService();
    }
    
    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed");
        // when going back to the library, make sure we are not opening the replica
        getLorsaviaApplication().setMainActivity(null);
        // A selected document becomes current again, the selection is cleared, and the document
        // index is reset from the reading position before going back.
        if (getLorsaviaApplication().getSelectedDocument() != null) {
            getLorsaviaApplication().setCurrentDocument(getLorsaviaApplication().getSelectedDocument());
            getLorsaviaApplication().setSelectedDocument(null);
            getLorsaviaApplication().setDocumentIndex(getLorsaviaApplication().getReadingPosition());
        }
        super.onBackPressed();
    }

    private enum AccountType {
        MANAGED, UNMANAGED, SUBSCRIPTION
    }

}
