/*
 * Public entry points of the SDK. init validates and stores the app id, key and channel through
 * checkInfo and then starts AnalyticsManager; the other methods set logging, the background report
 * interval and the stored user id, or return constant SDK version values. Session tracking begins
 * only if init gets an Application context.
 */
package cn.nt.lib.analytics;

import android.content.Context;
import android.text.TextUtils;

/**
 * NTAnalytics API. Use to start statistics service or report user behaviour.
 * <br/><br/>
 */
public class NTAnalytics {

    /**
     * 设置是否打印debug日志，不设置默认false
     *
     * @param open true表示打印
     */
    public static void setDebug(boolean open){
        AnalyticsLog.debug = open;
    }

    /**
     * 初始化
     * 需要在application中初始化
     *
     * @param context   context
     * @param appId     appId
     * @param appKey    appKey
     * @param channelId channelId
     */
    public static void init(Context context, String appId, String appKey, String channelId) {
        // startStatistics runs only when every argument passes checkInfo.
        if (checkInfo(context, appId, appKey, channelId)) {
            startStatistics();
        }
    }

    /**
     * 设置两次退到后台上报的最小间隔，默认5秒
     *
     * @param second 最小间隔，单位秒
     */
    public static void setErrorTime(int second) {
        // No range check: with zero or a negative value the interval test in onActivityStopped
        // never skips a report.
        ErrorConfig.errorTime = second;
    }

    /**
     * 设置用户id
     *
     * @param id user id
     */
    public static void setUserId(String id) {
        // Empty ids and calls before init are ignored; otherwise the id is saved for reports later
        // built by ReportUtils.buildReport and copied into the live session, if there is one.
        if (TextUtils.isEmpty(id)){
            return;
        }

        if (ReportUtils.context == null){
            return;
        }

        PrefsHelper userIdPrefs = PrefsHelper.getInstance();
        userIdPrefs.editor.putString("USER_ID", id);
        userIdPrefs.editor.commit();
        Report report = AnalyticsManager.getInstance().session;
        if (report != null){
            report.setUserId(id);
        }
    }

    /**
     * 清除用户id
     */
    public static void clearUserId(){
        if (ReportUtils.context == null){
            return;
        }

        PrefsHelper userIdPrefs = PrefsHelper.getInstance();
        // An empty id is stored rather than the key removed; buildReport reads it back as empty.
        userIdPrefs.editor.putString("USER_ID", "");
        userIdPrefs.editor.commit();
        Report report = AnalyticsManager.getInstance().session;
        if (report != null){
            report.setUserId("");
        }
    }

    /**
     * 开始统计数据
     */
    public static void startStatistics(){
        AnalyticsManager.getInstance().start();
    }

    /**
     * 获取版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        return "1.0.5";
    }

    /**
     * 获取版本id
     *
     * @return 版本id
     */
    public static int getVersionCode() {
        // buildReport sends this value as sdkVersion.
        return 105;
    }

    /**
     * 检查参数
     *
     * @param context   context
     * @param appId     appId
     * @param appKey    appKey
     * @param channelId channelId
     * @return true 正常
     */
    public static boolean checkInfo(Context context, String appId, String appKey, String channelId) {
        if (context == null) {
            AnalyticsLog.logError("context is null", null);
            return false;
        }

        // The context is stored before the id, key and channel checks, so it stays set even when
        // checkInfo then returns false.
        ReportUtils.context = context;

        if (TextUtils.isEmpty(appId)) {
            AnalyticsLog.logError("appid is empty", null);
            return false;
        }

        if (TextUtils.isEmpty(appKey)) {
            AnalyticsLog.logError("appKey is empty", null);
            return false;
        }

        if (TextUtils.isEmpty(channelId)) {
            AnalyticsLog.logError("channel is empty", null);
            return false;
        }

        // All checks come before these writes, so invalid input stores nothing except the context.
        PrefsHelper appIdPrefs = PrefsHelper.getInstance();
        appIdPrefs.editor.putString("APPID", appId);
        appIdPrefs.editor.commit();
        PrefsHelper appKeyPrefs = PrefsHelper.getInstance();
        appKeyPrefs.editor.putString("APPKEY", appKey);
        appKeyPrefs.editor.commit();
        PrefsHelper channelPrefs = PrefsHelper.getInstance();
        channelPrefs.editor.putString("CHANNEL", channelId);
        channelPrefs.editor.commit();

        return true;
    }

    /**
     * 获取IMEI
     *
     * @return IMEI
     */
    public static String getIMEI() {
        return PrefsHelper.getInstance().getImei();
    }
}
