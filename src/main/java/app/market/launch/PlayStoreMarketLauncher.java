package app.market.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;

/**
 * 谷歌 Play 应用商店启动器。
 */
public final class PlayStoreMarketLauncher extends AbstractMarketLauncher {

    public static final String PACKAGE_NAME = "com.android.vending";

    public PlayStoreMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(@NonNull String appPackage, LaunchResultListener listener) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (isPackageInstalled(PACKAGE_NAME)) {
                // setPackage keeps other installed stores from receiving the intent.
                intent.setPackage(PACKAGE_NAME);

                if (canResolve(intent)) {
                    getContext().startActivity(intent);
                    reportSuccess(listener, 3, uri);
                    return true;
                } else {
                    reportFailure(listener, UNAVAILABLE_INTENT_MESSAGE);
                }
            } else {
                reportFailure(listener, MISSING_STORE_MESSAGE);
            }
        } catch (Exception e) {
            // Exceptions are reported with their message and then fall through to return false.
            reportFailure(listener, e.getMessage());
        }

        return false;
    }

}
