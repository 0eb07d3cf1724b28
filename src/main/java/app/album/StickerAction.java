/*
 * Callback contract for sticker icons; each method receives the owning StickerView and the current
 * touch event, so an action can drive the view directly.
 */
package app.album;

import android.view.MotionEvent;

import com.valmevik.module_main.widget.sticker.StickerView;

/**
 * What a sticker icon does while it is touched. StickerView calls onDown when the finger lands on
 * the icon, onUp for each move of that finger, and onTap when it is lifted.
 */
public interface StickerAction {
    void onDown(StickerView stickerView, MotionEvent event);

    void onTap(StickerView stickerView, MotionEvent event);

    void onUp(StickerView stickerView, MotionEvent event);
}
