/*
 * Tests of reading an issue. One covers the articles tab loading the issue's navigator page and
 * following its links. Another covers the article screen's counter, arrows, share, page view and
 * text size. Others cover saving an article and the saved list, including when it is empty.
 * openArticle starts the article screen with the current id, the issue's article ids and one
 * document id per article, then waits for a body. body reads the HTML last handed to the web view
 * through loadDataWithBaseURL, because the shadow web view renders nothing.
 */
package com.lorsavia.android.AccountingToday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.activities.ArticleActivity;
import com.lorsavia.android.AccountingToday.activities.ArticleListActivity;
import com.lorsavia.android.AccountingToday.activities.LorsaviaTabActivity;
import com.lorsavia.android.AccountingToday.activities.ReplicaActivity;
import com.lorsavia.android.AccountingToday.activities.SavedListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class ArticlesTest extends AppTest {
    /**
     * The test issue's articles in order. The index gives the counter, so "1012" shows as "2 of
     * 3".
     */
    private static final String[] IDS = { "1011", "1012", "1013" };

    private static ArticleActivity openArticle(String id) throws Exception {
        // The document id array runs parallel to IDS, one entry per article.
        Intent intent = new Intent().putExtra(ArticleActivity.EXTRA_CURRENT_ARTICLE_ID, id)
                .putExtra(ArticleActivity.EXTRA_ARTICLE_ID_LIST, IDS)
                .putExtra(ArticleActivity.EXTRA_DOCUMENT_ID_LIST, new int[] { 101, 101, 101 });
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> body(article).contains("<p>")));
        return article;
    }

    private static String body(ArticleActivity article) {
        ShadowWebView.LoadDataWithBaseURL data =
                shadowOf((WebView) article.findViewById(R.id.article_view)).getLastLoadDataWithBaseURL();
        // Before anything is loaded this gives an empty string, so contains checks are false and
        // idleUntil keeps polling.
        return data == null ? "" : data.data;
    }

    @Test
    public void theArticleListLoadsTheIssuesNavigatorWhoseArticleLinksOpenTheArticle() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        // Tapping an accessible issue makes the app start a new tab host, which restartTabs
        // builds.
        cover(tabs, 0).performClick();
        LorsaviaTabActivity issues = restartTabs(tabs);
        assertTrue(issues.getCurrentActivity() instanceof ArticleListActivity);
        WebView navigator = issues.getCurrentActivity().findViewById(R.id.webview_articles);
        assertTrue(idleUntil(() -> shadowOf(navigator).getLastLoadedUrl() != null));
        assertEquals("http://localhost:18765/pages/navigator.html?doc=101&version=1.0&replica=true",
                shadowOf(navigator).getLastLoadedUrl());
        // includeContents "false" asks for the issue's article list without bodies. The loop below
        // then checks that each body is requested separately.
        assertTrue(server.received("WSArticle.json").stream().anyMatch(request ->
                "/at/2026/december".equals(request.get("documentUrl"))
                        && "false".equals(request.get("includeContents"))));
        // then the articles are fetched ahead, one by one, with a progress bar
        for (String id : IDS) {
            assertTrue(idleUntil(() -> server.received("WSArticle.json").stream()
                    .anyMatch(request -> id.equals(request.get("articleId")))));
        }
        // the navigator's second article link opens that article among the issue's articles
        String page = new String(new URL(shadowOf(navigator).getLastLoadedUrl()).openStream().readAllBytes());
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        // The second find moves past the first link, so group(1) holds the second href.
        assertTrue(link.find() && link.find());
        // true means the client handled the link by starting an article screen, instead of letting
        // the web view navigate.
        assertTrue(shadowOf(navigator).getWebViewClient().shouldOverrideUrlLoading(navigator, link.group(1)));
        Intent opened = shadowOf(issues.getCurrentActivity()).getNextStartedActivity();
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, opened).setup().get();
        assertTrue(idleUntil(() -> body(article).contains("revenue recognition")));
        // The second link is article 1012, the middle of three.
        assertEquals("2 of 3", ((TextView) article.findViewById(R.id.article_counter)).getText().toString());
        article.findViewById(R.id.article_right_arrow).performClick();
        assertTrue(idleUntil(() -> body(article).contains("Reconciliation tools")));
        // a navigator that fails to load gives way to the no-feeds view
        shadowOf(navigator).getWebViewClient().onReceivedError(navigator, -2, "unreachable",
                shadowOf(navigator).getLastLoadedUrl());
        assertEquals(View.VISIBLE, issues.getCurrentActivity().findViewById(R.id.no_feeds).getVisibility());
        assertEquals(View.GONE, navigator.getVisibility());
    }

    @Test
    public void anArticleShowsItsBodyGoesToTheNextAndKeepsALargerText() throws Exception {
        openTabs();
        ArticleActivity article = openArticle("1011");
        assertTrue(body(article).contains("Review estimated payments"));
        assertEquals("1 of 3", ((TextView) article.findViewById(R.id.article_counter)).getText().toString());

        article.findViewById(R.id.article_right_arrow).performClick();
        assertTrue(idleUntil(() -> body(article).contains("revenue recognition")));
        assertEquals("2 of 3", ((TextView) article.findViewById(R.id.article_counter)).getText().toString());

        // The share button starts a chooser whose EXTRA_INTENT holds the send intent. Its text is
        // the web address of 1012, the article shown after the arrow.
        article.findViewById(R.id.menu_share_button).performClick();
        Intent share = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://localhost:18765/pages/article.html?id=1012", share.getStringExtra(Intent.EXTRA_TEXT));
        article.findViewById(R.id.menu_page_button).performClick();
        assertEquals(ReplicaActivity.class.getName(),
                shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, ((LorsaviaApplication) article.getApplication()).getDocumentIndex());

        LorsaviaApplication app = (LorsaviaApplication) article.getApplication();
        // Text size: the larger button changes the name. After saving, setting the old name back
        // and reloading still gives the new one. This shows the size is kept in preferences, not
        // only in memory.
        String before = app.getTextSizeName();
        article.findViewById(R.id.menu_larger_button).performClick();
        assertTrue(!before.equals(app.getTextSizeName()));
        app.savePreferences();
        app.setTextSizeName(before);
        app.loadPreferences();
        assertTrue(!before.equals(app.getTextSizeName()));
    }

    @Test
    public void aSavedArticleIsListedOpenedAndDeleted() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        ArticleActivity article = openArticle("1012");
        // Saving is confirmed by a toast only.
        article.findViewById(R.id.menu_save_button).performClick();
        assertEquals(article.getString(R.string.article_saved), ShadowToast.getTextOfLatestToast());

        // Tab 2 holds the saved list.
        tabs.getTabHost().setCurrentTab(2);
        SavedListActivity saved = (SavedListActivity) tabs.getCurrentActivity();
        ListView list = saved.findViewById(R.id.library_articles);
        // Exactly one row is expected, because the helper reset after each test means only this
        // test's save is there.
        assertTrue(idleUntil(() -> list.getChildCount() == 1));
        View row = list.getChildAt(0);
        TextView title = row.findViewById(R.id.article_item_view);
        assertEquals("Audit season outlook", title.getText().toString());
        // light text, readable on the dark theme
        assertTrue(Color.luminance(title.getCurrentTextColor()) > 0.5f);
        row.performClick();
        Intent opened = shadowOf(saved).getNextStartedActivity();
        assertEquals("1012", opened.getStringExtra(ArticleActivity.EXTRA_CURRENT_ARTICLE_ID));

        // RoboMenuItem carries no menu info, so the override gives the row at position 0. That is
        // the info the saved list reads to find which article to delete with menu item 2.
        assertTrue(row.performLongClick());
        saved.onContextItemSelected(new RoboMenuItem(2) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
            }
        });
        assertTrue(hasText(saved.getWindow().getDecorView(), saved.getString(R.string.no_articles_saved)));
    }

    @Test
    public void anEmptySavedListSaysSo() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        tabs.getTabHost().setCurrentTab(2);
        SavedListActivity saved = (SavedListActivity) tabs.getCurrentActivity();
        // With nothing saved, the list shows its empty message instead of rows.
        assertTrue(idleUntil(() -> hasText(saved.getWindow().getDecorView(), saved.getString(R.string.no_articles_saved))));
    }
}
