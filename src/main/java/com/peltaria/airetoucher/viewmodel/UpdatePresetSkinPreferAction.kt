/*
 * Handles a tap on a skin preference. Tapping FSJZ while it is already selected flips its
 * tone-correction switch and marks the preview ready. Any other tap only selects the item. Both
 * paths then refresh the slider default.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.PreviewStatus
import com.peltaria.airetoucher.bean.SkinItemResultS
import com.peltaria.airetoucher.enums.PresetSkinPrefer

class UpdatePresetSkinPreferAction(
    private val type: PresetSkinPrefer,
    private val viewModel: PresetConfigViewModel
) : (PresetConfigState) -> Unit {
    override fun invoke(state: PresetConfigState) {
        if (type === state.selectSkin && type === PresetSkinPrefer.FSJZ) {
            viewModel.setState {
                copy(
                    skin = skin.copy(
                        tone = skin.tone.copy(
                            correct = SkinItemResultS(!skin.tone.correct.enable!!)
                        )
                    )
                )
            }
            viewModel.updateImagePreviewStatus(PreviewStatus.READY, true)
        } else {
            viewModel.setState { copy(selectSkin = type) }
        }
        viewModel.updateSliderDefaultValue()
    }

}
