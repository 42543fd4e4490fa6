/*
 * Reducer that copies the state with toastMessage set to the given text; passing null clears it.
 */
package com.peltaria.airetoucher.viewmodel

internal class ShowToastMessageUpdate(
    private val value: String?
) : (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState): PresetConfigState {
        return state.copy(toastMessage = value)
    }
}
