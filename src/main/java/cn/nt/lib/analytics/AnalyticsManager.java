/*
 * Holds the SDK's session state and sends reports. start resolves and stores a device id, then
 * registers LifecycleListener, which updates activeCount, inBackground, sessionStart,
 * lastActiveTime and session and calls report. report posts one report on its own, or merges it
 * with recent cached reports and posts the batch, and it caches instead when offline; CrashSaver
 * also writes through cacheReport. Cached reports are kept as one JSON ReportBatch string under
 * the preference key LOG, so each caller reads, rebuilds and rewrites that whole string.
 */
package cn.nt.lib.analytics;

import android.app.AlarmManager;
import android.app.Application;
import android.text.TextUtils;

import cn.nt.lib.analytics.device.DeviceIdUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AnalyticsManager {
    /**
     * Count of started but not yet stopped activities; LifecycleListener increments it on start
     * and decrements it on stop, and zero marks the app as in background.
     */
    public int activeCount = 0;
    public boolean inBackground = true;
    public Report session;
    /**
     * sessionStart and lastActiveTime are epoch seconds; a sessionStart of zero means no activity
     * has started yet, which LifecycleListener treats as the first launch.
     */
    public long sessionStart = 0;
    public long lastActiveTime = 0;

    public AnalyticsManager(){

    }

    public static AnalyticsManager instance;

    public static AnalyticsManager getInstance(){
        if (instance == null){
            synchronized (AnalyticsManager.class){
                if (instance == null){
                    instance = new AnalyticsManager();
                }
            }
        }

        return instance;
    }

    /**
     * Must run after NTAnalytics.checkInfo has set ReportUtils.context. The device id falls back
     * in order: the stored IMEI, then DeviceIdUtils, then a generated unknown-model-millis string.
     * It is saved under DEVICE_ID before listener registration, so it is written even when
     * registration fails.
     */
    public void start(){
        String deviceId = PrefsHelper.getInstance().getImei();

        if (TextUtils.isEmpty(deviceId)){
            deviceId = DeviceIdUtils.getDeviceId(ReportUtils.context);
        }

        if (TextUtils.isEmpty(deviceId)){
            String model = ReportUtils.getDeviceModel();
            deviceId = String.format("unknown-%s-%s",model,System.currentTimeMillis());
        }

        PrefsHelper deviceIdPrefs = PrefsHelper.getInstance();
        deviceIdPrefs.editor.putString("DEVICE_ID", deviceId);
        deviceIdPrefs.editor.commit();

        // Lifecycle callbacks exist only on Application; any other context gets an error log and
        // no callbacks, so no session reports are ever produced.
        if (ReportUtils.context instanceof Application){
            ((Application) ReportUtils.context).registerActivityLifecycleCallbacks(new LifecycleListener(this));
        }else{
            AnalyticsLog.logError("初始化失败，请在application中初始化",null);
        }
    }

    //发送report数据
    public final void report(Report report){
        // Offline, the report is only appended to the cache; online, cached reports are filtered
        // by age and sent together with it.
        if (!HttpClient.isOnline()){
            cacheReport(report);
        }else{
            ReportBatch batch = null;

            String cache = PrefsHelper.getInstance().prefs.getString("LOG", "");
            //先判断缓存中是否有值,有直接发送
            if (!TextUtils.isEmpty(cache)){
                ReportBatch cacheBatch = ReportUtils.fromJson(cache,ReportBatch.class);
                if (cacheBatch != null && cacheBatch.reports != null && !cacheBatch.reports.isEmpty()){
                    //只保留当天的缓存数据
                    List<Report> subReports = new ArrayList<>();
                    Date date = new Date();
                    long endTime = date.getTime();
                    // The cutoff is 8 hours before the latest UTC midnight, in milliseconds: with
                    // endTime at 1 day plus 3 hours, endTime % INTERVAL_DAY is 3 hours and
                    // startTime is 1 day minus 8 hours, so 16 hours.
                    long startTime = endTime - (endTime % AlarmManager.INTERVAL_DAY) - 8 * AlarmManager.INTERVAL_HOUR;

                    int size = cacheBatch.reports.size();
                    for (int i = 0; i < size; i++) {
                        String timeStamp = cacheBatch.reports.get(i).getTimestamp();
                        if (TextUtils.isEmpty(timeStamp)){
                            continue;
                        }
                        long rptTime = 0;

                        try {
                            rptTime = Long.parseLong(timeStamp);
                        } catch (Exception e) {

                        }

                        // Timestamps are stored in seconds and scaled to milliseconds here; a
                        // value that fails to parse stays 0, falls before the cutoff and is
                        // dropped.
                        rptTime *= 1000;

                        if (rptTime > startTime){
                            subReports.add(cacheBatch.reports.get(i));
                        }
                    }

                    // If every cached entry is older than the cutoff, batch stays null and the
                    // else branch sends only the new report, leaving the LOG string as it was.
                    if (!subReports.isEmpty()){
                        batch = new ReportBatch();
                        batch.reports = subReports;
                    }
                }
            }

            if (batch != null && batch.reports != null && !batch.reports.isEmpty()){
                //之前有缓存，继续合并
                PrefsHelper.getInstance().saveLog("");
                // The new report goes last, after the kept cached ones.
                batch.reports.add(report);
                Headers headers = ReportUtils.getHeaders();
                // Serializing here freezes the JSON at call time, so later in-place changes to the
                // shared session Report, as LifecycleListener and CrashSaver make, do not alter
                // what is sent.
                String reportJson = ReportUtils.toJson(batch);
                RequestBody body = RequestBody.create(HttpClient.JSON_TYPE,reportJson);

                Request.Builder builder = new Request.Builder()
                        .url("https://mapi.report.example/report/backList/")
                        .post(body);

                if (headers != null){
                    builder.headers(headers);
                }
                //创建post请求
                Request request = builder.build();
                AnalyticsLog.log(request.toString() + "\n" + reportJson);
                //发送数据
                HttpClient
                        .getClient()
                        .newCall(request)
                        .enqueue(new HttpCallback());
            }else{
                //之前没缓存，直接发送这一条即可
                Headers headers = ReportUtils.getHeaders();
                // A null report is replaced so the body is an empty Report object rather than
                // null.
                if (report == null){
                    report = new Report();
                }
                //数据人性化，转换为json
                String reportJson = ReportUtils.toJson(report);
                //创建请求体
                RequestBody requestBody = RequestBody.create(HttpClient.JSON_TYPE,reportJson);
                //创建post请求
                Request.Builder builder = new Request.Builder()
                        .url("https://mapi.report.example/report/index/")
                        .post(requestBody);

                if (headers != null){
                    builder.headers(headers);
                }

                Request request = builder.build();
                AnalyticsLog.log(request.toString() + "\n" + reportJson);
                //发送数据
                HttpClient
                        .getClient()
                        .newCall(request)
                        .enqueue(new HttpCallback());
            }
        }
    }


    /**
     * Appends one report to the LOG batch. An empty cache starts a new one-element batch; a cache
     * that fails to parse or has no reports list is left as it is and this report is not stored.
     */
    public final void cacheReport(Report report){
        String cache = PrefsHelper.getInstance().prefs.getString("LOG", "");
        if (TextUtils.isEmpty(cache)){
            ReportBatch batch = new ReportBatch();
            List<Report> reports = new ArrayList<>();
            reports.add(report);
            batch.reports = reports;
            PrefsHelper.getInstance().saveLog(ReportUtils.toJson(batch));
        }else{
            ReportBatch batch = ReportUtils.fromJson(cache,ReportBatch.class);
            if (batch != null && batch.reports != null){
                batch.reports.add(report);
                PrefsHelper.getInstance().saveLog(ReportUtils.toJson(batch));
            }
        }
    }
}
