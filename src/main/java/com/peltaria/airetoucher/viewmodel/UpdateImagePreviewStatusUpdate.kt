/*
 * Reducer that sets one preview status either on every image or, through a copy helper given a
 * predicate and a transform, only on selected images.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.PreviewStatus
import com.peltaria.lib_common.utils.copy

internal class UpdateImagePreviewStatusUpdate(
    private val updateAll: Boolean,
    private val previewStatus: PreviewStatus
) : (PresetConfigState) -> PresetConfigState {
    override fun invoke(state: PresetConfigState): PresetConfigState {
        val newList =
            if (updateAll) state.imageList.map {
                // Images that already hold the status keep the same instance instead of being
                // copied.
                if (it.previewStatus != previewStatus) {
                    it.copy(previewStatus = previewStatus)
                } else {
                    it
                }
            } else {
                state.imageList.copy({ it.selected }, {
                    it.copy(previewStatus = previewStatus)
                })
            }
        // Only the update-all path also sets isShowSave to true; the selected-only path leaves it
        // as it was.
        return if (updateAll) {
            state.copy(imageList = newList, isShowSave = true)
        } else {
            state.copy(imageList = newList)
        }
    }
}
