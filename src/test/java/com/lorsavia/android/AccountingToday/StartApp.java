package com.lorsavia.android.AccountingToday;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the app as Android would, through the manifest's
 * MAIN/LAUNCHER activity, with the content stand-in running, and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + launcher.activityInfo.name);
        idleUntil(() -> !server.received("sponsor.png").isEmpty());
        final View switcher = activity.findViewById(R.id.splashswitcher);
        idleUntil(() -> switcher == null || ((ViewAnimator) switcher).getDisplayedChild() > 0);
        System.out.println("Screen: " + texts(activity.getWindow().getDecorView()) + "(sponsor image "
                + (server.received("sponsor.png").isEmpty() ? "not loaded" : "loaded") + ")");
        write(activity.getWindow().getDecorView(), "target/start-splash.png");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
            write(dialog.getWindow().getDecorView(), "target/start-dialog.png");
        }
    }

    private static void write(View screen, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() > 0 && view.isShown() ? "[" + text + "] " : "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
