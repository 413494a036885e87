/*
 * Base class for the app's Robolectric tests, which its subclasses extend. Before each test it
 * makes sure a content server is listening on the port of the live service URL, and it hands
 * bindService a service instance built by Robolectric. After each test it stops the server and
 * puts the app's static fields back to their starting values, so every test begins like a freshly
 * started app. The helpers open the tab host and wait for the library grid. Others find covers and
 * text. idleUntil drives the main looper while really sleeping, so replies produced on other
 * threads can be posted back in time.
 */
package com.lorsavia.android.AccountingToday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.lorsavia.android.AccountingToday.activities.LorsaviaTabActivity;
import com.lorsavia.android.AccountingToday.activities.SearchActivity;
import com.lorsavia.android.AccountingToday.adapters.AuditsDatabaseAdapter;
import com.lorsavia.android.AccountingToday.ecommerce.BillingService;
import com.lorsavia.android.AccountingToday.ecommerce.PurchaseHelper;
import com.lorsavia.android.AccountingToday.ecommerce.ResponseHandler;
import com.lorsavia.android.AccountingToday.helpers.CrashHandler;
import com.lorsavia.android.AccountingToday.helpers.TimeRestrictions;
import com.lorsavia.android.AccountingToday.helpers.RateRule;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.operation.ServiceEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.ContentServer;

/**
 * Does the host's part for the app's tests: runs the content stand-in on the port the service
 * URL names, gives bindService the app's LorsaviaService, and runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { FrameworkWidgets.RealViewAnimator.class, FrameworkWidgets.RealTabActivity.class,
        FrameworkWidgets.RealActivityGroup.class, FrameworkWidgets.RealTabHost.class,
        FrameworkWidgets.RealTabSpec.class, FrameworkWidgets.EmbeddedActivities.class })
public abstract class AppTest {
    // Static so subclasses can read what it received and replace it with one serving other data.
    // Whichever server is current when a test ends is the one stopStopServer stops.
    protected static ContentServer server;

    // Captured when the class loads, before any test or CrashHandler installs a handler, so
    // endProcess can put the JVM's own handler back.
    private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void stopServer() {
        // Null when a test cleared it or startHost failed before starting one. Clearing it makes
        // the next startHost start a new server on the same port.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Android runs the app of each test in a process of its own; here the tests share one, so the
     * app's static state is set back to how a new process starts.
     */
    @After
    public void endProcess() throws Exception {
        // These fields are private, hence reflection. A billing instance or listener left from an
        // earlier test would otherwise still be reachable from the next one.
        ReflectionHelpers.setStaticField(PurchaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(PurchaseHelper.class, "billingService", null);
        ReflectionHelpers.setStaticField(ResponseHandler.class, "listener", null);
        BillingService.lorsaviaService = null;
        ReflectionHelpers.setStaticField(LorsaviaApplication.class, "firstLaunch", true);
        ServiceEnvironment.setStaging(false);
        ReflectionHelpers.setStaticField(SearchActivity.class, "query", null);
        // The nested helper class is loaded by its binary name with '$'. Clearing its singleton
        // makes the next test build its own helper instead of reusing this test's.
        ReflectionHelpers.setStaticField(Class.forName(AuditsDatabaseAdapter.class.getName() + "$AuditsDatabaseHelper"),
                "instance", null);
        ReflectionHelpers.setStaticField(CrashHandler.class, "defaultHandler", null);
        // Only the counters of the existing rules are reset, because the restrictions object
        // itself stays in place. Without this, crashes counted in one test would use up the report
        // allowance of the next.
        for (RateRule rule : ((TimeRestrictions) ReflectionHelpers.getStaticField(CrashHandler.class, "restrictions")).getRules()) {
            rule.actionsTaken = 0;
            rule.frameStart = 0;
        }
        Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
    }

    @Before
    public void startHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (server == null) {
            // The port comes from the app's own live URL, so the app's requests reach this server.
            // The URLs asserted in the tests show it as 18765.
            server = ContentServer.start(Uri.parse(app.getString(R.string.service_url_live)).getPort());
        }
        // setupService runs the service's onCreate. Its onBind binder is registered so that a
        // bindService call from the app connects to this instance.
        LorsaviaService service = Robolectric.setupService(LorsaviaService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LorsaviaService.class), service.onBind(null));
    }

    /** Starts the tab host, behind the licence check, and waits for the library's issues. */
    protected static LorsaviaTabActivity openTabs() throws Exception {
        // setup() takes the activity through create, start, resume and making it visible.
        LorsaviaTabActivity tabs = Robolectric.buildActivity(LorsaviaTabActivity.class).setup().get();
        // The test data's library has four issues. Requiring a laid-out child as well lets cover()
        // find views. On timeout idleUntil returns false and the assert fails.
        assertTrue(idleUntil(() -> grid(tabs) != null && grid(tabs).getAdapter() != null
                && grid(tabs).getAdapter().getCount() == 4 && grid(tabs).getChildCount() > 0));
        return tabs;
    }

    /** Starts the tab host again as Android does when the app asks for it. */
    protected static LorsaviaTabActivity restartTabs(LorsaviaTabActivity tabs) {
        // getNextStartedActivity also removes the intent from the queue. If no activity was
        // started it returns null, and the next line throws.
        Intent next = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(LorsaviaTabActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LorsaviaTabActivity.class, next).setup().get();
    }

    protected static GridView grid(LorsaviaTabActivity tabs) {
        View root = tabs.getCurrentActivity().findViewById(R.id.library_root_layout);
        // The root is a GridView only while the library shows issues. Any other content gives
        // null, so callers can keep polling.
        return root instanceof GridView ? (GridView) root : null;
    }

    /** The cover of the issue at the position in the library. */
    protected static View cover(LorsaviaTabActivity tabs, int position) {
        // The position is a child index. It matches the adapter position only while the grid is
        // scrolled to its top.
        return grid(tabs).getChildAt(position).findViewById(R.id.issue_view_image);
    }

    /** Whether a view below root shows the text. */
    protected static boolean hasText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // With FIND_VIEWS_WITH_TEXT, Android matches text views whose text contains the string,
        // ignoring case.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; ten
     * seconds at most.
     */
    protected static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round moves the looper clock 25 ms and then sleeps 25 ms, checking the condition
        // after the idle. 400 rounds make ten seconds of looper time, and at least as much real
        // time.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }
}
