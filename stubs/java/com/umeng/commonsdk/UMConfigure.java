// Stand-in for the Umeng common SDK's UMConfigure (com.umeng.umsdk:common): the served jar's bytecode has no
// stack map frames, so a JVM (Robolectric) refuses to load it. A plain analytics stand-in: it keeps the settings.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    static Context context;
    static String appKey;
    static String channel;
    static boolean logEnabled;

    /**
     * deviceType and pushSecret are ignored here, while Umeng's init uses them.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.context = context.getApplicationContext();
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
