/*
 * Reducer that only sets showLoading to true when a preset save begins.
 */
package com.peltaria.airetoucher.viewmodel

object SavePresetStartReducer : (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState): PresetConfigState =
        state.copy(showLoading = true)
}
