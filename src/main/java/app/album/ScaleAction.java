/*
 * Icon action that forwards each drag step to stickerView.handleActionMove; the down and tap
 * callbacks do nothing.
 */
package app.album;

import android.view.MotionEvent;

import com.valmevik.module_main.widget.sticker.StickerView;

/**
 * Scale icon: dragging it zooms and rotates the current sticker about its centre (text stickers
 * only rotate).
 */
public class ScaleAction implements StickerAction {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        // NO-OP
    }

    @Override
    public void onTap(StickerView stickerView, MotionEvent event) {
        // NO-OP
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        // onUp is the per-move callback, so this runs on every step of the drag.
        stickerView.handleActionMove(event);
    }
}
