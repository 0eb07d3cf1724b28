package app.market.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;

/**
 * 小米应用商店启动器。
 */
public final class XiaomiMarketLauncher extends AbstractMarketLauncher {

    public static final String PACKAGE_NAME = "com.xiaomi.market";

    public static final String ACTIVITY_CLASS_NAME = "com.xiaomi.market.ui.AppDetailActivity";

    public XiaomiMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(@NonNull String appPackage, LaunchResultListener listener) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setFlags replaces all flags; on this new intent that leaves only NEW_TASK set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (isPackageInstalled(PACKAGE_NAME)) {
                // setClassName makes the intent explicit, so canResolve succeeds only if this
                // exact activity exists.
                intent.setClassName(PACKAGE_NAME, ACTIVITY_CLASS_NAME);

                if (canResolve(intent)) {
                    getContext().startActivity(intent);
                    reportSuccess(listener, 12, uri);
                    return true;
                } else {
                    reportFailure(listener, UNAVAILABLE_INTENT_MESSAGE);
                }
            } else {
                reportFailure(listener, MISSING_STORE_MESSAGE);
            }
        } catch (Exception e) {
            // Any exception, including one from startActivity, becomes a failure report with its
            // message.
            reportFailure(listener, e.getMessage());
        }

        return false;
    }

}
