/*
 * Maps a preset image to a copy of it whose preview status is set to the status fixed at
 * construction.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.PresetImage
import com.peltaria.airetoucher.bean.PreviewStatus

class PreviewStatusImageMapper(private val previewStatus: PreviewStatus) :
    (PresetImage) -> PresetImage {
    override fun invoke(it: PresetImage): PresetImage =
        it.copy(previewStatus = previewStatus)
}
