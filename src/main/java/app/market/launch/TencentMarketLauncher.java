package app.market.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;

/**
 * 应用宝应用商店启动器。
 */
public class TencentMarketLauncher extends AbstractMarketLauncher {

    public static final String PACKAGE_NAME = "com.tencent.android.qqdownloader";

    public static final String ACTIVITY_CLASS_NAME = "com.tencent.pangu.link.LinkProxyActivity";

    public TencentMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(@NonNull String appPackage, LaunchResultListener listener) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is the only flag set, which lets the start work from a context that is not
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (isPackageInstalled(PACKAGE_NAME)) {
                // The explicit target means canResolve fails if the installed store lacks this
                // activity class.
                intent.setClassName(PACKAGE_NAME, ACTIVITY_CLASS_NAME);

                if (canResolve(intent)) {
                    getContext().startActivity(intent);
                    reportSuccess(listener, 13, uri);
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
