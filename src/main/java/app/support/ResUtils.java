/*
 * Both helpers read resources through AppContextHolder, which must already hold a context.
 */
package app.support;

import androidx.core.content.ContextCompat;

import app.util.AppContextHolder;

/**
 * dp and colours through the application context.
 */
public class ResUtils {

    public static int dp2px(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px. For
        // negative dp the cast truncates toward zero instead.
        return (int) (dp * AppContextHolder.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(AppContextHolder.getContext(), id);
    }
}
