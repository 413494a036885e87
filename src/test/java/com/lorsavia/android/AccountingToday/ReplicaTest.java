package com.lorsavia.android.AccountingToday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorsavia.android.AccountingToday.activities.ActivesActivity;
import com.lorsavia.android.AccountingToday.activities.MediaPlayerActivity;
import com.lorsavia.android.AccountingToday.activities.ModuleActivity;
import com.lorsavia.android.AccountingToday.activities.ReplicaActivity;
import com.lorsavia.android.AccountingToday.adapters.LandscapePageAdapter;
import com.lorsavia.android.AccountingToday.widgets.LinkView;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;
import com.lorsavia.webreader.view.data.DocumentDetails;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class ReplicaTest extends AppTest {

    private static DocumentDetails december;

    /**
     * Opens the replica of the free December issue, behind the licence check, with its details
     * fetched by the library as the app has them.
     */
    private static ReplicaActivity openReplica() throws Exception {
        LorsaviaApplication app = (LorsaviaApplication) openTabs().getApplication();
        DocumentMetadata first = app.getCollection().getDocuments().get(0);
        assertTrue(idleUntil(() -> app.findDocumentDetails(first) != null));
        december = app.findDocumentDetails(first);
        app.setCurrentDocument(december);
        ReplicaActivity replica = Robolectric.buildActivity(ReplicaActivity.class).setup().get();
        assertTrue(idleUntil(() -> gallery(replica).getCount() > 0));
        return replica;
    }

    private static Gallery gallery(ReplicaActivity replica) {
        return replica.findViewById(R.id.pages_gallery);
    }

    private static boolean pageRequested(String endpoint, int page) {
        return server.received(endpoint).stream().anyMatch(r -> ("" + page).equals(r.get("startPage"))
                || ("page=" + page).equals("page=" + r.get("page")));
    }

    @Test
    public void showsThePagesOfTheIssueWithTheirImages() throws Exception {
        ReplicaActivity replica = openReplica();
        assertEquals("/at/2026/december", server.received("WSPages.json").get(0).get("documentUrl"));
        assertEquals(3 + 2, gallery(replica).getCount());
        WSImageView page = (WSImageView) ((ViewGroup) gallery(replica).getSelectedView()).getChildAt(0);
        assertTrue(idleUntil(page::isLoaded));
        for (int number = 1; number <= 3; number++) {
            int n = number;
            assertTrue(idleUntil(() -> pageRequested("page.png", n)));
        }
        // once the issue is downloaded, the library shows it with the downloaded sash
        assertTrue(idleUntil(() -> ((LorsaviaApplication) replica.getApplication()).isDownloaded(101)));
    }

    @Test
    public void theNextPageGetsItsLinksAndAnInIssueLinkSeeksToItsPage() throws Exception {
        ReplicaActivity replica = openReplica();
        gallery(replica).setSelection(2);
        assertTrue(idleUntil(() -> pageRequested("WSPageLinks.json", 2)));
        FrameLayout links = replica.findViewById(R.id.links_layout);
        assertTrue(idleUntil(() -> links.getChildCount() == 1));
        LinkView toPage3 = (LinkView) links.getChildAt(0);
        toPage3.performClick();
        assertTrue(idleUntil(() -> gallery(replica).getSelectedItemPosition() == 3));
        assertEquals(3, ((LorsaviaApplication) replica.getApplication()).getDocumentIndex());
        assertTrue(idleUntil(() -> pageRequested("WSPageLinks.json", 3)));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsSpreads() throws Exception {
        ReplicaActivity replica = openReplica();
        assertTrue(gallery(replica).getAdapter() instanceof LandscapePageAdapter);
        LandscapePageAdapter spreads = (LandscapePageAdapter) gallery(replica).getAdapter();
        assertEquals(1, spreads.getPagesAt(1).size());
        assertEquals(2, spreads.getPagesAt(2).size());
        assertEquals(3, spreads.getPagesAt(2).get(1).getPageNumber());
    }

    @Test
    public void theLinksListShowsTheLinksOfTheShownPages() throws Exception {
        ReplicaActivity replica = openReplica();
        replica.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        replica.findViewById(R.id.menu_links_button).performClick();
        Intent actives = shadowOf(replica).getNextStartedActivity();
        assertEquals(ActivesActivity.class.getName(), actives.getComponent().getClassName());
        ActivesActivity list = Robolectric.buildActivity(ActivesActivity.class, actives).setup().get();
        ListView rows = list.findViewById(R.id.actives_list);
        assertTrue(idleUntil(() -> rows.getChildCount() == 2));
        assertEquals("Links", ((TextView) rows.getChildAt(0).findViewById(R.id.feed_section_view)).getText().toString());
        assertTrue(hasText(rows.getChildAt(1), "Publisher site"));
    }

    @Test
    public void theMediaPlayerAndTheModuleLoadTheirUrls() throws Exception {
        LorsaviaApplication app = (LorsaviaApplication) openTabs().getApplication();
        app.setCurrentDocument(app.getCollection().getDocuments().get(0));
        Intent video = new Intent().putExtra(MediaPlayerActivity.EXTRA_URL, "http://localhost:18765/media/interview.mp4");
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, video).setup().get();
        assertEquals("http://localhost:18765/media/interview.mp4",
                shadowOf((VideoView) player.findViewById(R.id.surface)).getVideoURIString());

        Intent module = new Intent().putExtra(ModuleActivity.EXTRA_URL, "http://localhost:18765/pages/module.html")
                .putExtra(ModuleActivity.EXTRA_MODULE_TYPE, "slideshow").putExtra(ModuleActivity.EXTRA_MODULE_TITLE, "Gallery");
        ModuleActivity gallery = Robolectric.buildActivity(ModuleActivity.class, module).setup().get();
        assertEquals("http://localhost:18765/pages/module.html?platform=android",
                shadowOf((WebView) gallery.findViewById(R.id.module_web_view)).getLastLoadedUrl());
    }
}
