package app.market.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;

/**
 * 华为应用商店启动器。
 */
public final class HuaweiMarketLauncher extends AbstractMarketLauncher {

    public static final String PACKAGE_NAME = "com.huawei.appmarket";

    public static final String ACTIVITY_CLASS_NAME = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";

    public HuaweiMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(@NonNull String appPackage, LaunchResultListener listener) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setFlags replaces all flags, but the new intent has none, so the result matches
            // addFlags: only NEW_TASK is set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Checking installation before targeting the store lets a missing store report
            // MISSING_STORE_MESSAGE rather than UNAVAILABLE_INTENT_MESSAGE.
            if (isPackageInstalled(PACKAGE_NAME)) {
                intent.setClassName(PACKAGE_NAME, ACTIVITY_CLASS_NAME);

                if (canResolve(intent)) {
                    getContext().startActivity(intent);
                    reportSuccess(listener, 4, uri);
                    return true;
                } else {
                    reportFailure(listener, UNAVAILABLE_INTENT_MESSAGE);
                }
            } else {
                reportFailure(listener, MISSING_STORE_MESSAGE);
            }
        } catch (Exception e) {
            reportFailure(listener, e.getMessage());
        }

        return false;
    }

}
