/*
 * A StickerAction whose tap calls deleteCurrentSticker on the view; down and up events do nothing,
 * and it holds no state.
 */
package app.album;

import android.view.MotionEvent;

import com.valmevik.module_main.widget.sticker.StickerView;

public class StickerRotateAction implements StickerAction {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        // NO-OP
    }

    @Override
    public void onTap(StickerView stickerView, MotionEvent event) {
        stickerView.deleteCurrentSticker();
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {

    }
}
