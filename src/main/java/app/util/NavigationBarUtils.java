/*
 * Provides the navigation-bar check for an Activity by forwarding to
 * DisplayUtils.hasNavigationBar.
 */
package app.util;

import android.app.Activity;

/**
 * Whether the navigation bar is shown.
 */
public class NavigationBarUtils {

    public static boolean isNavigationBarVisible(Activity activity, int screenHeight) {
        return DisplayUtils.hasNavigationBar(activity, screenHeight);
    }
}
