/*
 * Serves as the base screen that the other screens extend. In onCreate it starts binding
 * LorsaviaService through a ServiceBinder, and it gets the service's answers through the
 * ServiceListener callbacks, which subclasses override. It holds the state those screens share:
 * the bound service, the loading dialog, a single network receiver and a ContentAdapter that is
 * made when first asked for. onDestroy releases all of them. The open* methods hand data to the
 * next screen either in Intent extras or through LorsaviaApplication, so the setter must run
 * before startActivity. Requests are queued with this screen as their tag, which is what lets
 * disconnectService cancel them.
 */
package com.lorsavia.android.AccountingToday.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.adapters.ContentAdapter;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.ServiceBinder;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.operation2.DocumentOperation;
import com.lorsavia.android.AccountingToday.service.operation2.SubscriberOperation;
import com.lorsavia.cms.data.ArticleData;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.MessageData;
import com.lorsavia.webreader.view.data.response.PageMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's screens (all but the tab host): binds LorsaviaService, shows the loading
 * dialog, watches the network and opens the other screens.
 */
public class LorsaviaActivity extends Activity implements ServiceListener {
    private static final String TAG = "LorsaviaActivity";

    /** Dialog id of the service's message, shown by the library on first launch. */
    public static final int DIALOG_MESSAGE = 5;

    /**
     * Stays null until setService is called, so every use in this class checks it for null before
     * queuing a request.
     */
    protected LorsaviaService service;

    /** String id of the loading dialog's text; 0 gives the default text. */
    protected int loadingMessageId;

    /**
     * Holds at most one receiver at a time. registerConnectivityListener replaces it and onDestroy
     * unregisters it.
     */
    protected BroadcastReceiver connectivityReceiver;

    /**
     * Created in onCreate. disconnectService and isServiceBound check it for null because they may
     * run before that.
     */
    private ServiceBinder binder;
    /**
     * Stops a second bindToService call while a bind is pending or done. disconnectService resets
     * it so that a later bindLorsaviaService binds again.
     */
    private boolean bindRequested;
    /**
     * Set and cleared only inside setLoading's UI-thread runnable. It is non-null from show until
     * it is hidden with setLoading(false).
     */
    private ProgressDialog loadingDialog;
    private ContentAdapter adapter;

    /** Told when the network comes and goes. */
    public interface ConnectivityListener {
        void onConnected();

        void onDisconnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity serves as both the context and the listener of the binder.
        binder = new ServiceBinder(this, this);
        bindLorsaviaService();
    }

    /** Each screen has its own analytics session while it shows. */
    @Override
    protected void onStart() {
        super.onStart();
        Tracker.startSession(this);
    }

