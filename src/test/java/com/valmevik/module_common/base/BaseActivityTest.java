/*
 * Checks that a screen built on the common base activity asks for storage permission when it is
 * missing, using a dialog whose cancel button closes the screen.
 */
package com.valmevik.module_common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.valmevik.module_main.R;
import com.valmevik.module_main.ui.activity.DraftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    // a screen without storage permission asks for it, and refusing closes the app
    @Test
    public void missingStoragePermissionClosesTheAppOnRefusal() {
        // Robolectric grants no permissions unless told to, so setup alone is enough to reach the
        // permission prompt.
        DraftActivity screen = Robolectric.buildActivity(DraftActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("没有存储权限，念念没法帮你保存手帐哦～", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

        // Cancel stands for refusal, and the screen finishing is what closes the app here.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(screen.isFinishing());
    }
}
