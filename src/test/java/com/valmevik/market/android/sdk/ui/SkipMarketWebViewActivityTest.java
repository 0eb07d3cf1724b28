package com.valmevik.market.android.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SkipMarketWebViewActivityTest {

    // J75 market SDK web page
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
        assertEquals("javascript:JSBridgeCore.handleMessageFromNative('ready')", web.getLastEvaluatedJavascript());
    }
}
