/*
 * Builds click listeners that rate-limit a block, plus View extensions that install them and one
 * that applies skin values through a pooled builder. Both listeners keep their state on the
 * clicked view as tags, so one listener can serve several views and each view is timed on its own.
 * Throttling runs the first click at once and drops the rest of the window, while debouncing
 * delays each run until the clicks pause.
 */
package com.qmuiteam.qmui.kotlin

import android.view.View
import com.qmuiteam.qmui.R
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

// Runs block only once clicks have stopped for wait ms
fun debounceClick(wait: Long = 200, block: (v: View) -> Unit): View.OnClickListener =
            View.OnClickListener {v ->
                var action = v.getTag(R.id.qmui_click_debounce_action) as? DebounceAction
        // One action is kept per view under a tag, so later clicks reuse it instead of posting a
        // second one.
        if (action == null) {
            action = DebounceAction(v, block).apply { v.setTag(R.id.qmui_click_debounce_action, this) }
        } else {
            // Swapping in the newest block means the pending run calls the block of whichever
            // listener fired last on this view.
            action.block = block
        }
  // Removing the pending run before reposting restarts the wait, so block runs once, wait ms after
  // the last click.
  v.removeCallbacks(action)
      v.postDelayed(action, wait)
}

// Ignores clicks that come within wait ms of the last handled one
fun throttleClick(wait: Long = 200, block: (v: View) -> Unit): View.OnClickListener =
            View.OnClickListener {v ->
    val currentTimeMillis = System.currentTimeMillis()
    // The as? cast gives null both for a missing tag and for a tag of another type, and both count
    // as never clicked.
    val lastClickTime = v.getTag(R.id.qmui_click_timestamp) as? Long
    // With no stored time, 0 is used, so the first click passes.
    if (currentTimeMillis - (lastClickTime ?: 0) > wait) {
        // The time is stored only when block runs, so dropped clicks do not extend the window.
        // With wait 200, clicks at 1000, 1150 and 1250 ms: 1000 and 1250 run.
        v.setTag(R.id.qmui_click_timestamp, currentTimeMillis)
        block(v)
    }
}

fun View.onClick(wait: Long = 200, block: (v: View) -> Unit) {
    // setOnClickListener keeps one listener per view, so this replaces any earlier one, including
    // a debounced one.
    setOnClickListener(throttleClick(wait, block))
}

fun View.onDebounceClick(wait: Long = 200, block: (v: View) -> Unit) {
    setOnClickListener(debounceClick(wait, block))
}

inline fun View.skin(block: QMUISkinValueBuilder.() -> Unit) {
    // Release comes only after setSkinValue has read the builder, so block must not keep it.
    val builder = QMUISkinValueBuilder.acquire()
    block.invoke (builder)
    QMUISkinHelper.setSkinValue(this, builder)
    builder.release()
}
