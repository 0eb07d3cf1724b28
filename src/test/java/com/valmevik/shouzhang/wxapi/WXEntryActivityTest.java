/*
 * Under Robolectric, resolves the activity named by the package name plus .wxapi.WXEntryActivity
 * through the merged manifest and requires it to be exported, then drives it through setup and
 * requires it to be finishing.
 */
package com.valmevik.shouzhang.wxapi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    // the WeChat callback entry is registered under its fixed name and closes after handing on
    @Test
    public void entryIsRegisteredAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity");
        // resolveActivity gives null when no manifest entry matches, so a missing declaration
        // fails here with a NullPointerException rather than with the assertion.
        assertTrue(app.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(a.isFinishing());
    }
}
