/*
 * Reads the distribution channel from the app's manifest meta-data and falls back to "official"
 * when the key is missing or the package lookup fails.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, from the manifest's "CHANNEL" meta-data ("official" when unset).
 */
public class ChannelReader {

    public static String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // A meta-data value is not always a string (a numeric value comes back as a
                // number), so String.valueOf turns whatever is stored into text.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // 用默认渠道
        }
        return "official";
    }
}
