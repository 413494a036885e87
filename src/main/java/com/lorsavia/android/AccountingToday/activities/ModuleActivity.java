package com.lorsavia.android.AccountingToday.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Picture;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.helpers.BrowserChromeClient;
import com.lorsavia.android.AccountingToday.helpers.Logger;
import com.lorsavia.android.AccountingToday.helpers.StringHelper;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.lorsavia.webreader.view.data.response.WSBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a module in a web view, keeping the loading indicator on until the first picture is drawn. Anchors whose url
 * starts with texteritymodule://external/ are tracked and opened with openLink.
 */
public class ModuleActivity extends LorsaviaActivity
{
    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_DOCUMENT = "DOCUMENT";
    public static final String EXTRA_PAGE = "PAGE";
    public static final String EXTRA_MODULE_TYPE = "MODULE_TYPE";
    public static final String EXTRA_MODULE_TITLE = "MODULE_TITLE";

    private static final String LOG_TAG = "ModuleActivity";

    public static final Pattern MODULE_URL_PATTERN = Pattern.compile("^texteritymodule://(\\w*)/?");

    private WebView webView;
    /**
     * Intent that loadModule last loaded; onConfigurationChanged reloads the module from it.
     */
    private Intent intent;
    private String moduleType;

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.module);

        // Loading stays on until the picture listener installed in loadModule reports drawn
        // content.
        setLoading(true);

        Bundle extras = this.getIntent().getExtras();
        String page = extras.getString(ModuleActivity.EXTRA_PAGE);
        String url = extras.getString(ModuleActivity.EXTRA_URL);
        String moduleType = extras.getString(ModuleActivity.EXTRA_MODULE_TYPE);

        String title = extras.getString(ModuleActivity.EXTRA_MODULE_TITLE);
        // The tracker always receives a title, falling back to Untitled when the extra is absent.
        if (title == null)
        {
            title = "Untitled";
        }
        String slug = "";
        DocumentMetadata document = getLorsaviaApplication().getCurrentDocument();
        Tracker.trackOpenedModule(document, page, title, slug, moduleType);

        loadModule(getIntent());
    }

    private void loadModule(Intent intent)
    {
        this.intent = intent;
        Bundle extras = this.intent.getExtras();
        String url = extras.getString(ModuleActivity.EXTRA_URL);
        moduleType = extras.getString(ModuleActivity.EXTRA_MODULE_TYPE);

        // Looked up on every call because onConfigurationChanged inflates the layout again before
        // calling here, which replaces the web view.
        webView = (WebView) this.findViewById(R.id.module_web_view);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Disable zooming in modules
        webSettings.setSupportZoom(false);
        webSettings.setSavePassword(true);
        // Modules are always fetched from the network rather than the web cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        String moduleUrl = StringHelper.appendQueryParam(url, "platform", "android");
        // Turn off the ad for slideshow and animation modules unless isPortrait()
        if (!isPortrait() && (moduleType.equalsIgnoreCase("slideshow") || moduleType.equalsIgnoreCase("animation")))
        {
            moduleUrl = StringHelper.appendQueryParam(moduleUrl, "ad", "false");
        }

        Logger.info(LOG_TAG, "Loading " + moduleUrl);

        // Fires whenever the web view produces a new picture, so loading ends as soon as content
        // is drawn.
        webView.setPictureListener(new WebView.PictureListener()
        {
            @Override
            public void onNewPicture(WebView view, Picture picture)
            {
                setLoading(false);
            }
        });
        webView.setWebChromeClient(new BrowserChromeClient()
        {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID)
            {
                Logger.info(LOG_TAG, sourceID + ":" + lineNumber + " " + message);
            }
        });
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Logger.debug(LOG_TAG, LOG_TAG + " clicked " + url);

                // Returning false lets the web view load the link itself; true means this handler
                // has dealt with it.
                boolean result = false;

                Matcher m = MODULE_URL_PATTERN.matcher(url);
                String moduleTarget = "";
                boolean linkToExternal = false;
                if (m.find())
                {
                    moduleTarget = m.group(1);
                    linkToExternal = moduleTarget.equals("external");
                }
                url = m.replaceAll("");

                if (url.length() == 0)
                {
                    // Nothing is left to load once the module prefix is stripped
                    result = true;
                }
                else
                {
                    // External links are only opened outside when the tap hit an anchor or an
                    // image inside an anchor; any other navigation falls through with false.
                    WebView.HitTestResult hr = view.getHitTestResult();
                    if (linkToExternal && (hr.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE))
                    {
                        Tracker.trackClickedLink(getLorsaviaApplication().getCurrentDocument(), url, null, null, ModuleActivity.this.moduleType);
                        openLink(url);
                        result = true;
                    }
                }
                return result;
            }
        });
        webView.loadUrl(moduleUrl);
    }

    @Override
    public void onFailure(WSBase result, int opRequest)
    {
    }

    @Override
    public void onResult(WSBase result, int opRequest)
    {
    }

    @Override
    public boolean isInteractionLocked()
    {
        // Stops the timer under a loading-dialog name, closes the module and returns true.
        Tracker.stopTimer(getClass(), "backPressedOnLoadingDialog", true);
        this.finish();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        Tracker.stopTimer(getClass(), "backPressed", true);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reads the type from the stored intent, so this depends on loadModule having run in
        // onCreate.
        Bundle extras = intent.getExtras();
        String moduleType = extras.getString(ModuleActivity.EXTRA_MODULE_TYPE);
        if (moduleType != null && moduleType.equalsIgnoreCase("animation"))
        {
            // Detaching the listener from the old web view keeps it from turning loading off while
            // the newly inflated view is still loading. The reload then applies the ad rule for
            // the new orientation.
            webView.setPictureListener(null);
            setLoading(true);
            setContentView(R.layout.module);
            loadModule(this.intent);
        }
    }
}
