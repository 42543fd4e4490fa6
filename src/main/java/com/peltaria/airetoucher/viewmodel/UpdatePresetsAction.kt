/*
 * Replaces the preset list with newList while marking as selected the entry whose topicCode
 * matches the current selectedPreset. invoke ignores its argument and reads the state passed to
 * setState instead.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.lib_common.utils.copy

class UpdatePresetsAction(
    private val viewModel: PresetConfigViewModel,
    private val newList: ArrayList<AlbumPreSetBean>
) : (PresetConfigState) -> Unit {
    override fun invoke(data: PresetConfigState) {
        viewModel.setState {
            copy(
                presetList = newList.copy(
                    {
                        it.topicCode == selectedPreset?.topicCode
                    },
                    {
                        it.copy(selected = true)
                    })
            )
        }
    }

}
