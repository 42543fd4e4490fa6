/*
 * Reducer from old to new state that returns a copy with only selectedTab replaced by the given
 * tab.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.ui.PresetConfigFragment

internal class SelectTabUpdate(
    private val value: PresetConfigFragment.Tab
) : (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState): PresetConfigState {
        return state.copy(selectedTab = value)
    }
}
