package app.market.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;

/**
 * OPPO 应用商店启动器。
 */
public final class OppoMarketLauncher extends AbstractMarketLauncher {

    public static final String PACKAGE_NAME = "com.oppo.market";

    public static final String ACTIVITY_CLASS_NAME = "a.a.a.aoz";

    public OppoMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(@NonNull String appPackage, LaunchResultListener listener) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (isPackageInstalled(PACKAGE_NAME)) {
                // The intent becomes explicit, so canResolve succeeds only if the installed store
                // declares an activity with exactly this class name.
                intent.setClassName(PACKAGE_NAME, ACTIVITY_CLASS_NAME);

                if (canResolve(intent)) {
                    getContext().startActivity(intent);
                    reportSuccess(listener, 8, uri);
                    return true;
                } else {
                    reportFailure(listener, UNAVAILABLE_INTENT_MESSAGE);
                }
            } else {
                reportFailure(listener, MISSING_STORE_MESSAGE);
            }
        } catch (Exception e) {
            // Any exception, including one from startActivity, ends as a failure report with its
            // message.
            reportFailure(listener, e.getMessage());
        }

        return false;
    }

}
