/*
 * Tests of the library tab: titles and covers, opening an accessible issue, the login for an
 * inaccessible one, and the sign-in cell a referrer-login issue adds. Also covered are the offline
 * view and recovery, unbinding on close, an empty collection, the feeds tab, the one-time service
 * message, and the enter-code dialog that switches between staging and live. Each test reaches the
 * library through openTabs or builds the tab host directly when it changes the setup first.
 * tapButton and messageDialogs are helpers for single tests.
 */
package com.lorsavia.android.AccountingToday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.activities.LibraryActivity;
import com.lorsavia.android.AccountingToday.activities.LorsaviaTabActivity;
import com.lorsavia.android.AccountingToday.activities.RefUrlLoginActivity;
import com.lorsavia.android.AccountingToday.activities.SplashActivity;
import com.lorsavia.android.AccountingToday.activities.SubMgmtLoginActivity;
import com.lorsavia.android.AccountingToday.service.operation.ServiceEnvironment;
import com.lorsavia.webreader.view.data.response.CollectionMetadata;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import stubs.server.ContentServer;

public class LibraryTest extends AppTest {

    @Test
    public void showsTheIssuesWithTitlesAndCovers() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        // The library is tab 1, the tab the host opens on.
        assertEquals(1, tabs.getTabHost().getCurrentTab());
        TextView title = grid(tabs).getChildAt(1).findViewById(R.id.short_title);
        assertEquals("November 2026", title.getText().toString());
        // At least one cover request per issue of the four.
        assertTrue(idleUntil(() -> server.received("cover.png").size() >= 4));
        assertTrue(idleUntil(() -> ((com.lorsavia.android.AccountingToday.widgets.WSImageView) cover(tabs, 0)).isLoaded()));
    }

    @Test
    public void anAccessibleIssueOpensTheIssuesTab() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        cover(tabs, 0).performClick();
        LorsaviaTabActivity issues = restartTabs(tabs);
        assertEquals(0, issues.getTabHost().getCurrentTab());
        assertEquals("/at/2026/december",
                ((LorsaviaApplication) tabs.getApplication()).getCurrentDocument().getUrl());
    }

    @Test
    public void aFirstCellWithASignInButtonFitsItsRowAndTheButtonOpensTheSignIn() throws Exception {
        // the sample data with the referrer-login issue first
        File data = Files.createTempDirectory("data").toFile();
        ObjectMapper mapper = new ObjectMapper();
        JsonNode content = mapper.readTree(new File("stubs/server/data/content.json"));
        ArrayNode documents = (ArrayNode) content.get("documents");
        // remove(3) takes out the fourth document and insert(0) puts it first, so the others move
        // down one place.
        documents.insert(0, documents.remove(3));
        mapper.writeValue(new File(data, "content.json"), content);
        // A link to the shared images folder keeps cover requests working from the temporary
        // directory.
        Files.createSymbolicLink(data.toPath().resolve("images"), Paths.get("stubs/server/data/images").toAbsolutePath());
        server.stop();
        // The replaced server is left in the static field, so stopServer stops it after the test.
        server = ContentServer.start(18765, data);

        LorsaviaTabActivity tabs = Robolectric.buildActivity(LorsaviaTabActivity.class).setup().get();
        // More than two children are needed because tapButton measures against child 2.
        assertTrue(idleUntil(() -> grid(tabs) != null && grid(tabs).getChildCount() > 2));
        // the grid redraws its cells as the answers come in: a tap that a redraw drops is repeated
        LibraryActivity library = (LibraryActivity) tabs.getCurrentActivity();
        // tapButton always returns false, so the tap is repeated every round until a started
        // activity shows up.
        assertTrue(idleUntil(() -> shadowOf(library).peekNextStartedActivity() != null || tapButton(tabs)));
        assertEquals(RefUrlLoginActivity.class.getName(),
                shadowOf(library).getNextStartedActivity().getComponent().getClassName());
        // the first cell is an extra one: the last cell is the last issue
        assertEquals(103, grid(tabs).getItemIdAtPosition(grid(tabs).getCount() - 1));
    }

    /** Taps the first cell's button where it shows, as a finger does; false. */
    private static boolean tapButton(LorsaviaTabActivity tabs) {
        View button = grid(tabs).getChildAt(0).findViewById(R.id.subscribe_button);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        int[] nextRow = new int[2];
        grid(tabs).getChildAt(2).getLocationInWindow(nextRow);
        // The button's bottom must not pass the top of the next row, otherwise it would overflow
        // its cell.
        assertTrue(at[1] + button.getHeight() <= nextRow[1]);
        float x = at[0] + button.getWidth() / 2f;
        // This is the button's centre in window coordinates. For example, a 100 by 40 button at
        // (10, 200) is tapped at (60, 220).
        float y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View screen = tabs.getWindow().getDecorView();
        // Sent to the decor view so the touch is routed by hit-testing as a finger's would be, not
        // delivered to the button directly.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // false keeps idleUntil polling. The loop ends through the started-activity check instead.
        return false;
    }

    @Test
    public void anInaccessibleIssueStartsTheLogin() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        LibraryActivity library = (LibraryActivity) tabs.getCurrentActivity();
        // Cover 2 is an issue this user may not open, so a login starts instead of a tab restart.
        cover(tabs, 2).performClick();
        assertEquals(SubMgmtLoginActivity.class.getName(),
                shadowOf(library).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheOfflineViewShows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is how the app sees being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LorsaviaTabActivity tabs = Robolectric.buildActivity(LorsaviaTabActivity.class).setup().get();
        String offline = tabs.getString(R.string.offline_message);
        assertTrue(idleUntil(() -> hasText(tabs.getCurrentActivity().getWindow().getDecorView(), offline)));

        // back online, the library shows the issues
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast makes the app check again, now finding a connected Wi-Fi
        // network.
        tabs.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(idleUntil(() -> grid(tabs) != null && grid(tabs).getAdapter() != null
                && grid(tabs).getAdapter().getCount() == 4));
    }

    @Test
    public void closingTheTabsUnbindsTheService() throws Exception {
        ActivityController<LorsaviaTabActivity> tabs = Robolectric.buildActivity(LorsaviaTabActivity.class).setup();
        // The bind completes through the looper, so the test waits for it before tearing down.
        assertTrue(idleUntil(() -> tabs.get().isServiceBound()));
        tabs.pause().stop().destroy();
        // An empty list of bound connections shows the tab host unbound the service when
        // destroyed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void aCollectionWithoutIssuesHasNoCurrentIssue() {
        CollectionMetadata empty = new CollectionMetadata();
        empty.setDocuments(new ArrayList<DocumentMetadata>());
        LorsaviaApplication app = (LorsaviaApplication) RuntimeEnvironment.getApplication();
        app.setCollection(empty);
        // An empty issue list gives null for the current issue, not an exception.
        assertNull(app.getCurrentDocument());
    }

    @Test
    public void theFeedsTabAppearsWhenTheCollectionHasFeeds() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        // The feeds tab is added as a fifth tab once the collection turns out to have feeds.
        assertTrue(idleUntil(() -> tabs.getTabWidget().getTabCount() == 5));
        assertEquals(1, ((LorsaviaApplication) tabs.getApplication()).getFeedsState());
    }

    @Test
    public void theServiceMessageShowsOnce() throws Exception {
        openTabs();
        assertTrue(idleUntil(() -> messageDialogs() == 1));
        Robolectric.buildActivity(LibraryActivity.class).setup();
        // The result is ignored. The wait lets the second library fetch the collection again,
        // which would give the message another chance to show.
        idleUntil(() -> server.received("WSCollection.json").size() >= 3);
        assertEquals(1, messageDialogs());
    }

    private static int messageDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is excluded because it is itself an AlertDialog.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
                    && "Welcome to the Accounting Today app.".equals(
                            String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theEnterCodeDialogRefusesAWrongCodeAndGoesBackLiveFromStaging() throws Exception {
        LorsaviaTabActivity tabs = openTabs();
        View libraryTab = tabs.getTabWidget().getChildTabViewAt(1);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the library tab is enough to open the enter-code dialog.
        libraryTab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.enter_code_edit) != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.enter_code_edit)).setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result is ignored: waiting until a toast shows is enough before checking its text.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid password!", ShadowToast.getTextOfLatestToast());
        assertFalse(ServiceEnvironment.isStaging());

        ServiceEnvironment.setStaging(true);
        // With staging on, dialog 1's positive button switches back to live, finishes the tabs and
        // starts the splash screen.
        tabs.showDialog(1);
        // Always false, so this runs the looper the full ten seconds before the dialog is read.
        idleUntil(() -> false);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(tabs::isFinishing));
        assertFalse(ServiceEnvironment.isStaging());
        assertEquals(SplashActivity.class.getName(),
                shadowOf((android.app.Activity) tabs).getNextStartedActivity().getComponent().getClassName());
    }
}
