package app.market.launch;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;

/**
 * 应用商店启动接口。
 */
public interface MarketLauncher {

    /**
     * 启动应用商店。
     *
     * @param appPackage 指定打开的应用包名
     * @param listener 启动结果监听器
     * @return 是否成功启动
     */
    boolean launch(@NonNull String appPackage, LaunchResultListener listener);

}
