/*
 * Reducer that builds a new Enhance whose color enhancement flag is the opposite of the one in the
 * constructor's state.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.Enhance
import com.peltaria.airetoucher.bean.Enhancement

internal class UpdateEnhanceUpdate(
    private val state: PresetConfigState
) : (PresetConfigState) -> PresetConfigState {
    override fun invoke(result: PresetConfigState): PresetConfigState {
        val enhance = state.enhance
        // A null enhance or color_enhancement reads as false, so the new flag becomes true.
        val value = enhance?.color_enhancement?.enable ?: false
        return result.copy(enhance = Enhance(Enhancement(!value)))
    }
}
