/*
 * Drives SkipMarketWebViewActivity through Robolectric's shadow WebView: the skipUrl extra is
 * loaded at create, the user agent gains a suffix, JavaScript is on and an androidWeb bridge
 * object is added. Page titles flow from the chrome client to the title view. sendMessageToWeb
 * goes the other way, evaluating a call to JSBridgeCore.handleMessageFromNative with the message
 * as a quoted string. Without the extra, the activity still runs its full lifecycle with nothing
 * loaded.
 */
package com.valmevik.market.android.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SkipMarketWebViewActivityTest {

    // market SDK web page
    @Test
    public void loadsTheSkipUrlWithTheBridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkipMarketWebViewActivity.class)
                .putExtra("skipUrl", "https://market.example/app/1");
        SkipMarketWebViewActivity a = Robolectric.buildActivity(SkipMarketWebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(a.webView);
        assertEquals("https://market.example/app/1", web.getLastLoadedUrl());
        assertTrue(a.webView.getSettings().getUserAgentString().endsWith("exampleapp"));
        assertTrue(a.webView.getSettings().getJavaScriptEnabled());
        assertNotNull(web.getJavascriptInterface("androidWeb"));
        web.getWebChromeClient().onReceivedTitle(a.webView, "应用详情");
        assertEquals("应用详情", a.titleView.getText().toString());
        a.sendMessageToWeb("ready");
        // Sent messages show up as the last evaluated script, not as the last loaded URL.
        assertEquals("javascript:JSBridgeCore.handleMessageFromNative(\"ready\")", web.getLastEvaluatedJavascript());
        // a message is passed as a string literal, whatever quotes or line breaks it holds
        a.sendMessageToWeb("it's\n\"done\"");
        // Worked case: the newline becomes backslash n and each double quote gains a backslash,
        // while the single quote is left as is, because only double quotes delimit the literal.
        assertEquals("javascript:JSBridgeCore.handleMessageFromNative(\"it's\\n\\\"done\\\"\")", web.getLastEvaluatedJavascript());
    }

    // started without a URL: an empty page that still pauses, resumes, goes back and closes
    @Test
    public void opensWithoutUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkipMarketWebViewActivity.class);
        ActivityController<SkipMarketWebViewActivity> c = Robolectric.buildActivity(SkipMarketWebViewActivity.class, intent).setup();
        // With no skipUrl extra, nothing is ever loaded, so the shadow has no URL.
        assertNull(shadowOf(c.get().webView).getLastLoadedUrl());
        c.pause().resume();
        // With nothing loaded, the back key finishes the activity instead of navigating.
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(c.get().isFinishing());
        c.destroy();
    }
}
