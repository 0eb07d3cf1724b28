/*
 * Robolectric tests of two help screens. The FAQ screen fills its list, title, date and contact
 * line from the stub server, and the permission screen shows each permission's state from the
 * current grants. Tapping a row that lacks its permission opens the app's system settings page,
 * and the state is read again on resume.
 */
package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.valmevik.shouzhang.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Robolectric's application for the current test, used to grant permissions and to build the
     * expected package URI.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // FAQ
    @Test
    public void questionsComeFromTheServer() {
        // Only this test grants storage here; the permission test grants a different set itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuestionActivity a = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        // The question list loads asynchronously; two items come from the stub server.
        TestBackend.await(() -> a.adapter.getItemCount() == 2);
        assertEquals("常见问题", a.tvQuestionTitle.getText().toString());
        assertEquals("2021-01-01", a.tvQuestionDate.getText().toString());
        // The contact line ends with a space followed by the number the server sends.
        assertTrue(a.tvQq.getText().toString().endsWith(" 10000"));
    }

    // permission status screen
    @Test
    public void permissionRowsFollowTheGrants() {
        // Storage only, so the camera row starts as not granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<PrivatePermissionActivity> c = Robolectric.buildActivity(PrivatePermissionActivity.class).setup();
        PrivatePermissionActivity a = c.get();
        assertEquals("已开启", a.tvStorageState.getText().toString());
        assertEquals("去设置", a.tvCameraState.getText().toString());
        // Tapping the camera row while it is not granted starts the system's application details
        // settings for this package.
        StickerMarketTest.tap(a.rlCamera);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The state labels are refreshed on resume, not when a permission is granted, so pause and
        // resume make the screen read them again.
        c.pause().resume();
        assertEquals("已开启", a.tvCameraState.getText().toString());
    }
}
