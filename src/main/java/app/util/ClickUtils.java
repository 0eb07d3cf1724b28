/*
 * Logs which view was tapped, by its resource entry name or, for a view without an id, by its
 * class name. Every public method is an alias of one of two behaviours: record only logs, while
 * blockRepeat logs and also disables the view for a while so that further taps are not delivered.
 */
package app.util;

import android.util.Log;
import android.view.View;

/**
 * Records the views the user taps; the "repeat"/"fast" variants also ignore further taps on the
 * view for a short while by disabling it.
 */
public class ClickUtils {

    private static final String TAG = "ClickUtils";
    /**
     * Block time in milliseconds, used by every blocking alias except the two-argument
     * preventRepeatedClick.
     */
    private static final int REPEAT_INTERVAL = 500;

    private static void record(View view) {
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId());
        Log.d(TAG, "click " + name);
    }

    private static void blockRepeat(View view, int intervalMillis) {
        record(view);
        view.setEnabled(false);
        // Re-enabling is posted to the view's own message queue, so it runs on the UI thread after
        // intervalMillis; with 500 the view accepts taps again about half a second later.
        view.postDelayed(() -> view.setEnabled(true), intervalMillis);
    }

    public static void handleClick(View view) {
        record(view);
    }

    public static void checkFastClick(View view) {
        blockRepeat(view, REPEAT_INTERVAL);
    }

    public static void onViewClick(View view) {
        record(view);
    }

    public static void preventRepeat(View view) {
        blockRepeat(view, REPEAT_INTERVAL);
    }

    public static void filterClick(View view) {
        blockRepeat(view, REPEAT_INTERVAL);
    }

    public static void recordClick(View view) {
        record(view);
    }

    public static void preventRepeatedClick(View view) {
        blockRepeat(view, REPEAT_INTERVAL);
    }

    public static void preventRepeatedClick(View view, int intervalMillis) {
        blockRepeat(view, intervalMillis);
    }

    public static void onClick(View view) {
        record(view);
    }

    public static void onViewClicked(View view) {
        record(view);
    }

    public static void checkClick(View view) {
        record(view);
    }

    public static void trackViewOnClick(View view) {
        record(view);
    }

    public static void reportClick(View view) {
        record(view);
    }

    public static void preventRepeatClick(View view) {
        blockRepeat(view, REPEAT_INTERVAL);
    }
}
