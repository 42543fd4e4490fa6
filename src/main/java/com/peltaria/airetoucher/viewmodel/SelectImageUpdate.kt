/*
 * Reducer that runs imageList through the shared select helper with a predicate matching imgId,
 * then returns a state copy holding the resulting list.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.lib_common.utils.select

internal class SelectImageUpdate(
    private val imgId: String
) : (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState): PresetConfigState {
        var newList = state.imageList
        newList = newList.select {
            it.id == imgId
        }
        return state.copy(imageList = newList)
    }
}
