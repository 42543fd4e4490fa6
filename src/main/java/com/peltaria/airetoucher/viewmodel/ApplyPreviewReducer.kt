/*
 * A reducer that stores a finished preview result on the image with the given id and clears the id
 * of the preview in progress.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.lib_common.utils.copy

class ApplyPreviewReducer(
    private val state: PresetConfigState,
    private val id: String,
    private val data: String,
) :
    (PresetConfigState) -> PresetConfigState {

    /**
     * The list copy helper gets the id predicate, which picks the target image, and the data
     * mapper, which fills it in; resetting currentPreviewImgId to null means no preview is
     * pending.
     */
    override fun invoke(oldState: PresetConfigState): PresetConfigState = oldState.copy(
        imageList = oldState.imageList.copy(
            MatchesImageIdPredicate(id),
            SetImagePreviewDataMapper(data)
        ),
        currentPreviewImgId = null
    )

}
