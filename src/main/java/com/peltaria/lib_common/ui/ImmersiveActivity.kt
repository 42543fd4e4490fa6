package com.peltaria.lib_common.ui

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.blankj.utilcode.util.BarUtils

/**
 * Applies status-bar transparency after BaseActivity's onCreate, and navigation-bar transparency
 * too when isTransparentNavBar is overridden to return true. BaseActivity is built with
 * transparentBars at its default of true. These calls run even when BaseActivity's onCreate
 * returned early.
 */
open class ImmersiveActivity(@LayoutRes private val layoutResId:Int) : BaseActivity(layoutResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isTransparentStatusBar()) {
            BarUtils.transparentStatusBar(this);
        }
        if (isTransparentNavBar())
            BarUtils.transparentNavBar(this);

    }

    /**
     * 是否透明化状态栏
     */
    open fun isTransparentStatusBar() = true

    /**
     * 是否透明化导航栏
     */
    open fun isTransparentNavBar() = false
}
