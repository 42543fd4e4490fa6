/*
 * Works out the value the editing slider should start from and returns a copy of the preset state
 * with sliderDefaultValue set to it. The flags are checked in order (filter, then color, then
 * skin), so if several are true the earliest one wins. If none is set, the current
 * sliderDefaultValue is kept.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.enums.PresetColorPrefer
import com.peltaria.airetoucher.enums.PresetSkinPrefer

object UpdateSliderDefaultValueLambda : (PresetConfigState) -> PresetConfigState {
    override fun invoke(presetConfigState: PresetConfigState): PresetConfigState {
        val sliderDefaultValue = when {
            presetConfigState.adjustingFilter -> presetConfigState.filterStrength
            presetConfigState.adjustingColor -> {
                when (presetConfigState.selectColor) {
                    // presetBase must be non-null whenever adjustingColor is true and selectColor
                    // is one of the listed entries, or the !! throws; any other selectColor gives
                    // 0.
                    PresetColorPrefer.TEMPERATURE -> presetConfigState.presetBase!!.temperature
                    PresetColorPrefer.HUE -> presetConfigState.presetBase!!.hue
                    PresetColorPrefer.EXPOSURE -> presetConfigState.presetBase!!.exposure
                    PresetColorPrefer.CONTRAST -> presetConfigState.presetBase!!.contrast
                    PresetColorPrefer.HIGHLIGHTS -> presetConfigState.presetBase!!.highlights
                    PresetColorPrefer.SHADOWS -> presetConfigState.presetBase!!.shadows
                    PresetColorPrefer.VIBRANCE -> presetConfigState.presetBase!!.vibrance
                    PresetColorPrefer.SATURATION -> presetConfigState.presetBase!!.saturation
                    else -> 0
                }
            }

            presetConfigState.adjustingSkin -> {
                when (presetConfigState.selectSkin) {
                    // A null strength, or a skin choice not listed here, yields 0 rather than
                    // failing.
                    PresetSkinPrefer.ZYMP -> presetConfigState.skin.smooth.strength ?: 0
                    PresetSkinPrefer.QCXC -> presetConfigState.skin.despeckle.strength ?: 0
                    PresetSkinPrefer.ZYMB -> presetConfigState.skin.whiten.strength ?: 0
                    PresetSkinPrefer.ZDYF -> presetConfigState.skin.tone.even.strength ?: 0
                    else -> 0
                }
            }

            else -> presetConfigState.sliderDefaultValue
        }
        // Only sliderDefaultValue changes; the incoming state object is not modified.
        return presetConfigState.copy(sliderDefaultValue = sliderDefaultValue)
    }
}
