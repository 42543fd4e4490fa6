/*
 * Maps an image to a copy that holds the preview result in retouchedEncImgId, with previewStatus
 * set to SUCCESSFULLY.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.PresetImage
import com.peltaria.airetoucher.bean.PreviewStatus

class SetImagePreviewDataMapper(private val data: String) : (PresetImage) -> PresetImage {

    override fun invoke(it: PresetImage): PresetImage = it.copy(
        retouchedEncImgId = data,
        previewStatus = PreviewStatus.SUCCESSFULLY
    )

}
