/*
 * Process-wide wrapper around a private preferences file named nt_analytics, with one shared
 * editor for all writes.
 */
package cn.nt.lib.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics' own preferences (APPID, APPKEY, CHANNEL, DEVICE_ID, USER_ID, LOG).
 */
public class PrefsHelper {

    private static PrefsHelper instance;

    public final SharedPreferences prefs;
    /**
     * One editor is shared by all callers, so any pending edits are written by whichever commit
     * runs next.
     */
    public final SharedPreferences.Editor editor;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("nt_analytics", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized PrefsHelper getInstance() {
        if (instance == null) {
            // Only the first call reads ReportUtils.context; later calls return the same instance.
            instance = new PrefsHelper(ReportUtils.context);
        }
        return instance;
    }

    public String getAppId() {
        return prefs.getString("APPID", "");
    }

    public String getImei() {
        return prefs.getString("DEVICE_ID", "");
    }

    public void saveLog(String log) {
        editor.putString("LOG", log);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
}
