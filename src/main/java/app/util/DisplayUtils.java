/*
 * Detects a navigation bar by comparing the display's full physical height with a usable height
 * that the caller supplies.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Whether a navigation bar takes part of the screen.
 */
public class DisplayUtils {

    /**
     * 实际屏幕高度比可用高度 screenHeight 高,说明有导航栏
     */
    public static boolean hasNavigationBar(Context context, int screenHeight) {
        if (!(context instanceof Activity)) {
            return false;
        }
        DisplayMetrics real = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // For example, a real height of 2340 against a screenHeight of 2214 gives true; a context
        // that is not an Activity always gives false.
        return real.heightPixels > screenHeight;
    }
}
