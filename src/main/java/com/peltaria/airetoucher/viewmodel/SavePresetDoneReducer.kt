/*
 * Reducer applied after a successful save that only clears the isShowSave flag.
 */
package com.peltaria.airetoucher.viewmodel

object SavePresetDoneReducer : (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState): PresetConfigState =
        state.copy(isShowSave = false)
}
