// Stand-in for the Umeng analytics agent (com.umeng.umsdk:common), which a JVM refuses to load (see UMConfigure).
// A plain analytics stand-in: page and event reports are logged, not sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> values, int value) {
        Log.d(TAG, "event " + eventId + " " + values + " " + value);
    }
}
