/*
 * Copies the state with showLoading set to true and every other field unchanged, the counterpart
 * of DeletePresetEndUpdate.
 */
package com.peltaria.airetoucher.viewmodel

internal object DeletePresetStartUpdate : (PresetConfigState) -> PresetConfigState
{
    override fun invoke(state: PresetConfigState): PresetConfigState
    {
        return state.copy(showLoading = true)
    }
}
