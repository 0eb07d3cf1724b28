package app.market.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;

/**
 * 中国移动应用商店启动器。
 */
public final class MobileAppStoreMarketLauncher extends AbstractMarketLauncher {

    public static final String PACKAGE_NAME = "com.android.mobile.appstore";

    public MobileAppStoreMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(@NonNull String appPackage, LaunchResultListener listener) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (isPackageInstalled(PACKAGE_NAME)) {
                intent.setPackage(PACKAGE_NAME);

                if (canResolve(intent)) {
                    getContext().startActivity(intent);
                    // Success code 6 is reported only after startActivity returns.
                    reportSuccess(listener, 6, uri);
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

        // Reached after any failure report, whether from a check or from an exception.
        return false;
    }

}
