package com.lorsavia.android.AccountingToday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.lorsavia.android.AccountingToday.activities.BrowserActivity;
import com.lorsavia.android.AccountingToday.activities.FeedsActivity;
import com.lorsavia.android.AccountingToday.activities.LibraryActivity;
import com.lorsavia.android.AccountingToday.activities.LorsaviaActivity;
import com.lorsavia.android.AccountingToday.activities.LorsaviaTabActivity;
import com.lorsavia.android.AccountingToday.activities.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class WebScreensTest extends AppTest {

    private static String loadedUrl(LorsaviaTabActivity tabs, int webViewId) throws Exception {
        WebView web = tabs.getCurrentActivity().findViewById(webViewId);
        assertTrue(idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null));
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Tells the activity's web view client that its page has finished loading. */
    private static void finishPage(Activity activity, int webViewId) throws Exception {
        WebView web = activity.findViewById(webViewId);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(idleUntil(() -> !((LorsaviaActivity) activity).isLoading()));
    }

    @Test
    public void theSearchTabAndSearchIntentsLoadTheSearchUrlAndEndTheirLoading() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        assertTrue(idleUntil(() -> tabs.getAdView().getImageView().getDrawable() != null));
        tabs.getTabHost().setCurrentTab(3);
        SearchActivity tab = (SearchActivity) tabs.getCurrentActivity();
        assertEquals("http://localhost:18765/pages/search.html?collection=accountingtoday&version=1.0&articleSearch=true",
                loadedUrl(tabs, R.id.webview_search));
        assertEquals(View.GONE, tabs.getAdView().getVisibility());
        assertTrue(tab.isLoading());
        finishPage(tab, R.id.webview_search);

        PackageManager pm = tab.getPackageManager();
        ActivityInfo info = pm.getActivityInfo(tab.getComponentName(), PackageManager.GET_META_DATA);
        assertEquals(R.xml.searchable, info.metaData.getInt("android.app.searchable"));
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        assertEquals(".activities.SearchActivity", pm.getApplicationInfo(tab.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable"));

        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "lease tax")).setup();
        WebView results = search.get().findViewById(R.id.webview_search);
        assertTrue(idleUntil(() -> String.valueOf(shadowOf(results).getLastLoadedUrl()).endsWith("&searchQuery=lease%20tax")));
        finishPage(search.get(), R.id.webview_search);
        search.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "audit"));
        assertEquals("audit", ReflectionHelpers.getStaticField(SearchActivity.class, "query"));
        assertTrue(shadowOf(results).getLastLoadedUrl().endsWith("&articleSearch=true&searchQuery=audit"));
        finishPage(search.get(), R.id.webview_search);
    }

    @Test
    public void theFeedsTabLoadsTheFeedsUrlAndIsEmptyOffline() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        assertTrue(idleUntil(() -> tabs.getTabWidget().getTabCount() == 5));
        tabs.getTabHost().setCurrentTab(4);
        assertTrue(tabs.getCurrentActivity() instanceof FeedsActivity);
        Uri feeds = Uri.parse(loadedUrl(tabs, R.id.webview_feeds));
        assertEquals("/pages/feeds.html", feeds.getPath());
        assertEquals("android", feeds.getQueryParameter("platform"));
        assertEquals("1.0", feeds.getQueryParameter("version"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        FeedsActivity offline = Robolectric.buildActivity(FeedsActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.no_feeds).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.webview_feeds).getVisibility());
    }

    @Test
    public void theBrowserOpensTheLinkSendsMailAndClosesOnTheAppsUrl() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        LibraryActivity library = (LibraryActivity) tabs.getCurrentActivity();
        library.openLink("http://localhost:18765/pages/external.html");
        Intent opened = shadowOf(library).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, opened).setup().get();
        WebView web = browser.findViewById(R.id.browser_view);
        assertEquals("http://localhost:18765/pages/external.html", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "lorsaviaaccountingtoday://document?url=x");
        assertTrue(browser.isFinishing());

        Intent mail = new Intent(Intent.ACTION_VIEW, Uri.parse("lorsaviabrowser://mailto:editor@example.com"));
        assertEquals(BrowserActivity.class.getName(),
                browser.getPackageManager().resolveActivity(mail, 0).activityInfo.name);
        BrowserActivity mailer = Robolectric.buildActivity(BrowserActivity.class, mail).setup().get();
        Intent email = shadowOf(mailer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:editor@example.com", email.getDataString());
    }
}