    @Override
    protected void onStop() {
        Tracker.endSession(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the binding, the receiver and the dialog are released
        // while the activity is still alive. A receiver left registered or a dialog left showing
        // leaks when the activity is destroyed.
        disconnectService();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public LorsaviaApplication getLorsaviaApplication() {
        return (LorsaviaApplication) getApplication();
    }

    /** Binds LorsaviaService unless it is bound or being bound; onBound follows. */
    public void bindLorsaviaService() {
        // Example: two calls in a row call bindToService once. After disconnectService, the next
        // call binds again.
        if (!bindRequested) {
            bindRequested = true;
            binder.bindToService();
        }
    }

    /** Cancels this screen's requests and unbinds the service. */
    public void disconnectService() {
        if (service != null) {
            // The requests in this class are queued with this activity as their tag, so this
            // cancels exactly this screen's pending requests.
            service.cancelRequestsByTag(this);
        }
        if (binder != null) {
            binder.unbindFromService();
        }
        bindRequested = false;
    }

    public boolean isServiceBound() {
        // Returns false before onCreate, when binder is still null.
        return binder != null && binder.isBound();
    }

    public LorsaviaService getService() {
        return service;
    }

    public void setService(LorsaviaService service) {
        this.service = service;
    }

    @Override
    public void onBound() {
    }

    @Override
    public void onUnbound() {
    }

    @Override
    public void onFailure(WSBase responseObject, int requestType) {
    }

    @Override
    public void onResult(WSBase responseObject, int requestType) {
    }

    /** Shows or hides the loading dialog; may be called from any thread. */
    public void setLoading(final boolean loading) {
        // Dialogs must be touched on the UI thread. runOnUiThread runs the code at once when it is
        // already on that thread and posts it otherwise.
        runOnUiThread(new Runnable() {
            public void run() {
                // A second dialog is never stacked on a visible one, and none is shown on a screen
                // that is finishing.
                if (loading && !isLoading() && !isFinishing()) {
                    loadingDialog = new ProgressDialog(LorsaviaActivity.this);
                    // Example: loadingMessageId 0 shows R.string.loading_wait_message. Any other
                    // value is used as the string id.
                    loadingDialog.setMessage(getString(loadingMessageId != 0 ? loadingMessageId
                            : R.string.loading_wait_message));
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            // When Back cancels the dialog, the field still holds it but it is no
                            // longer showing. isLoading then returns false, and the next
                            // setLoading(true) creates a new dialog.
                            isInteractionLocked();
                        }
                    });
                    loadingDialog.show();
                } else if (!loading && loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Called when Back cancels the loading dialog; returns true when the screen handled it.
     */
    public boolean isInteractionLocked() {
        return false;
    }

    public boolean isOffline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline. A network that is still connecting counts as
        // online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo == null || !netInfo.isConnectedOrConnecting();
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Replaces the earlier listener; it hears each change of the network after registration.
     */
    public void registerConnectivityListener(final ConnectivityListener listener) {
        // Unregistering the earlier receiver keeps a single listener active and avoids leaking the
        // old receiver.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Registering for CONNECTIVITY_ACTION delivers the last sticky broadcast at once.
                // Skipping it means the listener hears only changes that happen after
                // registration.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                if (isOffline()) {
                    listener.onDisconnected();
                } else {
                    listener.onConnected();
                }
            }
        };
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Shows the tab host on the tab the "back to" position names, or on the current tab. */
    public void openTabs() {
        LorsaviaApplication app = getLorsaviaApplication();
        // A current position of 0 or more is a pending "back to" tab. It becomes the tab index and
        // is reset to -1 so it applies only once. Example: position 2 makes tab index 2, position
        // becomes -1, then showTab(2).
        if (app.getCurrentPosition() >= 0) {
            app.setCurrentTabIndex(app.getCurrentPosition());
            app.setCurrentPosition(-1);
        }
        showTab(app.getCurrentTabIndex());
    }

    /**
     * Opens the "issues" tab on the document. The tab host starts again, so that its article list
     * loads the document that is now current.
     */
    public void openArticleList(DocumentMetadata document) {
        if (document != null) {
            getLorsaviaApplication().setCurrentDocument(document);
        }
        // Tab 0 is the issues tab that the article list lives in.
        getLorsaviaApplication().setCurrentTabIndex(0);
        Intent intent = new Intent(this, LorsaviaTabActivity.class);
        // With CLEAR_TOP, a running tab host has the screens above it closed and is started again,
        // so its list picks up the new current document.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void showTab(int index) {
        // Inside the tab host, only the tab is switched. Otherwise, or for a negative index, the
        // tab host is brought to the front with REORDER_TO_FRONT, which reuses its running
        // instance when there is one.
        if (getParent() instanceof LorsaviaTabActivity && index >= 0) {
            ((LorsaviaTabActivity) getParent()).getTabHost().setCurrentTab(index);
        } else {
            Intent intent = new Intent(this, LorsaviaTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /** Market links open the store; mail links an e-mail; others the in-app browser. */
    public void openLink(String url) {
        if (url == null) {
            return;
        }
        // Market links are handed to whichever app handles that scheme.
        if (url.startsWith("market://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (url.startsWith("mailto:")) {
            sendEmail(url);
        } else {
            // The URL is passed through LorsaviaApplication, not through the intent.
            getLorsaviaApplication().setExtBrowserUrl(url);
            startActivity(new Intent(this, BrowserActivity.class));
        }
    }

    public void sendEmail(String mailtoUrl) {
        // ACTION_SENDTO with a mailto URI offers only mail apps. startActivity throws
        // ActivityNotFoundException when no app can handle it.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(mailtoUrl)));
    }

    /** Fetches the document's details unless they are known; the answer comes as type 13. */
    public void openDocument(DocumentMetadata document) {
        // A null document, or one whose details the application already holds, sends no request,
        // so calling this again does not fetch again.
        if (document != null && getLorsaviaApplication().findDocumentDetails(document) == null) {
            openDocumentService(document, false);
        }
    }

    /**
     * Asks the service for the document's details; first puts the request ahead of waiting ones.
     */
    public void openDocumentService(DocumentMetadata document, boolean first) {
        if (service != null && document != null) {
            DocumentOperation op = DocumentOperation.createDocumentRequest(this, service, this,
                    document.getUrl(), this);
            // Both branches tag the request with this screen, so disconnectService can cancel it.
            if (first) {
                service.enqueueRequestFirst(op, this);
            } else {
                service.enqueueRequest(op, this);
            }
        }
    }

    public void openArticle(String articleId, boolean isFeed, String[] articleIds, int[] documentIds) {
        // articleIds and documentIds travel with the article so the article view can page through
        // them. BrowserWebViewClient passes null for documentIds.
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra(ArticleActivity.EXTRA_CURRENT_ARTICLE_ID, articleId);
        intent.putExtra(ArticleActivity.EXTRA_IS_FEED, isFeed);
        intent.putExtra(ArticleActivity.EXTRA_ARTICLE_ID_LIST, articleIds);
        intent.putExtra(ArticleActivity.EXTRA_DOCUMENT_ID_LIST, documentIds);
        startActivity(intent);
    }

    public void openReplica(DocumentMetadata document) {
        if (document != null) {
            // A null document keeps whichever document is already current. The document is handed
            // over through the application, not the intent.
            getLorsaviaApplication().setCurrentDocument(document);
        }
        startActivity(new Intent(this, ReplicaActivity.class));
    }

    /** Lists the links of the pages shown. */
    public void openActives(List<PageMetadata> pages) {
        // The pages are handed over through the application, so they must be set before the screen
        // starts.
        getLorsaviaApplication().setPages(pages);
        startActivity(new Intent(this, ActivesActivity.class));
    }

    public void openMediaPlayer(String url, String title, String page) {
        Intent intent = new Intent(this, MediaPlayerActivity.class);
        intent.putExtra(MediaPlayerActivity.EXTRA_URL, url);
        intent.putExtra(MediaPlayerActivity.EXTRA_TITLE, title);
        intent.putExtra(MediaPlayerActivity.EXTRA_PAGE, page);
        startActivity(intent);
    }

    public void openModule(String url, String moduleType, String docUrl, String page, String title) {
        Intent intent = new Intent(this, ModuleActivity.class);
        intent.putExtra(ModuleActivity.EXTRA_URL, url);
        intent.putExtra(ModuleActivity.EXTRA_MODULE_TYPE, moduleType);
        intent.putExtra(ModuleActivity.EXTRA_DOCUMENT, docUrl);
        intent.putExtra(ModuleActivity.EXTRA_PAGE, page);
        intent.putExtra(ModuleActivity.EXTRA_MODULE_TITLE, title);
        startActivity(intent);
    }

    public void shareArticle(ArticleData article) {
        // article must not be null. Its title becomes the subject and its share URL the text.
        share(article.getTitle(), article.getShareUrl());
    }

    public void shareDocument(String shareUrl, DocumentMetadata document, String source) {
        Logger.debug(TAG, "share from " + source);
        // A null document gives a share with no subject.
        share(document != null ? document.getShortTitle() : null, shareUrl);
    }

    private void share(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(R.string.share_button)));
    }

    /**
     * The parameters of an in-app document link (the collection's scheme, as in
     * "lorsaviacollection://document?url=...&page=2"), or null for any other link.
     */
    public Map<String, String> parseUrlParams(String url) {
        // The prefix is the app_url string with its underscores removed. Only URLs that start with
        // it are parsed.
        String scheme = getString(R.string.app_url).replaceAll("_", "");
        if (url == null || !url.startsWith(scheme)) {
            return null;
        }
        // Each query parameter becomes one entry, and a repeated name keeps its first value.
        // Example: "...?url=x&page=2" gives {url=x, page=2}. A matching URL with no query gives an
        // empty map, not null.
        Map<String, String> params = new HashMap<String, String>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    public void showOfflineDialog() {
        showMessage(R.string.offline_message);
    }

    public void showSearchOfflineDialog() {
        showMessage(R.string.search_offline_message);
    }

    public void showMenuOfflineDialog() {
        showMessage(R.string.menu_offline_message);
    }

    private void showMessage(int messageId) {
        // A null button listener means OK only closes the dialog.
        new AlertDialog.Builder(this).setMessage(messageId)
                .setPositiveButton(R.string.alert_dialog_ok, null).show();
    }

    /** Paged-article issues show articles as pages of the web reader, not as a replica. */
    public boolean isUnsupportedReplica(DocumentMetadata document) {
        return document != null && document.isUsePagedArticles();
    }

    public void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // The web view's application cache is kept in this app's cache directory. LOAD_DEFAULT
        // uses cached pages while they are valid.
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /** The store of saved and visited articles. */
    public ContentAdapter getAdapter() {
        // Made once and shared by this screen. Callers must call open() on it before any query,
        // because its database is set only there.
        if (adapter == null) {
            adapter = new ContentAdapter(this);
        }
        return adapter;
    }

    /** @param rowId the saved row, or 0 when saving failed */
    public void onArticleSaved(long rowId) {
        // saveArticle returns -1 when the insert fails, so any row id that is not positive shows
        // the failure toast.
        Toast.makeText(this, rowId > 0 ? R.string.article_saved : R.string.article_not_saved,
                Toast.LENGTH_SHORT).show();
    }

    /** Puts a view of the layout in place of the old view and returns it. */
    public View replaceView(View old, int layoutId) {
        // old must already sit in a ViewGroup. The new view is inflated without being attached,
        // then placed at old's index with old's layout params, so it takes exactly old's place.
        ViewGroup parent = (ViewGroup) old.getParent();
        int index = parent.indexOfChild(old);
        View view = LayoutInflater.from(this).inflate(layoutId, parent, false);
        parent.removeViewAt(index);
        parent.addView(view, index, old.getLayoutParams());
        return view;
    }

    /** Hook: a list finished loading. */
    protected void onLoadComplete() {
    }

    /** A web page finished loading: ends the loading dialog. */
    public void onPageLoaded(WebView view, String url) {
        // Ends the loading dialog that the screen showed before the page started loading.
        setLoading(false);
    }

    /** Hook: a web page failed to load. */
    public void onPageFailed(WebView view, String url) {
    }

    /**
     * Wires the e-mail sign-in of screens whose layout has it: a valid e-mail is asked of the
     * subscriber service, whose answer comes as type 8.
     */
    public void initLoginView() {
        final View emailField = findViewById(R.id.account_email);
        View loginButton = findViewById(R.id.login_button);
        // Screens whose layout lacks the field or the button get no sign-in wiring.
        if (emailField == null || loginButton == null) {
            return;
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The sign-in field must be an EditText. Spaces around the address are trimmed
                // before it is checked.
                String email = ((EditText) emailField).getText().toString().trim();
                if (!StringHelper.isValidEmail(email)) {
                    showMessage(R.string.email_error_text);
                    return;
                }
                // The address is stored before the request, so an answer handler can read it.
                // SubMgmtLoginActivity puts it in its failure message.
                getLorsaviaApplication().setEmailAddress(email);
                if (service != null) {
                    // The dialog is shown only when a request is actually queued. The screen's
                    // answer handler must hide it again.
                    setLoading(true);
                    service.enqueueRequest(SubscriberOperation.createSubscriberRequestWithEmail(
                            LorsaviaActivity.this, service, LorsaviaActivity.this, email, null),
                            LorsaviaActivity.this);
                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_MESSAGE) {
            // Managed dialogs are created once per id and then reused, so the text is whatever
            // message the application held when this dialog was first shown. A missing message
            // gives an empty dialog.
            MessageData message = getLorsaviaApplication().getMessageData();
            return new AlertDialog.Builder(this)
                    .setMessage(message != null ? message.getMessage() : "")
                    .setPositiveButton(R.string.alert_dialog_ok, null).create();
        }
        return super.onCreateDialog(id);
    }
}
