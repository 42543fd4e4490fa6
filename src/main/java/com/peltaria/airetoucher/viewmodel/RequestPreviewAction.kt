/*
 * Requests a retouch preview for the selected image, using the album id, the global preset params
 * and the selected preset. It then stores the returned string on the image with the given id.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.api.PreviewParams
import com.peltaria.airetoucher.enums.AiRetoucherType
import kotlinx.coroutines.CoroutineScope

class RequestPreviewAction(
    private val state: PresetConfigState,
    private val viewModel: PresetConfigViewModel,
    private val id: String
) {

    suspend operator fun invoke(scope: CoroutineScope) {

        val deferred = AiRetoucherApi.previewAsync(
            scope, PreviewParams(
                state.encAlbumId,
                state.getGlobalPresetParams(),
                state.selectedImage!!.encImgId!!,
                state.selectedPreset?.presetCode ?: "",
                state.selectedPreset?.topicCode ?: "",
                AiRetoucherType.CX.type
            ), viewModel.REQUEST_ID_PREVIEW
        )

        val response = deferred.await()

        viewModel.setState(ApplyPreviewReducer(state, id, response))
    }

}
