package app.market.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;

/**
 * 魅族应用商店启动器。
 */
public final class MeizuMarketLauncher extends AbstractMarketLauncher {

    public static final String PACKAGE_NAME = "com.meizu.mstore";

    public static final String ACTIVITY_CLASS_NAME = "com.meizu.flyme.appcenter.activitys.AppMainActivity";

    public MeizuMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(@NonNull String appPackage, LaunchResultListener listener) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (isPackageInstalled(PACKAGE_NAME)) {
                // setClassName makes the intent explicit, so resolution succeeds only if this
                // exact activity exists in the installed store.
                intent.setClassName(PACKAGE_NAME, ACTIVITY_CLASS_NAME);

                if (canResolve(intent)) {
                    getContext().startActivity(intent);
                    reportSuccess(listener, 2, uri);
                    return true;
                } else {
                    reportFailure(listener, UNAVAILABLE_INTENT_MESSAGE);
                }
            } else {
                reportFailure(listener, MISSING_STORE_MESSAGE);
            }
        } catch (Exception e) {
            // Any thrown exception becomes a failure report with its message, which may be null.
            reportFailure(listener, e.getMessage());
        }

        return false;
    }

}
