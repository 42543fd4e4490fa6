/*
 * Function object returning a PresetConfigState's image list, usable wherever a
 * (PresetConfigState) -> List<PresetImage> is expected.
 */
package com.peltaria.airetoucher.ui

import com.peltaria.airetoucher.bean.PresetImage
import com.peltaria.airetoucher.viewmodel.PresetConfigState

object ImageListProperty : (PresetConfigState) -> List<PresetImage> {
    override fun invoke(state: PresetConfigState): List<PresetImage> {
        return state.imageList
    }
}
