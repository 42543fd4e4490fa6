/*
 * Reducer that stores fetched presets and takes starting adjustment values from the optional
 * "none" preset.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.bean.Enhance
import com.peltaria.airetoucher.bean.SkinResp

import java.util.ArrayList

class QueryPresetsReducer(
    private val presetList: ArrayList<AlbumPreSetBean>,
    private val nonePreset: AlbumPreSetBean?
) : (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState): PresetConfigState {
        // Drops every entry whose topic code is "CX_TOPIC_NONE", so the "none" preset is kept only
        // in its own field.
        val filterList = presetList.filter { it.topicCode != "CX_TOPIC_NONE" }
        // Base, hsl and enhance stay null when nonePreset or its presetParams is null.
        val initParams = nonePreset?.presetParams?.base
        val hslParams = nonePreset?.presetParams?.hsl
        val enhanceParams: Enhance? = nonePreset?.presetParams?.enhance
        // Unlike the fields above, skin falls back to a default SkinResp, so a missing "none"
        // preset still leaves skin non-null.
        val skinParams: SkinResp? = nonePreset?.presetParams?.skin ?: SkinResp()
        return state.copy(
            presetList = filterList,
            nonePreset = nonePreset,
            presetBase = initParams,
            hsl = hslParams,
            enhance = enhanceParams,
            skin = skinParams ?: SkinResp()
        )
    }
}
