/*
 * Shorthand for ConstraintLayout: size constants with lowercase aliases, and extensions that set
 * LayoutParams edge constraints to the parent or to a view id.
 */
package app.layout

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

/*constrain布局指定对齐的id*/
const val PARENT_ID = 0
const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
const val NO_ID = 0

/**
 * These read-only properties return the same constants, for call sites that prefer lowercase
 * names.
 */
val parentId: Int get() = PARENT_ID
val noId: Int get() = NO_ID
val matchParent: Int get() = MATCH_PARENT
val wrapContent: Int get() = WRAP_CONTENT

/**
 * Each align function assigns only the listed constraints; constraints already set on other sides
 * stay unchanged.
 */
fun ConstraintLayout.LayoutParams.alignParentLeftTop() {
    leftToLeft = PARENT_ID
    topToTop = PARENT_ID
}

fun ConstraintLayout.LayoutParams.alignParentLeftBottom() {
    leftToLeft = PARENT_ID
    bottomToBottom = PARENT_ID
}

fun ConstraintLayout.LayoutParams.alignParentRightTop() {
    rightToRight = PARENT_ID
    topToTop = PARENT_ID
}

fun ConstraintLayout.LayoutParams.alignParentRightBottom() {
    rightToRight = PARENT_ID
    bottomToBottom = PARENT_ID
}

/**
 * viewId should be a sibling's id; the view's left and top edges then line up with that view's
 * left and top edges.
 */
fun ConstraintLayout.LayoutParams.alignViewLeftTop(viewId: Int) {
    leftToLeft = viewId
    topToTop = viewId
}

fun ConstraintLayout.LayoutParams.alignViewLeftBottom(viewId: Int) {
    leftToLeft = viewId
    bottomToBottom = viewId
}

fun ConstraintLayout.LayoutParams.alignViewRightTop(viewId: Int) {
    rightToRight = viewId
    topToTop = viewId
}

fun ConstraintLayout.LayoutParams.alignViewRightBottom(viewId: Int) {
    rightToRight = viewId
    bottomToBottom = viewId
}

/**
 * Constraining both left and right to the parent centres the view horizontally under the default
 * 0.5 bias.
 */
fun ConstraintLayout.LayoutParams.alignParentHor() {
    leftToLeft = PARENT_ID
    rightToRight = PARENT_ID
}

fun ConstraintLayout.LayoutParams.alignParentVer() {
    topToTop = PARENT_ID
    bottomToBottom = PARENT_ID
}

/**
 * Constrains all four edges to the parent, centring the view on both axes.
 */
fun ConstraintLayout.LayoutParams.alignParent4() {
    leftToLeft = PARENT_ID
    rightToRight = PARENT_ID
    topToTop = PARENT_ID
    bottomToBottom = PARENT_ID
}

fun ConstraintLayout.LayoutParams.alignViewHor(viewId: Int) {
    leftToLeft = viewId
    rightToRight = viewId
}

fun ConstraintLayout.LayoutParams.alignViewVer(viewId: Int) {
    topToTop = viewId
    bottomToBottom = viewId
}

fun ConstraintLayout.LayoutParams.alignView4(viewId: Int) {
    leftToLeft = viewId
    rightToRight = viewId
    topToTop = viewId
    bottomToBottom = viewId
}
