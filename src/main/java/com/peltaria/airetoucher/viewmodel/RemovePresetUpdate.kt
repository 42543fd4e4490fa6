package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.api.AlbumPreSetBean

internal class RemovePresetUpdate(
    private val preset: AlbumPreSetBean
) : (PresetConfigState) -> PresetConfigState
{
    override fun invoke(state: PresetConfigState): PresetConfigState
    {
        return state.copy(presetList = state.presetList.toMutableList().apply {
            // Matches by equality. A preset no longer in the list leaves it unchanged.
            remove(preset)
        })
    }
}
