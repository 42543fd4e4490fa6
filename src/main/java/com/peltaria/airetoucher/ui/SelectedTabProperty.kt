/*
 * Function object returning the PresetConfigFragment tab that the state marks as selected.
 */
package com.peltaria.airetoucher.ui

import com.peltaria.airetoucher.viewmodel.PresetConfigState

object SelectedTabProperty : (PresetConfigState) -> PresetConfigFragment.Tab {
    override fun invoke(state: PresetConfigState): PresetConfigFragment.Tab {
        return state.selectedTab
    }
}
