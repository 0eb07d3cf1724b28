/*
 * A StickerOperation whose tap passes MODE_TWO to flipStickerByMask.
 */
package app.album;

public class StickerTypeTwo extends StickerOperation {
    @Override
    public int getType() {
        return CircleStickerIcon.MODE_TWO;
    }

}
