package app.market.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;

/**
 * 三星应用商店启动器。
 */
public final class SamsungMarketLauncher extends AbstractMarketLauncher {

    public static final String SAMSUNG_DETAILS_URL_PREFIX = "http://apps.samsung.com/appquery/appDetail.as?appId=";

    public static final String PACKAGE_NAME = "com.sec.android.app.samsungapps";

    public SamsungMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(@NonNull String appPackage, LaunchResultListener listener) {
        try {
            Uri uri = Uri.parse(SAMSUNG_DETAILS_URL_PREFIX + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (isPackageInstalled(PACKAGE_NAME)) {
                // Without this restriction a browser could also resolve the http URL; with it,
                // only the store's activities are considered.
                intent.setPackage(PACKAGE_NAME);

                if (canResolve(intent)) {
                    getContext().startActivity(intent);
                    reportSuccess(listener, 10, uri);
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
