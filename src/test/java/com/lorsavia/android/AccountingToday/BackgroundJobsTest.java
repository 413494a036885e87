/*
 * Tests of work done besides the screens. Reading an issue sends one audit and keeps a row for it.
 * An audit taken offline is stored and uploaded when a new tab host binds the service. Crash
 * reports are limited by the handler's rate rules, while every crash is still passed on. Analytics
 * events record screen views and a viewing time. readArticle opens a one-article issue, and rows
 * counts a cursor and then closes it.
 */
package com.lorsavia.android.AccountingToday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.lorsavia.android.AccountingToday.activities.ArticleActivity;
import com.lorsavia.android.AccountingToday.activities.LorsaviaTabActivity;
import com.lorsavia.android.AccountingToday.adapters.AuditsDatabaseAdapter;
import com.lorsavia.android.AccountingToday.helpers.AuditsHelper;
import com.lorsavia.android.AccountingToday.helpers.CrashHandler;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BackgroundJobsTest extends AppTest {

    private static int rows(Cursor cursor) {
        // A closed cursor counts as empty. Closing each cursor after counting keeps repeated
        // polling from leaving cursors open.
        int count = cursor.isClosed() ? 0 : cursor.getCount();
        cursor.close();
        return count;
    }

    private static ArticleActivity readArticle() throws Exception {
        Intent intent = new Intent().putExtra(ArticleActivity.EXTRA_CURRENT_ARTICLE_ID, "1011")
                .putExtra(ArticleActivity.EXTRA_ARTICLE_ID_LIST, new String[] { "1011" })
                .putExtra(ArticleActivity.EXTRA_DOCUMENT_ID_LIST, new int[] { 101 });
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    @Test
    public void readingAnIssueSendsOneAuditAndKeepsItsRowUpToDate() throws Exception {
        LorsaviaApplication app = (LorsaviaApplication) openTabs().getApplication();
        readArticle();
        assertTrue(idleUntil(() -> server.received("WSAudit.json").size() == 1));
        assertEquals("/at/2026/december", server.received("WSAudit.json").get(0).get("documentUrl"));
        AuditsDatabaseAdapter audits = new AuditsDatabaseAdapter(app);
        assertTrue(idleUntil(() -> rows(audits.getOnlineAudits()) == 1));

        // read again within the collection's cutoff (an hour): no second audit
        readArticle();
        // The result is ignored. It waits the full ten seconds for a second request that must not
        // come, and then the count is checked.
        idleUntil(() -> server.received("WSAudit.json").size() > 1);
        assertEquals(1, server.received("WSAudit.json").size());
    }

    @Test
    public void anOfflineAuditWaitsAndIsUploadedWhenTheTabsBind() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        LorsaviaApplication app = (LorsaviaApplication) tabs.getApplication();
        DocumentMetadata december = app.findDocumentByUrl("/at/2026/december");
        // With true, the audit is stored as offline and not sent, as the asserts below show.
        new AuditsHelper(app, tabs.getService()).sendAudit(december, true);
        AuditsDatabaseAdapter audits = new AuditsDatabaseAdapter(app);
        assertEquals(1, rows(audits.getOfflineAudits()));
        assertTrue(server.received("WSAudit.json").isEmpty());

        // A new tab host binding the service triggers the upload of the stored audit. The row goes
        // once the upload succeeds.
        Robolectric.buildActivity(LorsaviaTabActivity.class).setup();
        assertTrue(idleUntil(() -> server.received("WSAudit.json").size() == 1));
        assertTrue(idleUntil(() -> rows(audits.getOfflineAudits()) == 0));
    }

    @Test
    public void crashesAreReportedTwiceADayAndAlwaysPassedOn() throws Exception {
        List<Throwable> passedOn = new ArrayList<Throwable>();
        // Clearing CrashHandler's saved handler makes install capture the lambda below as the
        // handler to pass crashes on to.
        ReflectionHelpers.setStaticField(CrashHandler.class, "defaultHandler", null);
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        CrashHandler.install(RuntimeEnvironment.getApplication());
        // All three crashes must be passed on, but only two may be reported under the rate rule's
        // limit.
        for (int i = 0; i < 3; i++) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("crash " + i));
        }
        assertEquals(3, passedOn.size());
        assertTrue(idleUntil(() -> server.received("WSBugReport.json").size() == 2));
        // The extra half second gives a late third report time to arrive before the count is
        // checked.
        Thread.sleep(500);
        assertEquals(2, server.received("WSBugReport.json").size());
        assertEquals("EXCEPTION", server.received("WSBugReport.json").get(0).get("bugReportType"));
    }

    @Test
    public void screenViewsAndTimedEventsReachTheAnalyticsWhichStopAtFiveMinutes() throws Exception {
        openTabs();
        ArticleActivity article = readArticle();
        WebtrendsDataCollector webtrends = WebtrendsDataCollector.getInstance();
        assertTrue(webtrends.events.stream().anyMatch(event -> "Article View/Article View".equals(event.get("name"))));
        // Cleared so that only the event sent on pause is searched below.
        webtrends.events.clear();
        // This moves the looper clock 400 seconds without waiting. The timed event then reports
        // 300, because the time recorded stops at five minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(400));
        article.onPause();
        Map<String, String> timed = webtrends.events.stream()
                .filter(event -> event.containsKey("WT.z_time")).findFirst().get();
        assertEquals("300", timed.get("WT.z_time"));
    }
}
