package app.market.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.market.store.sdk.core.listener.LaunchResultListener;

/**
 * 后备应用商店启动器。
 */
public final class FallbackMarketLauncher extends AbstractMarketLauncher {

    public FallbackMarketLauncher(Context context) {
        super(context);
    }

    @Override
    public boolean launch(@NonNull String appPackage, LaunchResultListener listener) {
        try {
            Uri uri = Uri.parse(MARKET_URI_PREFIX + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is required for startActivity to work when the held context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (canResolve(intent)) {
                getContext().startActivity(intent);
                // Success code 11 is reported only after startActivity has returned without
                // throwing.
                reportSuccess(listener, 11, uri);
                return true;
            } else {
                reportFailure(listener, UNAVAILABLE_INTENT_MESSAGE);
            }
        } catch (Exception e) {
            reportFailure(listener, e.getMessage());
        }

        return false;
    }

}
