/*
 * Follows app lifecycle reports from AnalyticsManager to the stub report collector in TestBackend.
 * The manager is a process-wide singleton, so each test first puts its counters back to a cold
 * start; the first activity to start then counts as coming to the front, and its stop counts as
 * going to the back. Reports arrive asynchronously and are read from the server state's list in
 * arrival order. With no network, a report is kept in PrefsHelper under the LOG key and sent along
 * with the next report once the device is online.
 */
package cn.nt.lib.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.valmevik.module_main.ui.activity.DraftActivity;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * This is the same list the stub server appends to, read live, so await polls on its size.
     */
    private List<?> reports;

    @Before
    public void freshProcess() {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        // Zero active screens with background set to true make the next started screen a
        // foreground transition, which produces the open report.
        manager.activeCount = 0;
        manager.inBackground = true;
        manager.sessionStart = 0;
        manager.lastActiveTime = 0;
        reports = backend.server.state.reports;
    }

    private String type(int index) {
        return ((JsonObject) reports.get(index)).get("type").getAsString();
    }

    // coming to the front and going to the back reach the report collector as "open" and "back"
    @Test
    public void foregroundAndBackgroundAreReported() {
        ActivityController<DraftActivity> screen = Robolectric.buildActivity(DraftActivity.class).setup();
        TestBackend.await(() -> reports.size() == 1);
        screen.pause().stop();
        TestBackend.await(() -> reports.size() == 2);

        JsonObject open = (JsonObject) reports.get(0);
        assertEquals("open", type(0));
        assertEquals("YOUR_NT_APP_ID", open.get("appId").getAsString());
        assertEquals("android", open.get("platform").getAsString());
        assertEquals("back", type(1));
    }

    // a report made offline is kept and sent with the next one once online
    @Test
    public void offlineReportIsSentWithTheNextOne() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo online = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        ActivityController<DraftActivity> screen = Robolectric.buildActivity(DraftActivity.class).setup();
        // While offline, the open report is stored as JSON text in the LOG preference instead of
        // being sent.
        assertTrue(PrefsHelper.getInstance().prefs.getString("LOG", "").contains("\"type\":\"open\""));

        // Restoring the saved network info before stopping lets the back report go out and carry
        // the stored open report with it.
        network.setActiveNetworkInfo(online);
        screen.pause().stop();
        TestBackend.await(() -> reports.size() == 2);
        assertEquals("open", type(0));
        assertEquals("back", type(1));
        // LOG is emptied once the batch has been sent.
        assertEquals("", PrefsHelper.getInstance().prefs.getString("LOG", ""));
    }
}
