/*
 * Exposes doShare to JavaScript in a WebView and forwards a non-empty base64 string as a
 * SHARE_INFO ModeMessage on the default EventBus.
 */
package app.share;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.event.ModeMessage;

import org.greenrobot.eventbus.EventBus;

public class ShareBridge {

    public Context context;

    public ShareBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void doShare(String base64) {
        // Null or empty strings are dropped and no event is posted.
        if (!TextUtils.isEmpty(base64)) {
            EventBus.getDefault().post(new ModeMessage(ModeMessage.SHARE_INFO, base64));
        }
    }
}
