/*
 * Fetches a sample image id from the server and adds it to the state's image list as a sample
 * whose upload has already succeeded.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.bean.PresetImage
import com.peltaria.airetoucher.bean.PreviewStatus
import com.peltaria.airetoucher.bean.UploadStatus
import kotlinx.coroutines.CoroutineScope

class LoadSampleImageAction(
    private val viewModel: PresetConfigViewModel,
    private val state: PresetConfigState
) {

    suspend operator fun invoke(scope: CoroutineScope) {

        val imgId = AiRetoucherApi.getSampleImgAsync(scope, viewModel.REQUEST_ID_SAMPLE).await()

        val image = PresetImage(
            encImgId = imgId.sampleImgId,
            sample = true,
            uploadStatus = UploadStatus.SUCCESSFULLY,
            previewStatus = if (state.isModifyPreset) PreviewStatus.READY else PreviewStatus.INIT
        )

        viewModel.setState(AddSampleImageReducer(image))
    }

}
