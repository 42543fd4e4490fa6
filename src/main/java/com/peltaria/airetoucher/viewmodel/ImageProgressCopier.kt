package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.PresetImage

// Copies an image with only its upload progress replaced.
internal class ImageProgressCopier(private val progress: Int) : (PresetImage) -> PresetImage {
    /**
     * Other fields are kept; every call sets the one progress value given.
     */
    override fun invoke(image: PresetImage) = image.copy(uploadProgress = progress)
}
