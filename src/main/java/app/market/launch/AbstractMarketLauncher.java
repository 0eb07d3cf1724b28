package app.market.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;
import app.link.util.LaunchHelper;

/**
 * 应用商店启动抽象类。
 */
public abstract class AbstractMarketLauncher implements MarketLauncher {

    /**
     * 应用商店 URI 前缀。
     */
    public static final String MARKET_URI_PREFIX = "market://details?id=";

    /**
     * 未获得应用商店包名消息。
     */
    public static final String MISSING_STORE_MESSAGE = "The package name of the corresponding platform app store is not detected";

    /**
     * intent 对象不可用提示消息。
     */
    public static final String UNAVAILABLE_INTENT_MESSAGE = "The intent object that launched the app market is not available！";

    /**
     * Public and not final, so it can be replaced after construction; every launcher reads it
     * through getContext() at the moment of launch.
     */
    public Context context;

    public AbstractMarketLauncher(Context context) {
        this.context = context;
    }

    /**
     * 获取上下文。
     *
     * @return 上下文
     */
    public final Context getContext() {
        return context;
    }

    /**
     * 上报启动成功。
     *
     * @param listener 启动监听器
     * @param code 启动成功码
     * @param uri URI
     */
    public final void reportSuccess(LaunchResultListener listener, int code, @NonNull Uri uri) {
        // A null listener is allowed. The outcome then reaches the caller only through the boolean
        // that launch() returns.
        if (listener != null) {
            listener.onLaunchSuccess(code, uri);
        }
    }

    /**
     * 上报启动失败。
     *
     * @param listener 启动监听器
     * @param message 错误消息
     */
    public final void reportFailure(LaunchResultListener listener, String message) {
        // A null listener is allowed here too, and a null message is passed on unchanged.
        if (listener != null) {
            listener.onLaunchFailure(message);
        }
    }

    /**
     * 检测 intent 是否有效。
     *
     * @param intent Intent
     * @return 如果 intent 有效则返回 true，否则返回 false
     */
    public final boolean canResolve(@NonNull Intent intent) {
        // Every launcher calls this before startActivity, so an intent that nothing can handle
        // becomes a failure report instead of a start attempt.
        return LaunchHelper.canResolve(getContext(), intent);
    }

    /**
     * 判断包名对应的应用是否在当前设备上。
     *
     * @param packageName 包名
     * @return 如果包名对应的应用在当前设备上则返回 true ，否则返回 false
     */
    public final boolean isPackageInstalled(@NonNull String packageName) {
        // Checked before the intent is tied to a store, so a missing store reports
        // MISSING_STORE_MESSAGE rather than UNAVAILABLE_INTENT_MESSAGE.
        return LaunchHelper.isPackageInstalled(getContext(), packageName);
    }

}
