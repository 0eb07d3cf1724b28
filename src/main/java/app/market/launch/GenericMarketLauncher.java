package app.market.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;

/**
 * 通用应用商店启动器。
 */
public final class GenericMarketLauncher extends AbstractMarketLauncher {

    public GenericMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(@NonNull String appPackage, LaunchResultListener listener) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Checking resolution first turns "no handler" into the unavailable-intent message
            // rather than an exception message.
            if (canResolve(intent)) {
                getContext().startActivity(intent);
                reportSuccess(listener, 1, uri);
                return true;
            } else {
                reportFailure(listener, UNAVAILABLE_INTENT_MESSAGE);
            }
        } catch (Exception e) {
            // Any exception, including one from startActivity, is reported with its message, which
            // may be null; the method then returns false.
            reportFailure(listener, e.getMessage());
        }

        return false;
    }

}
