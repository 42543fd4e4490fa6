/*
 * Function object returning the slider default value held in a PresetConfigState.
 */
package com.peltaria.airetoucher.ui

import com.peltaria.airetoucher.viewmodel.PresetConfigState

object SliderDefaultValueProperty : (PresetConfigState) -> Int {
    override fun invoke(state: PresetConfigState): Int {
        return state.sliderDefaultValue
    }
}
