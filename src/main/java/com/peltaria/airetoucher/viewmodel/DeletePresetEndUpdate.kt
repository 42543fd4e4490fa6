/*
 * Copies the state with showLoading set to false and every other field unchanged, the counterpart
 * of DeletePresetStartUpdate.
 */
package com.peltaria.airetoucher.viewmodel

internal object DeletePresetEndUpdate : (PresetConfigState) -> PresetConfigState
{
    override fun invoke(state: PresetConfigState): PresetConfigState
    {
        return state.copy(showLoading = false)
    }
}
