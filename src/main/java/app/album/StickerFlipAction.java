/*
 * A StickerAction that responds only to taps, calling notifyStickerTapped on the view; down and up
 * events do nothing.
 */
package app.album;

import android.view.MotionEvent;

import com.valmevik.module_main.widget.sticker.StickerView;

public class StickerFlipAction implements StickerAction {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onTap(StickerView stickerView, MotionEvent event) {
        stickerView.notifyStickerTapped();
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {

    }
}
