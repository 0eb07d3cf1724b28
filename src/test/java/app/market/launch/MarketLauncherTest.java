/*
 * Checks the market launcher against a Robolectric package manager in two states: with no store
 * package installed, and with the store package plus a detail activity that answers ACTION_VIEW.
 * The anonymous listener copies whichever callback fires into the code, uri and failure fields, so
 * each assertion reads the outcome after launch returns. JUnit makes a fresh instance for each
 * test method, so those fields start at zero or null every time.
 */
package app.market.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.store.sdk.core.listener.LaunchResultListener;

@RunWith(RobolectricTestRunner.class)
public class MarketLauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These stay 0 and null unless onLaunchSuccess runs, and failure stays null unless
     * onLaunchFailure runs.
     */
    private int code;
    private Uri uri;
    private String failure;

    private final LaunchResultListener listener = new LaunchResultListener() {
        @Override
        public void onLaunchSuccess(int c, Uri u) {
            code = c;
            uri = u;
        }

        @Override
        public void onLaunchFailure(String message) {
            failure = message;
        }
    };

    @Test
    public void absentStoreIsReportedAsFailure() {
        assertFalse(new XiaomiMarketLauncher(app).launch("com.valmevik.shouzhang", listener));
        assertEquals(AbstractMarketLauncher.MISSING_STORE_MESSAGE, failure);
        // No started activity means the launcher gave up before sending any intent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installedStoreGetsTheIntentForThePackage() {
        PackageInfo store = new PackageInfo();
        store.packageName = XiaomiMarketLauncher.PACKAGE_NAME;
        // Installing the package alone does not make the intent resolve; the activity and its VIEW
        // filter registered next give it a component to land on.
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName detail = new ComponentName(XiaomiMarketLauncher.PACKAGE_NAME, XiaomiMarketLauncher.ACTIVITY_CLASS_NAME);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(detail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(detail, new IntentFilter(Intent.ACTION_VIEW));

        assertTrue(new XiaomiMarketLauncher(app).launch("com.valmevik.shouzhang", listener));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(detail, started.getComponent());
        // The data URI is the market details form, with the package name as the id query
        // parameter.
        assertEquals("market://details?id=com.valmevik.shouzhang", started.getDataString());
        assertEquals(12, code);
        // The success callback receives the same Uri that was put on the started intent.
        assertEquals(started.getData(), uri);
        assertNull(failure);
    }
}
