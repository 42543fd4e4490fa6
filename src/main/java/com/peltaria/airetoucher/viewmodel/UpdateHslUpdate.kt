/*
 * Reducer that replaces hsl with the given HSL and leaves every other field unchanged.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.HSL

internal class UpdateHslUpdate(
    private val value: HSL
) : (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState): PresetConfigState {
        return state.copy(hsl = value)
    }
}
