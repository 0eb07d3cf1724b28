/*
 * A StickerAction whose tap calls pasteStickerFrom on the view, passing that same view as the
 * source; down and up events do nothing.
 */
package app.album;

import android.view.MotionEvent;

import com.valmevik.module_main.widget.sticker.StickerView;

public class StickerSelectAction implements StickerAction {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        // NO-OP
    }

    @Override
    public void onTap(StickerView stickerView, MotionEvent event) {
        stickerView.pasteStickerFrom(stickerView);
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        // NO-OP
    }
}
