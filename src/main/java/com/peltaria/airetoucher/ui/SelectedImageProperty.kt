/*
 * Function object returning the state's selected image, or null when none is selected.
 */
package com.peltaria.airetoucher.ui

import com.peltaria.airetoucher.bean.PresetImage
import com.peltaria.airetoucher.viewmodel.PresetConfigState

object SelectedImageProperty : (PresetConfigState) -> PresetImage? {
    override fun invoke(state: PresetConfigState) = state.selectedImage
}
