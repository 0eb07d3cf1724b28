package app.market.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;

/**
 * 360 应用商店启动器。
 */
public final class QihooMarketLauncher extends AbstractMarketLauncher {

    public static final String PACKAGE_NAME = "com.qihoo.appstore";

    public static final String ACTIVITY_CLASS_NAME = "com.qihoo.appstore.distribute.SearchDistributionActivity";

    public QihooMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(@NonNull String appPackage, LaunchResultListener listener) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setFlags replaces all flags; on this new intent it leaves exactly NEW_TASK, which is
            // needed when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (isPackageInstalled(PACKAGE_NAME)) {
                // Naming the class makes resolution depend on this one activity existing in the
                // installed store.
                intent.setClassName(PACKAGE_NAME, ACTIVITY_CLASS_NAME);

                if (canResolve(intent)) {
                    getContext().startActivity(intent);
                    reportSuccess(listener, 9, uri);
                    return true;
                } else {
                    reportFailure(listener, UNAVAILABLE_INTENT_MESSAGE);
                }
            } else {
                reportFailure(listener, MISSING_STORE_MESSAGE);
            }
        } catch (Exception e) {
            // Any exception becomes a failure report carrying its message, which may be null.
            reportFailure(listener, e.getMessage());
        }

        return false;
    }

}
