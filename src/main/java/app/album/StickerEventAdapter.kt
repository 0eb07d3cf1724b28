/*
 * Listens to sticker view operations; after each drag or scale it copies the sticker's mapped
 * center and size into its viewsBean, so the stored config follows the on-screen sticker. Every
 * other callback does nothing.
 */
package app.album

import com.valmevik.module_main.widget.sticker.StickerView

/**
 * The class is open so subclasses can override only the callbacks they need. Overriding
 * onStickerDragged or onStickerScaled without calling super skips the config update.
 */
open class StickerEventAdapter : StickerView.OnStickerOperationListener {
    override fun onStickerAdded(sticker: Sticker) {
    }

    override fun onStickerDragged(sticker: Sticker) {
        applyConfig(sticker)
    }

    override fun onStickerScaled(sticker: Sticker) {
        applyConfig(sticker)
    }

    override fun onStickerMoved(sticker: Sticker) {
    }

    override fun onStickerFlipped(sticker: Sticker) {
    }

    override fun onStickerRemoved(sticker: Sticker) {
    }

    override fun onStickerSelected(sticker: Sticker) {
    }

    override fun onStickerAttached(sticker: Sticker) {
    }

    override fun onStickerTapped(sticker: Sticker) {
    }

    override fun onEmptyAreaTouched(x: Float, y: Float) {
    }

    override fun onStickerRestored(sticker: Sticker) {
    }


    override fun onStickerEditRequested(sticker: Sticker) {
    }

    // Writes the sticker's current size and center back into its config entry.
    private fun applyConfig(sticker: Sticker) {
        val p = sticker.mappedCenterPoint
        sticker.viewsBean.run {
            width = sticker.getWidth()
            height = sticker.getHeight()
            center_x = p.x
            center_y = p.y
        }
    }
}
