/*
 * Updates the preview area from the current state. If the selected image's upload failed, the
 * failure view is shown and the preview hidden. Otherwise the given URL is loaded with Glide and
 * the normal preview is shown.
 */
package com.peltaria.airetoucher.ui

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltaria.airetoucher.bean.UploadStatus
import com.peltaria.airetoucher.viewmodel.PresetConfigState

class PreviewImageHandler(
    private val fragment: PresetConfigFragment,
    private val url: String?
) : (PresetConfigState) -> Unit {
    override fun invoke(state: PresetConfigState) {
        if (state.selectedImage?.uploadStatus == UploadStatus.FAILED) {
            fragment.mBinding.ivPreviewImgFail.visibility = View.VISIBLE
            fragment.mBinding.ivPreviewImg.visibility = View.GONE
        } else {
            // The view's current drawable is the placeholder, so the previous image stays on
            // screen while the new one loads. With a null URL the view keeps its old image but is
            // still made visible.
            url?.let { url ->
                Glide.with(fragment)
                    .load(url)
                    .placeholder(fragment.mBinding.ivPreviewImg.drawable)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(fragment.mBinding.ivPreviewImg)
            }
            fragment.mBinding.ivPreviewImgFail.visibility = View.GONE
            fragment.mBinding.ivPreviewImg.visibility = View.VISIBLE
        }
    }
}
