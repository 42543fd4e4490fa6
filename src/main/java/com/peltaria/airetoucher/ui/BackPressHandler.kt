/*
 * Decides what a back press does from the current preset state: it either finishes the activity or
 * shows the back alert.
 */
package com.peltaria.airetoucher.ui

import com.peltaria.airetoucher.viewmodel.PresetConfigState

/**
 * 返回按钮处理事件
 */
internal class BackPressHandler(private val fragment: PresetConfigFragment) :
    Function1<PresetConfigState, Unit> {
    override fun invoke(state: PresetConfigState) {
        if (!state.isShowSave) {
            fragment.requireActivity().finish()
            return
        }
        // If mBackAlert is null, nothing happens and the activity stays open.
        fragment.mBackAlert?.show(fragment.childFragmentManager, "back_alert")
    }
}
