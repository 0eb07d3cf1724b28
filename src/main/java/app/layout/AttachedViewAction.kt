package app.layout

import android.view.View

// Runs the block only while the view is still attached to a window.
class AttachedViewAction(
        val view: View,
        var block: (view: View) -> Unit) : Runnable {

    /**
     * Skips the block if the view was detached before this posted runnable fired.
     */
    override fun run() {
        if (view.isAttachedToWindow) {
            block(view)
        }
    }
}
