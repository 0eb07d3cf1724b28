package com.valmevik.module_main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valmevik.module_main.R;
import com.valmevik.module_main.widget.sticker.StickerView;
import com.valmevik.shouzhang.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.album.TextSticker;

@RunWith(RobolectricTestRunner.class)
public class EditHomeActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    // J74 the alternate editor opens on a blank page and adds a text sticker
    @Test
    public void blankPageTakesATextSticker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditHomeActivity.class).putExtra("EDIT_TYPE", 3);
        EditHomeActivity activity = Robolectric.buildActivity(EditHomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StickerView stickers = activity.findViewById(R.id.mStickerView);
        assertEquals(0, stickers.getStickerCount());

        activity.findViewById(R.id.mTextInputTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etInput)).setText("今天");
        dialog.findViewById(R.id.iv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, stickers.getStickerCount());
        assertEquals("今天", ((TextSticker) stickers.getStickers().get(0)).getConfig().getText());
    }
}
