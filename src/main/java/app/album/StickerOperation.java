/*
 * Base for tap actions that pass the view's current sticker and a mode number to
 * flipStickerByMask. Subclasses only supply that number through getType, and down and up events do
 * nothing.
 */
package app.album;

import android.view.MotionEvent;

import com.valmevik.module_main.widget.sticker.StickerView;

abstract public class StickerOperation implements StickerAction {

    abstract public int getType();

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        // NO-OP
    }

    @Override
    public void onTap(StickerView stickerView, MotionEvent event) {
        stickerView.flipStickerByMask(stickerView.getCurrentSticker(), getType());
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        // NO-OP
    }
}
