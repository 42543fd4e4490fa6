/*
 * Reducer that rebuilds imageList through the shared list copy helper. It passes a matcher for the
 * previously failed preview image and a mapper that gives that image the preview status held by
 * this reducer.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.PreviewStatus
import com.peltaria.lib_common.utils.copy

class PreviousPreviewStatsReducer(private val previewStatus: PreviewStatus) :
    (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState): PresetConfigState = state.copy(
        imageList = state.imageList.copy(
            PreviousFailPreviewMatcher(state),
            PreviewStatusImageMapper(previewStatus)
        )
    )
}
