// Stand-in for the JPush Android SDK (cn.jpush.android), which no registry serves: its log helper.
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
