/*
 * Application subclass that sets up the app's third-party SDKs and shared libraries at process
 * start. attachBaseContext saves the base context, which onCreate's two phases then use. initSdks
 * runs synchronously on the main thread and handles display adaptation, analytics, UMeng share
 * keys, Hawk storage, OkGo headers and logging. initLibrariesAsync then hands a single task to
 * TaskExecutor for push, the X5 web core, refresh-layout defaults, crash reporting and the album
 * picker. Because the synchronous phase finishes before that task is submitted, anything it sets
 * up, such as the Logger adapter, is already in place when the background task runs.
 */
package com.valmevik.shouzhang;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.AppContextHolder;
import app.util.ChannelReader;
import app.util.TaskExecutor;
import app.network.HttpClientManager;
import app.support.AppInfoUtils;
import app.support.CrashHandler;
import app.common.widget.RefreshHeaderView;
import app.album.AlbumImageLoader;
import app.common.util.DisplayAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;

import cn.jpush.android.api.JPushInterface;
import cn.nt.lib.analytics.NTAnalytics;

import com.valmevik.module_common.base.BaseApplication;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.util.Locale;

public class App extends BaseApplication {

    /**
     * Base context saved in attachBaseContext; it is null until the framework calls that method,
     * so read it only from onCreate onward.
     */
    public Context context;

    /**
     * Static accessor that needs the App instance passed in; the anonymous task below calls it
     * with App.this.
     */
    public static Context getContext(App app) {
        return app.context;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stored after super so the field holds the same base context the framework attached;
        // initSdks and the async task both read it.
        this.context = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so AppContextHolder, Hawk, OkGo and the Logger adapter exist before the
        // background task starts.
        initSdks();
        initLibrariesAsync();
    }

    private void initLibrariesAsync() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JPushInterface.init(getContext(App.this));
                JPushInterface.setDebugMode(false);
                JPushInterface.setChannel(getContext(App.this), ChannelReader.readChannel(getContext(App.this)));
                Logger.d("JPush", JPushInterface.getRegistrationID(getContext(App.this)));
                QbSdk.initX5Environment(getContext(App.this), new QbSdk.PreInitCallback() {
                    @Override
                    public void onCoreInitFinished() {

                    }

                    @Override
                    public void onViewInitFinished(boolean b) {

                    }
                });

                SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
                    @NonNull
                    @Override
                    public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                        return new RefreshHeaderView(context);
                    }
                });
                SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
                    //指定为经典Footer
                    return new ClassicsFooter(context).setDrawableSize(20);
                });
                SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
                    @Override
                    public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                        layout.setDragRate(1.0f);
                    }
                });

                CrashHandler.getInstance().init(getContext(App.this));
                // Unlike the other calls in this task, Bugly receives getApplicationContext()
                // rather than the saved base context.
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                Album.initialize(AlbumConfig.newBuilder(getContext(App.this))
                        .setAlbumLoader(new AlbumImageLoader())
                        .setLocale(Locale.getDefault())
                        .build());
            }
        });
    }


    private void initSdks() {
        DisplayAdapter.init(this);
        AppContextHolder.setContext(context);
        NTAnalytics.setDebug(false);
        NTAnalytics.init(this, "YOUR_NT_APP_ID",
                "YOUR_NT_APP_KEY", ChannelReader.readChannel(context));

        // UMeng & 友盟分享
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", ChannelReader.readChannel(this),
                UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(false);
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        Hawk.init(this).build();
        initOkGo();

        // Log Settings
        Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int level, String message) {
                // Returning false for every level means nothing sent through this adapter is
                // printed, including the JPush registration ID logged in the background task.
                return false;
            }
        });
    }

    // http settings
    private void initOkGo() {

        HttpHeaders headers = new HttpHeaders();
        headers.put("System", "Android");
        headers.put("ApiVersion", "1");
        headers.put("AppVersion", AppInfoUtils.getVersionName());
        // The device identifier is the analytics IMEI with an "android_" prefix; initSdks calls
        // NTAnalytics.init before reaching this point.
        headers.put("DeviceId", "android_" + NTAnalytics.getIMEI());
        headers.put("Channel", ChannelReader.readChannel(this));
        // Computed once here, so every request carries the startup timestamp rather than its own
        // send time.
        headers.put("Time", "" + System.currentTimeMillis());
        headers.put("Accept", "application/json");
        headers.put("Content-type", "Content-type");

        // These headers become OkGo's common headers, sent with requests made through OkGo over
        // the logging client from HttpClientManager.
        OkGo.getInstance()
                .init(this)
                .setOkHttpClient(HttpClientManager.createLoggingClient())
                .addCommonHeaders(headers);
    }

}
