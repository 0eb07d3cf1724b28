/*
 * Tests the start-up path: splash, then either the consent screen or home, plus the app-wide setup
 * and the first-run guide shown on the home screen. afterSplash() checks when the splash hands
 * over and returns the intent it started. The Hawk flag "is_first_open" decides the route: when it
 * is absent the consent screen and the guide appear, and setting it to false sends the splash
 * straight home. Robolectric answers no permission requests, so the tests grant permissions and
 * call the result callback themselves.
 */
package com.valmevik.shouzhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.orhanobut.hawk.Hawk;
import com.valmevik.module_main.R;
import com.valmevik.module_main.ui.activity.MainActivity;
import com.valmevik.module_main.ui.activity.PermissionActivity;
import com.valmevik.module_main.ui.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The three permissions the consent screen requests, in the order passed back to its callback.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Robolectric has created the application before this field initialiser runs for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent afterSplash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // At 1.9 s the splash has started nothing; after a further 0.2 s it has started the next
        // screen and is finishing. The hand-over therefore falls between 1.9 s and 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    // initialise the app: the app's client carries its default headers to the backend
    @Test
    public void appSendsItsDefaultHeaders() {
        // Headers the app adds to every request through OkGo during initialisation.
        assertEquals("Android", OkGo.getInstance().getCommonHeaders().headersMap.get("System"));
        assertTrue(OkGo.getInstance().getCommonHeaders().headersMap.get("DeviceId").startsWith("android_"));
        // Hawk is built during start-up; the other tests' Hawk reads and writes depend on it.
        assertTrue(Hawk.isBuilt());
    }

    // a first start shows the consent screen; confirming and allowing leads home
    @Test
    public void firstStartAsksConsentThenGoesHome() {
        Intent next = afterSplash();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        PermissionActivity consent = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        RecyclerView list = consent.findViewById(R.id.rv_permission);
        assertEquals(2, list.getAdapter().getItemCount());
        // subSequence(27, 33) picks the six characters of the agreement link at a fixed offset, so
        // any change to the note's text shifts it.
        assertEquals("《用户协议》", ((TextView) consent.findViewById(R.id.tv_note02)).getText().subSequence(27, 33).toString());

        consent.findViewById(R.id.tv_cancel).performClick();
        // Runs the posted work so the refusal toast is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请同意后继续使用～", TestBackend.toast());
        assertNull(shadowOf(consent).getNextStartedActivity());

        consent.findViewById(R.id.tv_confirm).performClick();
        // Only the number of requested permissions is compared.
        assertEquals(PERMISSIONS.length, shadowOf(consent).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(app).grantPermissions(PERMISSIONS);
        int granted = PackageManager.PERMISSION_GRANTED;
        // The callback is invoked by hand with every permission granted.
        consent.onRequestPermissionsResult(0, PERMISSIONS, new int[]{granted, granted, granted});
        assertEquals(MainActivity.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
        assertTrue(consent.isFinishing());
    }

    // after the first run the splash goes straight home, and remote config has arrived
    @Test
    public void laterStartGoesHome() {
        // With the flag false the splash skips the consent screen.
        Hawk.put("is_first_open", false);
        Intent next = afterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Remote config arrives in the background after start; a URL on this test's server shows
        // it came from the TestBackend server.
        TestBackend.await(() -> Hawk.contains("shareImageUrl"));
        assertTrue(Hawk.<String>get("shareImageUrl").startsWith(backend.server.url()));
    }

    // the first-run guide appears once; page 4 asks for a name, page 5 greets by it and the header shows it
    @Test
    public void firstRunGuideAppearsOnce() {
        // Permissions are granted so home does not ask for them. The guide still shows because
        // is_first_open is unset.
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // Three continues move the guide to page 4.
        for (int i = 0; i < 3; i++) {
            guide.findViewById(R.id.tv_continue).performClick();
        }
        assertTrue(guide.findViewById(R.id.rl_note04).isShown());
        assertTrue(guide.findViewById(R.id.tv_done).isShown());
        guide.findViewById(R.id.tv_done).performClick();
        // Runs the main looper so the posted toast appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先输入你的姓名哦～", TestBackend.toast());
        // With an empty name the guide stays on page 4.
        assertTrue(guide.findViewById(R.id.rl_note04).isShown());

        ((TextView) guide.findViewById(R.id.et_nickname)).setText("小林");
        guide.findViewById(R.id.tv_done).performClick();
        TextView greeting = guide.findViewById(R.id.tv_note05);
        assertTrue(greeting.isShown());
        assertEquals("小林，欢迎来到你的手帐本！", greeting.getText().toString());
        guide.findViewById(R.id.tv_continue).performClick();
        assertFalse(guide.isShowing());
        assertFalse(Hawk.get("is_first_open", true));
        assertEquals("小林", ((TextView) home.findViewById(R.id.tv_nickname)).getText().toString());

        // Clears the latest-dialog record, so only dialogs from the second home screen are seen.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog later = ShadowDialog.getLatestDialog();
        // Passes when no dialog was shown, or when the dialog's class name does not contain
        // "Guide".
        assertTrue(later == null || !later.getClass().getName().contains("Guide"));
    }

    // skipping the guide names the user 念念
    @Test
    public void skippingTheGuideNamesTheUser() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog guide = ShadowDialog.getLatestDialog();
        // Skipping sets the default name and clears the first-run flag, as finishing the guide
        // does.
        guide.findViewById(R.id.tv_skip).performClick();
        assertFalse(guide.isShowing());
        assertFalse(Hawk.get("is_first_open", true));
        assertEquals("念念", ((TextView) home.findViewById(R.id.tv_nickname)).getText().toString());
    }
}
