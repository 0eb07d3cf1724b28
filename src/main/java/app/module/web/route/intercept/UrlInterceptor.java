/*
 * Decides for each URL whether the web view should load it: null and http(s) URLs are left to the
 * page, and anything else is sent out as an ACTION_VIEW intent and reported as handled. Each
 * getInstance call makes a new interceptor bound to the given activity.
 */
package app.module.web.route.intercept;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Web pages keep http(s) links; other schemes (weixin://, mqq:// …) are handed to the app that
 * owns them.
 */
public class UrlInterceptor {

    private final Activity activity;

    private UrlInterceptor(Activity activity) {
        this.activity = activity;
    }

    public static UrlInterceptor getInstance(Activity activity) {
        return new UrlInterceptor(activity);
    }

    /**
     * Returns true whenever the URL was taken away from the page, even if no app could open it, so
     * the page never tries to load such schemes itself.
     */
    public boolean shouldIntercept(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // 没有能打开它的应用
        }
        return true;
    }
}
