/*
 * Callback pair: success with a code and the uri that was opened, or failure with a message.
 */
package app.market.store.sdk.core.listener;

import android.net.Uri;

/**
 * Result of opening an app store page.
 */
public interface LaunchResultListener {
    void onLaunchSuccess(int code, Uri uri);

    void onLaunchFailure(String message);
}
