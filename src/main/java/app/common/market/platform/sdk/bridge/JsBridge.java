/*
 * Exposes three log methods to page script and hands each message to the JsCallback. WebView runs
 * these methods on a background thread, so each one posts to the activity's UI thread before
 * calling back.
 */
package app.common.market.platform.sdk.bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * Object the web page calls as "androidWeb"; calls are passed to the callback on the UI thread.
 */
public class JsBridge {

    private final Activity activity;
    private final JsCallback callback;

    public JsBridge(Activity activity, JsCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @JavascriptInterface
    public void debugLog(String msg) {
        activity.runOnUiThread(() -> callback.onDebugLog(msg));
    }

    @JavascriptInterface
    public void errorLog(String msg) {
        activity.runOnUiThread(() -> callback.onErrorLog(msg));
    }

    @JavascriptInterface
    public void aaaLog(String msg) {
        activity.runOnUiThread(() -> callback.onAaaLog(msg));
    }
}
