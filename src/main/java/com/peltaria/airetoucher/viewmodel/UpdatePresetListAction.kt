/*
 * Applies a tap on a preset to the config state. If the tapped preset was already selected, it
 * toggles off; otherwise it becomes active. The filter list is rebuilt first, then one setState
 * call writes either nonePreset's parameters or the tapped preset's parameters into the state.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.bean.SkinResp
import com.peltaria.airetoucher.enums.PresetSkinBaseType
import com.peltaria.lib_common.utils.select

/**
 * 描述 : 预设使用后的联动状态更新
 */
class UpdatePresetListAction(
    private val model: AlbumPreSetBean,
    private val viewModel: PresetConfigViewModel
) :
    (PresetConfigState) -> Unit {
    override fun invoke(state: PresetConfigState) {
        //预设对应的滤镜随预设切换选中状态，其余滤镜取消选中
        val newFilterList = state.filterList.map {
            // Only the filter whose uuid equals the preset filter's uuid takes the inverse of
            // model.selected. Every other filter is cleared, so at most that one filter stays
            // selected.
            return@map if (it.uuid == model.presetParams.filter?.uuid) {
                if (model.selected) it.copy(selected = false) else it.copy(selected = true)
            } else {
                it.copy(selected = false)
            }
        }

        // When model.selected is true, the preset was already chosen, so this branch falls back to
        // nonePreset. A missing nonePreset yields strength 0, null base, hsl and enhance, and an
        // empty SkinResp. This branch also resets the skin type to COMMOM and clears selectSkin.
        if (model.selected) {
            viewModel.setState {
                copy(
                    presetList = presetList.select(true) {
                        it.topicCode == model.topicCode
                    },
                    filterStrength = nonePreset?.presetParams?.filter?.strength ?: 0,
                    filterList = newFilterList,
                    presetBase = nonePreset?.presetParams?.base,
                    hsl = nonePreset?.presetParams?.hsl,
                    enhance = nonePreset?.presetParams?.enhance,
                    skin = nonePreset?.presetParams?.skin ?: SkinResp(),
                    selectSkinType = PresetSkinBaseType.COMMOM,
                    selectSkin = null,
                )
            }
        } else {
            // Unlike the branch above, this one leaves selectSkinType and selectSkin unchanged.
            viewModel.setState {
                copy(
                    presetList = presetList.select(true) {
                        it.topicCode == model.topicCode
                    },
                    filterStrength = model.presetParams.filter?.strength ?: 0,
                    filterList = newFilterList,
                    presetBase = model.presetParams.base,
                    hsl = model.presetParams.hsl,
                    enhance = model.presetParams.enhance,
                    skin = model.presetParams.skin ?: SkinResp()
                )
            }
        }
    }

}
