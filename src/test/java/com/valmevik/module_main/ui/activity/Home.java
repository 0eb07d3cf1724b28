/*
 * Helpers that start the home screen the way a returning user sees it and then poke at it from
 * tests. open() grants storage permissions, marks the first run as done, builds MainActivity and
 * blocks until both start-up responses are stored in Hawk. start() does the same and then
 * dismisses every popup. The activity lives in one static controller, so each test must call
 * close() afterwards. frame() moves the main looper 100 ms ahead, and the tap, click and book
 * helpers call it so that posted UI work runs before anything is read.
 */
package com.valmevik.module_main.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.shouzhang.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.util.ToastUtils;

/** The home screen as the app starts it after the first run, for the tests of this package. */
final class Home {

    /**
     * Shared by every helper and overwritten by each open(); only close() tears it down and clears
     * it.
     */
    static ActivityController<MainActivity> controller;

    /** Starts MainActivity and waits for its start-up requests (campaign and new materials) to be answered. */
    static MainActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Hawk.put("is_first_open", false);
        // Clears ToastUtils' last-shown time so that this value does not carry over from an
        // earlier test.
        ToastUtils.sLastTime = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Blocks until the campaign response is stored under app_activity and new_paster_version
        // holds a non-empty value; only then are the start-up popups in place.
        TestBackend.await(() -> Hawk.contains("app_activity") && !Hawk.get("new_paster_version", "").isEmpty());
        frame();
        return controller.get();
    }

    /** As open(), with the start-up popups closed. */
    static MainActivity start() {
        MainActivity a = open();
        // The shown-dialog list also keeps dialogs that were already closed, so some of these
        // dismiss calls may act on dialogs that are no longer showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        frame();
        return a;
    }

    static void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    static void frame() {
        // Runs every task that falls due within the next 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The newest showing dialog that holds a view with this id. */
    static Dialog dialog(int id) {
        List<Dialog> list = ShadowDialog.getShownDialogs();
        // Scans from the end so that the most recently shown match wins, and checks isShowing
        // because the list keeps dismissed dialogs.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isShowing() && list.get(i).findViewById(id) != null) {
                return list.get(i);
            }
        }
        return null;
    }

    static Dialog await(int id) {
        // Polls until a showing dialog holds the id; looks it up again to return it.
        TestBackend.await(() -> dialog(id) != null);
        return dialog(id);
    }

    static void tap(View v) {
        v.performClick();
        frame();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        frame();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The shelf page showing this book name; null names the "add" card. */
    static View book(MainActivity a, String name) {
        frame();
        for (int i = 0; i < a.viewpager.getChildCount(); i++) {
            View page = a.viewpager.getChildAt(i);
            TextView title = page.findViewById(R.id.tv_name);
            // A null name matches the page that has no tv_name view. Otherwise the title must
            // exist and have the same characters, compared with contentEquals because getText
            // returns a CharSequence.
            if (name == null ? title == null : title != null && name.contentEquals(title.getText())) {
                return page;
            }
        }
        return null;
    }

    static int books(MainActivity a) {
        frame();
        return a.viewpager.getAdapter().getCount();
    }
}
