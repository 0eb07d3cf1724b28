/*
 * Returns the device's ANDROID_ID from secure settings, read through the given context's content
 * resolver.
 */
package cn.nt.lib.analytics.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Id of the device for the reports: its ANDROID_ID.
 */
public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
