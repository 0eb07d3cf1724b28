/*
 * A StickerOperation whose tap passes MODE_ONE to flipStickerByMask.
 */
package app.album;

public class StickerTypeOne extends StickerOperation {
    @Override
    public int getType() {
        return CircleStickerIcon.MODE_ONE;
    }

}
