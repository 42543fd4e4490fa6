/*
 * Function object returning the state's selected retouched image URL, which may be null.
 */
package com.peltaria.airetoucher.ui

import com.peltaria.airetoucher.viewmodel.PresetConfigState

object SelectedRetouchedImgUrlProperty : (PresetConfigState) -> String? {
    override fun invoke(state: PresetConfigState) = state.selectedRetouchedImgUrl
}
