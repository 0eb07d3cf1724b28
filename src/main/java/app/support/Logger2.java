/*
 * Sends messages to logcat under one fixed tag, printing any object through String.valueOf so null
 * logs as "null"; d is a short alias of logDebug.
 */
package app.support;

import android.util.Log;

/**
 * Log lines of the editor.
 */
public class Logger2 {

    private static final String TAG = "shouzhang";

    public static void logDebug(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(Object message) {
        logDebug(message);
    }

    public static void logError(Object message) {
        Log.e(TAG, String.valueOf(message));
    }
}
