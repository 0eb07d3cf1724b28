package app.market.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;

/**
 * 中兴应用商店启动器。
 */
public final class ZteMarketLauncher extends AbstractMarketLauncher {

    public static final String PACKAGE_NAME = "zte.com.market";

    public static final String ACTIVITY_CLASS_NAME = "zte.com.market.view.zte.drain.ZtDrainTrafficActivity";

    public ZteMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(@NonNull String appPackage, LaunchResultListener listener) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is required when the context is not an Activity, and it is the only flag
            // set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (isPackageInstalled(PACKAGE_NAME)) {
                // The intent is explicit, so if the installed store lacks this class, resolution
                // fails and UNAVAILABLE_INTENT_MESSAGE is reported.
                intent.setClassName(PACKAGE_NAME, ACTIVITY_CLASS_NAME);

                if (canResolve(intent)) {
                    getContext().startActivity(intent);
                    reportSuccess(listener, 14, uri);
                    return true;
                } else {
                    reportFailure(listener, UNAVAILABLE_INTENT_MESSAGE);
                }
            } else {
                reportFailure(listener, MISSING_STORE_MESSAGE);
            }
        } catch (Exception e) {
            // Any thrown exception is reported with its message, which may be null, before
            // returning false.
            reportFailure(listener, e.getMessage());
        }

        return false;
    }

}
