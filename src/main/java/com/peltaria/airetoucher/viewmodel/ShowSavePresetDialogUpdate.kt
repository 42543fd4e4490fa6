/*
 * Reducer that returns a state copy with showSavePresetDialog set to the given value.
 */
package com.peltaria.airetoucher.viewmodel

internal class ShowSavePresetDialogUpdate(
    private val value: Boolean
) : (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState): PresetConfigState {
        return state.copy(showSavePresetDialog = value)
    }
}
