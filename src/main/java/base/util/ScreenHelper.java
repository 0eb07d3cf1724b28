/*
 * Reads screen sizes in pixels and tells whether a screen is tall; the getters without arguments
 * use the system resources, while the Context overload uses that context's metrics.
 */
package base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size.
 */
public class ScreenHelper {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 全面屏:屏幕高宽比不小于 1.97
     */
    public static boolean isAllScreenDevice(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        float longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        float shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Uses the real display size, so orientation makes no difference: 2340x1080 gives 2.17 and
        // true, 1920x1080 gives 1.78 and false, and a zero short side gives false.
        return shortSide > 0 && longSide / shortSide >= 1.97f;
    }
}
