package com.lorsavia.android.AccountingToday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorsavia.android.AccountingToday.activities.ActivesActivity;
import com.lorsavia.android.AccountingToday.activities.ArticleActivity;
import com.lorsavia.android.AccountingToday.activities.MediaPlayerActivity;
import com.lorsavia.android.AccountingToday.activities.ModuleActivity;
import com.lorsavia.android.AccountingToday.activities.ReplicaActivity;
import com.flurry.android.FlurryAgent;
import com.lorsavia.android.AccountingToday.adapters.LandscapePageAdapter;
import com.lorsavia.android.AccountingToday.helpers.Tracker;
import com.lorsavia.android.AccountingToday.widgets.LinkView;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;
import com.lorsavia.webreader.view.data.DocumentDetails;
import com.lorsavia.webreader.view.data.response.DocumentMetadata;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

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
        assertEquals(4 + 2, gallery(replica).getCount());
        WSImageView page = (WSImageView) ((ViewGroup) gallery(replica).getSelectedView()).getChildAt(0);
        assertTrue(idleUntil(page::isLoaded));
        for (int number = 1; number <= 4; number++) {
            int n = number;
            assertTrue(idleUntil(() -> pageRequested("page.png", n)));
        }
        // once the issue is downloaded, the library shows it with the downloaded sash
        assertTrue(idleUntil(() -> ((LorsaviaApplication) replica.getApplication()).isDownloaded(101)));
    }

    /** The shown page's image view, once its image shows. */
    private static WSImageView shownPage(ReplicaActivity replica, int position) throws Exception {
        gallery(replica).setSelection(position);
        assertTrue(idleUntil(() -> gallery(replica).getSelectedItemPosition() == position
                && ((WSImageView) ((ViewGroup) gallery(replica).getSelectedView()).getChildAt(0)).getDisplayedChild() == 1));
        return (WSImageView) ((ViewGroup) gallery(replica).getSelectedView()).getChildAt(0);
    }

    private static float scale(WSImageView page) {
        float[] values = new float[9];
        page.getImageView().getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void aPageLeftAndComeBackToShowsItsImageAgainAndADoubleTapZoomsIt() throws Exception {
        ReplicaActivity replica = openReplica();
        shownPage(replica, 1);
        shownPage(replica, 4);
        WSImageView page = shownPage(replica, 1);
        float fit = scale(page);
        long t = SystemClock.uptimeMillis();
        page.getImageView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        page.getImageView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        page.getImageView().dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(2 * fit, scale(page), 0.01);
    }

    @Test
    public void aModulePopupShowsItsIconWhichOpensTheModule() throws Exception {
        ReplicaActivity replica = openReplica();
        gallery(replica).setSelection(3);
        FrameLayout media = replica.findViewById(R.id.media_layout);
        assertTrue(idleUntil(() -> media.getChildCount() == 1
                && ((WSImageView) media.getChildAt(0)).getDisplayedChild() == 1));
        media.getChildAt(0).performClick();
        Intent module = shadowOf(replica).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("http://localhost:18765/pages/module.html", module.getStringExtra(ModuleActivity.EXTRA_URL));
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
        // the spread of pages 2 and 3 shows the video popup's icon
        gallery(replica).setSelection(2);
        FrameLayout media = replica.findViewById(R.id.media_layout);
        assertTrue(idleUntil(() -> media.getChildCount() == 2));
        assertEquals(R.drawable.video_small,
                shadowOf(((ImageView) media.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theTextButtonOpensThePagesArticleBeforeTheIssuesArticlesHaveLoaded() throws Exception {
        ReplicaActivity replica = openReplica();
        // as before the answer to the issue's article request
        ReflectionHelpers.setField(replica, "articleIds", null);
        replica.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        replica.findViewById(R.id.menu_text_button).performClick();
        Intent article = shadowOf(replica).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1011", article.getStringExtra(ArticleActivity.EXTRA_CURRENT_ARTICLE_ID));
    }

    @Test
    public void theMenuSharesThePageAndListsTheLinksOfTheShownPages() throws Exception {
        ReplicaActivity replica = openReplica();
        replica.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        replica.findViewById(R.id.menu_share_button).performClick();
        Intent share = shadowOf(replica).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost:18765/pages/page.html?doc=101&page=1", share.getStringExtra(Intent.EXTRA_TEXT));
        replica.findViewById(R.id.menu_links_button).performClick();
        Intent actives = shadowOf(replica).getNextStartedActivity();
        assertEquals(ActivesActivity.class.getName(), actives.getComponent().getClassName());
        ActivesActivity list = Robolectric.buildActivity(ActivesActivity.class, actives).setup().get();
        ListView rows = list.findViewById(R.id.actives_list);
        assertTrue(idleUntil(() -> rows.getChildCount() == 2));
        assertEquals("Links", ((TextView) rows.getChildAt(0).findViewById(R.id.feed_section_view)).getText().toString());
        assertTrue(hasText(rows.getChildAt(1), "Publisher site"));
        // light text, readable on the dark theme
        assertTrue(Color.luminance(((TextView) rows.getChildAt(1)).getCurrentTextColor()) > 0.5f);
    }

    @Test
    public void theMediaPlayerAndTheModuleLoadTheirUrlsInAFlurrySession() throws Exception {
        LorsaviaApplication app = (LorsaviaApplication) openTabs().getApplication();
        app.setCurrentDocument(app.getCollection().getDocuments().get(0));
        Intent video = new Intent().putExtra(MediaPlayerActivity.EXTRA_URL, "http://localhost:18765/media/interview.mp4")
                .putExtra(MediaPlayerActivity.EXTRA_TITLE, "Interview");
        FlurryAgent.events.clear();
        ActivityController<MediaPlayerActivity> shown = Robolectric.buildActivity(MediaPlayerActivity.class, video).setup();
        assertEquals("http://localhost:18765/media/interview.mp4",
                shadowOf((VideoView) shown.get().findViewById(R.id.surface)).getVideoURIString());
        // the screen's Flurry session, with the app's key, comes before its events and ends with it
        assertEquals("startSession", FlurryAgent.events.get(0).get("name"));
        assertEquals(app.getString(R.string.flurryAPIKey), FlurryAgent.events.get(0).get("apiKey"));
        Map<String, String> played = FlurryAgent.events.stream()
                .filter(event -> Tracker.PLAYED_VIDEO_EVENT.equals(event.get("name"))).findFirst().get();
        assertEquals("http://localhost:18765/media/interview.mp4", played.get(Tracker.URL_KEY));
        assertEquals("Interview", played.get(Tracker.TITLE_KEY));
        shown.pause().stop();
        assertEquals("endSession", FlurryAgent.events.get(FlurryAgent.events.size() - 1).get("name"));

        Intent module = new Intent().putExtra(ModuleActivity.EXTRA_URL, "http://localhost:18765/pages/module.html")
                .putExtra(ModuleActivity.EXTRA_MODULE_TYPE, "slideshow").putExtra(ModuleActivity.EXTRA_MODULE_TITLE, "Gallery");
        ModuleActivity gallery = Robolectric.buildActivity(ModuleActivity.class, module).setup().get();
        assertEquals("http://localhost:18765/pages/module.html?platform=android",
                shadowOf((WebView) gallery.findViewById(R.id.module_web_view)).getLastLoadedUrl());
    }
}
