package com.lorsavia.android.AccountingToday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.lorsavia.android.AccountingToday.activities.LorsaviaTabActivity;
import com.lorsavia.android.AccountingToday.activities.SplashActivity;
import com.lorsavia.android.AccountingToday.widgets.WSImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTest {

    private static SplashActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, main).setup().get();
    }

    @Test
    public void showsTheSponsorImageAndEndsOnAccessDenied() throws Exception {
        SplashActivity activity = launch();
        WSImageView splash = activity.findViewById(R.id.splashswitcher);
        assertTrue(idleUntil(() -> splash.getDisplayedChild() == 1));
        assertEquals("sponsored", server.received("WSAdvertisement.json").get(0).get("type"));
        assertEquals(1, server.received("sponsor.png").size());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.access_denied), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(activity::isFinishing));
        assertEquals("market://search?q=pname:" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutSponsorAValidLicenceOpensTheTabsAtOnce() throws Exception {
        stopServer();
        SplashActivity activity = launch();
        long start = SystemClock.uptimeMillis();
        activity.onProgress();
        assertTrue(idleUntil(activity::isFinishing));
        assertTrue(SystemClock.uptimeMillis() - start < 3500);
        assertEquals(LorsaviaTabActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTheDenialAsksForAConnection() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity activity = launch();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals(activity.getString(R.string.access_denied_offline),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }
}
