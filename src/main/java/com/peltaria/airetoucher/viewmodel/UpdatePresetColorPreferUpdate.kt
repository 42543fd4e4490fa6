/*
 * Reducer that stores the chosen PresetColorPrefer as selectColor in a copied state, leaving other
 * fields unchanged.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.enums.PresetColorPrefer

internal class UpdatePresetColorPreferUpdate(
    private val type: PresetColorPrefer
) : (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState): PresetConfigState {
        return state.copy(selectColor = type)
    }
}
