/*
 * Throttles clicks by passing a click to onDoubleClick only when at least 1000 ms have passed
 * since the last accepted click. The last-click time lives in the companion object, so all
 * subclass instances share it; a click on another button 500 ms later is dropped.
 */
package com.peltaria.lib_common.ui.widget

import android.view.View

/**
 * 防止重复点击：两次有效点击之间至少间隔 MIN_CLICK_DELAY_TIME 毫秒
 */
abstract class OnDoubleClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        // 当前点击的时间
        val currentClickTime = System.currentTimeMillis()
        // 与上一次点击的时间之差
        val elapsedTime = currentClickTime - lastClickTime

        //大于最小间隔时间
        if (elapsedTime >= MIN_CLICK_DELAY_TIME) {
            //记录下上次的时间
            lastClickTime = currentClickTime
            onDoubleClick(v)
        }
    }

    abstract fun onDoubleClick(v: View)

    companion object {
        // 上一次点击的时间
        private var lastClickTime: Long = 0

        // 最小间隔时间
        private const val MIN_CLICK_DELAY_TIME = 1000
    }
}
