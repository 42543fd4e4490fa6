/*
 * Reducer that returns a copy of the state with only selectSkinType replaced.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.enums.PresetSkinBaseType

class UpdatePresetSkinTypeAction(private val type: PresetSkinBaseType) :
    (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState) = state.copy(selectSkinType = type)

}
