/*
 * Checks that app start-up, which Robolectric runs before the test, registers the device with
 * JPush. It waits for the "jpush" preferences to hold a channel, compares that channel with the
 * one ChannelReader reads, and expects a registration ID of 32 characters. It then checks that the
 * manifest's service for the push user-service action resolves to PushService.
 */
package com.valmevik.shouzhang;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.valmevik.module_main.push.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.ChannelReader;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    // start-up registers the device for push under the app's channel, with the push service declared
    @Test
    public void startUpRegistersForPush() {
        Application app = RuntimeEnvironment.getApplication();
        // Registration can finish after the app's onCreate has returned, so the test waits for it.
        TestBackend.await(() -> app.getSharedPreferences("jpush", 0).contains("channel"));
        assertEquals(ChannelReader.readChannel(app), app.getSharedPreferences("jpush", 0).getString("channel", null));
        assertEquals(32, JPushInterface.getRegistrationID(app).length());

        Intent action = new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName());
        // setPackage limits resolution to this app's own manifest entries.
        assertEquals(PushService.class.getName(), app.getPackageManager().resolveService(action, 0).serviceInfo.name);
    }
}
