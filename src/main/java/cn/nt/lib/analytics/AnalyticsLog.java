/*
 * Sends SDK log messages to Android Logcat under one tag, only while the static debug flag, set
 * through NTAnalytics.setDebug, is true.
 */
package cn.nt.lib.analytics;

import android.util.Log;

public class AnalyticsLog {
    public static boolean debug = false;

    public static void log(String msg){
        if (debug){
            Log.d("NTAnalytics",msg);
        }
    }

    public static void logError(String msg,Throwable throwable){
        if (debug){
            Log.e("NTAnalytics",msg,throwable);
        }
    }
}
