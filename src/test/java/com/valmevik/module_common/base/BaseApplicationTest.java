/*
 * Checks that the background music in MusicServiceLauncher tracks whether the app is in front. A
 * sound that finishes loading while no screen is in front stays silent, and bringing a screen back
 * starts it.
 */
package com.valmevik.module_common.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.SoundPool;

import com.valmevik.module_main.R;
import com.valmevik.module_main.ui.activity.DraftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import app.support.MusicServiceLauncher;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    // the background music plays only while a screen of the app is in front
    @Test
    public void musicFollowsForeground() throws Exception {
        // Granting both storage permissions keeps the base activity's permission dialog out of the
        // way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<DraftActivity> screen = Robolectric.buildActivity(DraftActivity.class).setup();
        // The sound pool is a private static field, so it is read by reflection with a null
        // receiver.
        Field field = MusicServiceLauncher.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(null));

        screen.pause().stop();
        // Loading finishes only after the screen has stopped, so playing at this point would mean
        // the background state was ignored.
        pool.notifyResourceLoaded(R.raw.music_bg, true);
        assertFalse(pool.wasResourcePlayed(R.raw.music_bg));

        screen.start().resume();
        assertTrue(pool.wasResourcePlayed(R.raw.music_bg));
    }
}
