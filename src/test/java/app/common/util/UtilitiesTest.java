/*
 * Robolectric test of two helpers. ZipUtils.unzipFile returns 0 for an entry that stays inside the
 * target folder and -1 for one that climbs out with "../", and writes nothing outside.
 * AndroidUtils.rateApp starts an activity whose data is the store link for this app's package.
 */
package app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a one-entry archive that holds UTF-8 text under the given entry name. Closing the
     * stream finishes the zip before it is read.
     */
    private File zip(String entry) throws IOException {
        File f = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write("念念".getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    // unzip (entries outside the folder refused) and the rate-app link
    @Test
    public void unzipAndRateApp() throws IOException {
        // out is not created beforehand, so unzipping must create it.
        File out = new File(tmp.getRoot(), "out");
        assertEquals(0, ZipUtils.unzipFile(zip("font/a.txt").getPath(), out.getPath()));
        assertEquals("念念", new String(Files.readAllBytes(new File(out, "font/a.txt").toPath()), StandardCharsets.UTF_8));
        // "../evil.txt" resolves to the temporary root itself, which the next line checks is still
        // empty of that file.
        assertEquals(-1, ZipUtils.unzipFile(zip("../evil.txt").getPath(), out.getPath()));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidUtils.rateApp(activity);
        // Robolectric records started intents instead of launching them, so the intent can be read
        // here.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=cn.valmevik.welogo", market.getDataString());
    }
}
