/*
 * Maps touch events on the compare button to the view model's compare mode, using the current
 * preset state.
 */
package com.peltaria.airetoucher.ui

import android.view.MotionEvent
import android.view.View
import com.peltaria.airetoucher.viewmodel.PresetConfigState

/**
 * 对比按钮触摸事件处理，不能保存预设时不消费事件
 */
private class ComparePressHandler(
    private val event: MotionEvent,
    private val fragment: PresetConfigFragment,
    private val view: View,
) : Function1<PresetConfigState, Boolean> {
    override fun invoke(state: PresetConfigState): Boolean {
        // Returning false leaves the event unconsumed, so the view's other handling can still
        // receive it.
        if (!state.canSavePreset) return false

        return when (event.action) {
            // Pressing down turns compare on and counts as a click; lifting or cancelling turns it
            // off, so compare lasts only while the finger is down.
            MotionEvent.ACTION_DOWN -> {
                fragment.viewModel.compare()
                view.performClick()
                true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                fragment.viewModel.compare(false)
                true
            }

            else -> {
                true
            }
        }
    }
}
