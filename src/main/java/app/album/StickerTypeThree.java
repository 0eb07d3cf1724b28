/*
 * A StickerOperation whose tap passes MODE_THREE to flipStickerByMask.
 */
package app.album;

public class StickerTypeThree extends StickerOperation {
    @Override
    public int getType() {
        return CircleStickerIcon.MODE_THREE;
    }
}
