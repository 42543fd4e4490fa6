/*
 * Stateless reducer object that returns a copy with toastMessage set to null.
 */
package com.peltaria.airetoucher.viewmodel

internal object ShowToastClearUpdate : (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState): PresetConfigState {
        return state.copy(toastMessage = null)
    }
}
