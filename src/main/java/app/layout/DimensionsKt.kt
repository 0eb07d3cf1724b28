/*
 * Converts between dp, sp and pixels using the display metrics, with View and Fragment overloads
 * that delegate to their Context.
 */
package app.layout

import android.content.Context
import android.view.View
import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment

/*尺寸转化*/

fun Context.dip(dp: Float): Int {
    // The product is truncated, not rounded: at density 1.5, dip(3) gives 4.5 and returns 4.
    return (dp * resources.displayMetrics.density).toInt()
}

fun Context.dip(dp: Int): Int {
    return (dp * resources.displayMetrics.density).toInt()
}

fun Context.px2dp(px: Int): Float {
    // This is the inverse of dip without truncation, so px2dp(30) at density 2.0 returns 15.0.
    return px / resources.displayMetrics.density
}

fun Context.px2sp(px: Int): Float {
    return px / resources.displayMetrics.scaledDensity
}

/**
 * Uses scaledDensity, which includes the user's font scale, so sp(10) at scaledDensity 3.0 returns
 * 30.
 */
fun Context.sp(sp: Int): Int = (sp * resources.displayMetrics.scaledDensity).toInt()
fun Context.dimen(@DimenRes id: Int): Int {
    return resources.getDimensionPixelSize(id)
}

fun Context.sp(sp: Float): Int {
    return (sp * resources.displayMetrics.scaledDensity).toInt()
}


fun View.px2dp(px: Int): Float {
    return context.px2dp(px)
}

fun View.px2sp(px: Int): Float {
    return context.px2sp(px)
}

fun View.sp(sp: Int): Int = context.sp(sp)

fun View.dip(dp: Float): Int {
    return context.dip(dp)
}

fun View.dip(dp: Int): Int {
    return context.dip(dp)
}

fun View.dimen(@DimenRes id: Int): Int {
    return context.dimen(id)
}



fun View.sp(sp: Float): Int {
    return context.sp(sp)
}

fun Fragment.px2dp(px: Int): Float {
    // The Fragment overloads use context!!, so calling them while the fragment has no context
    // throws a NullPointerException.
    return context!!.px2dp(px)
}

fun Fragment.px2sp(px: Int): Float {
    return context!!.px2sp(px)
}

fun Fragment.sp(sp: Int): Int = context!!.sp(sp)

fun Fragment.dip(dp: Float): Int {
    return context!!.dip(dp)
}

fun Fragment.dip(dp: Int): Int {
    return context!!.dip(dp)
}

fun Fragment.dimen(@DimenRes id: Int): Int {
    return context!!.dimen(id)
}



fun Fragment.sp(sp: Float): Int {
    return context!!.sp(sp)
}
