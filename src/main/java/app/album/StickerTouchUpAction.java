/*
 * A StickerAction that acts only when the touch lifts, handing the up event to resizeTextSticker
 * on the view; down and tap do nothing.
 */
package app.album;

import android.view.MotionEvent;

import com.valmevik.module_main.widget.sticker.StickerView;

public class StickerTouchUpAction implements StickerAction {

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
        stickerView.resizeTextSticker(event);
    }
}
