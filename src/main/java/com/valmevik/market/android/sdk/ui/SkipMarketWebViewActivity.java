/*
 * Shows one web page, named by the "skipUrl" intent extra, in a ProtocolWebView. It exposes a
 * JsBridge to the page as the window object androidWeb and listens to the view's load events. The
 * page reaches native code through the bridge, and native code answers by running
 * JSBridgeCore.handleMessageFromNative in the page through sendMessageToWeb. Toolbar navigation
 * and the back key share one rule: step back in web history while possible, otherwise close the
 * screen. Pause, resume and destroy are passed on to the web view.
 */
package com.valmevik.market.android.sdk.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONObject;

import app.common.market.platform.sdk.bridge.JsBridge;
import app.common.market.platform.sdk.bridge.JsCallback;

import com.valmevik.market.android.sdk.R;
import com.valmevik.market.android.sdk.view.ProtocolWebView;

public class SkipMarketWebViewActivity extends AppCompatActivity implements ProtocolWebView.WebViewListener, JsCallback {

    public static String TAG_NAME = "SkipMarketWebViewActivity";
    public ProtocolWebView webView;
    public Toolbar toolbar;
    public TextView titleView;

    private void initViews() {
        // A missing or empty extra leaves the view in place with no bridge, no listener and no
        // page loaded, so the title never changes.
        String skipUrl = getIntent().getStringExtra("skipUrl");
        Log.e("AAA", "" + skipUrl);
        toolbar = findViewById(R.id.toolbar_normal);
        titleView = findViewById(R.id.toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        webView = findViewById(R.id.webView_skip);
        if (!TextUtils.isEmpty(skipUrl)) {
            // The interface is added before the page loads because an object added with
            // addJavascriptInterface only becomes visible to scripts from the next load onward.
            JsBridge jsBridge = new JsBridge(this, this);
            webView.addJavascriptInterface(jsBridge, "androidWeb");
            // Set before loading so that the first progress and title callbacks of this page
            // already reach this activity.
            webView.setOnProtocolWebViewListener(this);
            // Passing true makes the view apply its settings again just before the load.
            webView.loadPage(skipUrl, true);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // 针对6.0以上的，适配状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.market_color_FFFFFF));
            View decor = window.getDecorView();
            if (decor != null) {
                // The light-status-bar flag gives the status bar icons a dark tint so they stay
                // readable on the white bar colour set above. The flag exists only from SDK 23,
                // which the version check guarantees.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view's own destroy stops loading, turns off JavaScript and clears history before the
        // WebView is released. webView is assigned in initViews even when no URL was given.
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            // The back key is always consumed, both when it goes back in history and when it
            // closes the screen, so the default back handling never runs.
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void sendMessageToWeb(final String message) {
        if (webView != null) {
            // JSONObject.quote turns the message into a quoted, escaped JavaScript string literal,
            // so quotes or line breaks in it cannot break the script; for example a"b is inserted
            // as "a\"b". The result value is ignored, and nothing is sent while webView is still
            // null before initViews.
            webView.evaluateJavascript(String.format("javascript:JSBridgeCore.handleMessageFromNative(%s)", JSONObject.quote(message)), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    @Override
    public void onProgressChanged(@NonNull WebView view, int newProgress) {
        Log.e(TAG_NAME, "" + newProgress);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.e(TAG_NAME, "" + error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(@NonNull WebView view, String url) {
        // Returning false lets the web view load every URL itself, inside this screen.
        return false;
    }

    @Override
    public void onPageFinished(@NonNull WebView view, String url) {
    }

    @Override
    public void onReceivedTitle(@NonNull WebView view, String title) {
        Log.e(TAG_NAME, "" + title);
        // Each title the page reports replaces the toolbar text.
        titleView.setText(title);
    }

    @Override
    public void onDebugLog(String msg) {
        Log.e(TAG_NAME, msg);
    }

    @Override
    public void onErrorLog(String msg) {
        Log.e(TAG_NAME, msg);
    }

    @Override
    public void onAaaLog(String msg) {
        Log.e("AAA", "AAA == " + msg);
    }
}
