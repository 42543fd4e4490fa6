/*
 * Base fragment that hides the soft keyboard on a finger-down touch when the keyboard is showing,
 * an EditText has focus and the touch lands on no shown EditText. It scans the window's views
 * depth-first against each view's global visible bounds. EventBus registration is opt-in and is
 * undone in onDetach.
 */
package com.peltaria.lib_common.ui

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.airbnb.mvrx.MavericksView
import com.blankj.utilcode.util.KeyboardUtils
import org.greenrobot.eventbus.EventBus

open class BaseFragment(@LayoutRes layoutResId:Int): Fragment(layoutResId),MavericksView {
    /**
     * Fragment has no dispatchTouchEvent, so this runs only when something calls it directly.
     */
    open fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            onTouchDownAction(ev)
        }
        // Returns false for every event, so it never reports the touch as consumed.
        return false
    }
    protected fun onBackPressed() {
        requireActivity().onBackPressed()
    }
    /**
     * 处理手指落下事件
     */
    protected open fun onTouchDownAction(ev: MotionEvent) {
        requireActivity().let {
            if (isShouldHideInput(it.window, ev)) {
                hideCurrentPageSoftInput()
            }
        }
    }

    /**
     * 隐藏当前页面的软虚拟键盘
     */
    protected open fun hideCurrentPageSoftInput() {
        requireActivity().let { KeyboardUtils.hideSoftInput(it) }
    }

    /**
     * 是否应该隐藏键盘，当键盘处于显示状态，且焦点为EditText时
     */
    open fun isShouldHideInput(window: Window?, event: MotionEvent?): Boolean {
        if (event != null && window != null) {
            // If the keyboard is hidden there is nothing to hide, whatever has focus.
            if (!KeyboardUtils.isSoftInputVisible(requireActivity())) {
                return false
            }
            val currentFocus = window.currentFocus
            if (currentFocus is EditText) {
                val decorView = window.decorView
                return if (decorView is ViewGroup) {
                    val touchEditText = findTouchEditText(decorView, event)
                    // Hides only when the touch hit no EditText, so tapping another input field
                    // keeps the keyboard open.
                    touchEditText == null
                } else {
                    false
                }
            }
        }
        return false
    }

    /**
     * Returns the first matching EditText in child order, or null when none is found.
     */
    private fun findTouchEditText(viewGroup: ViewGroup?, event: MotionEvent): View? {
        if (viewGroup == null) {
            return null
        }
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            // Null children are skipped rather than ending the scan.
            val childView = viewGroup.getChildAt(i) ?: continue
            if (childView.isShown) {
                if (isTouchView(childView, event)) {
                    if (childView is EditText) {
                        return childView
                    } else if (childView is ViewGroup) {
                        // The search descends into each shown child under the touch in turn.
                        // Later siblings are checked when this branch finds nothing.
                        findTouchEditText(childView, event)?.let { return it }
                    }
                }
            }
        }
        return null
    }

    /**
     * 判断当前点击的坐标点是否处于View视图上
     */
    private fun isTouchView(view: View?, event: MotionEvent?): Boolean {
        if (view == null || event == null) {
            return false
        }
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        // Coordinates are truncated to ints before the check, so x = 12.9 tests pixel 12. The rect
        // is in global coordinates, so the event's x and y must be in that same space.
        return rect.contains(event.x.toInt(), event.y.toInt())
    }

    fun registerEventBus() {
        // Guarding the call lets registerEventBus be called more than once without registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun invalidate() {
    }

    override fun onDetach() {
        // Unregistering here pairs with registerEventBus over the fragment's attachment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDetach()
    }
}
