/*
 * A single static slot: getContext returns null until setContext is called, so set it at app start
 * before any helper that reads it runs.
 */
package app.util;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand.
 */
public class AppContextHolder {

    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
