/*
 * Helpers that build what a report request needs: signed request headers, a Report filled with
 * app, device and user fields from preferences and the system, and Gson conversion to and from
 * JSON. The static context set by NTAnalytics.checkInfo is used for the package version and, on
 * older Android levels, the Wi-Fi service. Failures are printed and turned into empty or null
 * results rather than thrown.
 */
package cn.nt.lib.analytics;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Headers;

public class ReportUtils {
    public static Context context;

    /**
     * Headers carry appid, the current epoch seconds and a token, which is the MD5 hex of appId,
     * appKey and the seconds joined together; appKey comes straight from the APPKEY preference and
     * is empty when unset.
     */
    public static Headers getHeaders() {
        Headers.Builder builder = new Headers.Builder();
        builder.add("appid",PrefsHelper.getInstance().getAppId());
        builder.add("timeStamp",System.currentTimeMillis() /1000 + "");
        String  token = "";

        StringBuilder sb = new StringBuilder();
        sb.append(PrefsHelper.getInstance().getAppId());
        sb.append(PrefsHelper.getInstance().prefs.getString("APPKEY", ""));
        sb.append(System.currentTimeMillis() /1000);


        token = md5(sb.toString());

        builder.add("token",token);

        Headers headers = builder.build();
        return headers;
    }

    /**
     * md5加密
     */
    public static String md5(String str) {
        // Returns 32 lowercase hex characters, or null for null input or a digest failure.
        if (str == null) {
            return null;
        }

        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(str.getBytes("UTF-8"));
            byte[] resultByteArray = messageDigest.digest();

            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < resultByteArray.length; i++) {
                int v = resultByteArray[i];
                // Java bytes are signed, so negatives are shifted into 0 to 255, and values below
                // 16 get a leading zero to keep two digits: byte -1 becomes 255, written ff, and
                // byte 10 is written 0a.
                if (v < 0) {
                    v += 256;
                }
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceModel() {
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }


    /**
     * startTime and endTime are epoch seconds, stored as strings. The stored IMEI fills both imei
     * and deviceId, and the channel falls back to de when unset.
     */
    public static Report buildReport(String type, long startTime, long endTime) {
        Report data = new Report();
        data.setAppId(PrefsHelper.getInstance().getAppId());
        data.setPlatform("android");
        String imei = PrefsHelper.getInstance().getImei();
        data.setImei(TextUtils.isEmpty(imei) ? "" : imei);
        data.setDeviceId(TextUtils.isEmpty(imei)?"":imei);
        String channelId = PrefsHelper.getInstance().prefs.getString("CHANNEL", "de");
        data.setChannel(channelId);

        String model = getDeviceModel();
        data.setModel(TextUtils.isEmpty(model) ? "" : model);

        String version = "";
        try {
            // A null context or a missing package makes this throw; the exception is printed and
            // version stays empty.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.setVersion(version);
        data.setOsVersion(Build.VERSION.RELEASE);
        // getMachine can return null, which becomes an empty string here.
        String mac = getMachine(context, Build.VERSION.SDK_INT);
        data.setMac(TextUtils.isEmpty(mac) ? "" : mac);
        data.setType(type);
        String userId = PrefsHelper.getInstance().prefs.getString("USER_ID", "");
        data.setUserId(TextUtils.isEmpty(userId)?"":userId);
        data.setStartTime("" + startTime);
        data.setEndTime("" + endTime);
        data.setSdkVersion(NTAnalytics.getVersionCode() + "");

        return data;
    }

    public static <T> String toJson(T obj) {
        // HTML escaping is off, so characters such as < > = & are written as they are. An empty
        // string comes back if serialization throws.
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
        String jsonObj = "";
        try {
            jsonObj = gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Returns null for empty input or JSON that fails to parse, so callers check the result
        // before use.
        if (TextUtils.isEmpty(json)){
            return null;
        }

        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
        T t = null;
        try {
            t = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * 获取本机mac
     */
    private static String getMachine(final Context ctx, final int sdkVersion) {
        // Picks a method by API level: N and later read wlan0 from NetworkInterface, M reads the
        // sysfs address file, older levels ask WifiManager. Where the interface, file or service
        // can't be reached, a constant fallback string is returned instead.
        String mac = null;
        if (sdkVersion >= Build.VERSION_CODES.N) {
            try {
                List<NetworkInterface> interfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : interfaceList) {
                    if (nif.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macBytes = nif.getHardwareAddress();
                        // An interface without a hardware address yields an empty string, not the
                        // fallback.
                        if (macBytes == null) {
                            return "";
                        }
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            // %02X gives two uppercase hex digits per byte, negatives included:
                            // bytes 0x0A and 0xFF build 0A:FF: and the trailing colon is then
                            // removed, leaving 0A:FF.
                            res1.append(String.format("%02X:", b));
                        }
                        if (res1.length() > 0) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        mac = res1.toString();
                        return mac;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "02:00:00:00:00:00";
        } else if (sdkVersion >= Build.VERSION_CODES.M) {
            String str = "";
            try {
                // readLine gives the first line, or null for an empty file, and that null is
                // returned as it is.
                str = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address"))).readLine();
            } catch (IOException e) {
                e.printStackTrace();
                return "02:00:00:00:00:00";
            }
            mac = str;
        } else {
            WifiManager wifiManager = null;
            WifiInfo wifiInfo = null;
            if (ctx == null || (wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE)) == null) {
                mac = "02:00:00:00:00:00";
                return mac;
            }
            try {
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (Exception e) {

            }
            if (wifiInfo != null) {
                mac = wifiInfo.getMacAddress();
                if (!TextUtils.isEmpty(mac)) {
                    // Locale.ENGLISH keeps the uppercasing independent of the device locale.
                    mac = mac.toUpperCase(Locale.ENGLISH);
                }
            }
        }
        return mac;
    }
}
