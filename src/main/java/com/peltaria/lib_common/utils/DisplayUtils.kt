/*
 * Unit conversion helpers and helpers that add the navigation bar height to a view's bottom
 * spacing.
 */
package com.peltaria.lib_common.utils

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.BarUtils

/**
 * dp转px，dp为0时直接返回0
 */
fun dp2Px(dp: Float) =
    if (dp != 0f) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt() else 0

/**
 * dp转px
 */
fun dp2PxFloat(dp: Float) =
    if (dp != 0f) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics) else 0f

/**
 * px转dp
 * @param px px像素
 */
fun px2Dp(px: Float): Int {
    // Divides by density and truncates, so 100px at density 3 gives 33dp.
    val scale: Float = Resources.getSystem().displayMetrics.density
    return (px / scale).toInt()
}


fun sp2Px(sp: Float) =
    if (sp != 0f) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics).toInt() else 0

fun sp2PxFloat(sp: Float) =
    if (sp != 0f) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics) else 0f

/**
 * 底部导航栏高度加到 view 的下边距，内容不被导航栏遮住
 */
fun fixNavBarMargin(view: View) {
    // Views whose params lack margins are left untouched; the height is added each call, so
    // calling twice adds it twice.
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.bottomMargin += BarUtils.getNavBarHeight()
    view.layoutParams = params
}

/**
 * 底部导航栏高度加到 view 的下内边距
 */
fun paddingByNavBar(view: View) {
    // Like the margin helper, this adds on top of the current padding and stacks on repeated
    // calls.
    view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom + BarUtils.getNavBarHeight())
}
