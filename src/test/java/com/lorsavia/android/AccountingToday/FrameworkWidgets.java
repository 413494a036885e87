/*
 * Shadows that AppTest's @Config installs for every test. Classes with no methods still replace
 * Robolectric's own shadows for their types, so calls not marked @Implementation run the framework
 * code itself. RealTabActivity sends showDialog to Activity's own code through a reflector.
 * EmbeddedActivities stands in for the manager the tab host uses for tab contents. It keeps one
 * controller per tab id and pauses the previous tab before resuming the next, and on destroy it
 * stops and destroys every tab it started.
 */
package com.lorsavia.android.AccountingToday;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.ViewAnimator;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Robolectric fakes some widgets with shadows: tab hosts that keep tabs in a list and start no tab
 * activity, and view animators that do not wrap the shown child as Android does. These shadows
 * let the framework's own widgets run, as on a device; only the starting of the embedded tab
 * activities, which Android's host does, is done here through Robolectric.
 */
public class FrameworkWidgets {

    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
        @RealObject
        TabActivity real;

        /** Android's own managed dialogs, which create a dialog before they prepare it. */
        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            // @Direct calls Activity.showDialog's framework code, skipping any shadow's version of
            // it.
            return reflector(ManagedDialogs.class, real).showDialog(id, args);
        }
    }

    @ForType(Activity.class)
    interface ManagedDialogs {
        @Direct
        boolean showDialog(int id, Bundle args);
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Starts each tab's activity once, embedded in its parent, and resumes the current one. */
    @Implements(LocalActivityManager.class)
    public static class EmbeddedActivities {
        @RealObject
        LocalActivityManager real;
        /**
         * Keyed by tab id. Insertion order is kept, so dispatchDestroy tears tabs down in the
         * order they were started.
         */
        private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
        private String current;
        /**
         * Whether the current tab's activity is resumed. It keeps resume and pause from being run
         * twice on a controller.
         */
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            // A tab id already started reuses its activity, and the intent of this later call is
            // ignored.
            ActivityController<? extends Activity> controller = started.get(id);
            if (controller == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                controller = Robolectric.buildActivity(type, intent);
                // The manager's mParent is the host activity, which becomes the parent of the
                // embedded activity.
                Activity parent = ReflectionHelpers.getField(real, "mParent");
                Shadows.shadowOf(controller.get()).setParent(parent);
                controller.create();
                // The parent is written into Activity's own field after create as well as into the
                // shadow before it, so the embedded activity reports the host as its parent from
                // creation on.
                ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", parent);
                // postCreate gets null because there is never saved state to restore.
                controller.start().postCreate(null);
                started.put(id, controller);
            }
            // Switching tabs pauses the old one before current changes. Starting the same id again
            // leaves it running.
            if (!id.equals(current)) {
                dispatchPause(false);
                current = id;
            }
            dispatchResume();
            // The tab host shows this window's decor as the tab's content.
            return controller.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // Null until a tab has been started.
            return current == null ? null : started.get(current).get();
        }

        @Implementation
        protected String getCurrentId() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.containsKey(id) ? started.get(id).get() : null;
        }

        @Implementation
        protected void dispatchCreate(Bundle state) {
        }

        @Implementation
        protected Bundle saveInstanceState() {
            return null;
        }

        @Implementation
        protected void dispatchResume() {
            if (current != null && !resumed) {
                started.get(current).resume();
                resumed = true;
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            if (current != null && resumed) {
                started.get(current).pause();
                resumed = false;
            }
        }

        @Implementation
        protected void dispatchStop() {
            // Stopping only pauses the current tab. Stopping controllers is left to
            // dispatchDestroy.
            dispatchPause(false);
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            dispatchPause(finishing);
            // Every started tab is stopped and destroyed, not only the current one. Clearing the
            // map lets a later startActivity build new ones.
            for (ActivityController<? extends Activity> controller : started.values()) {
                controller.stop().destroy();
            }
            started.clear();
            current = null;
        }
    }
}
