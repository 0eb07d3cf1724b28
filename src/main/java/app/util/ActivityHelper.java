/*
 * Locks the given activity to portrait; each activity must call it for every screen to share that
 * orientation.
 */
package app.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Common setup of every screen: the app is laid out for portrait only.
 */
public class ActivityHelper {

    public static void init(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
