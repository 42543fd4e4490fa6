/*
 * Builds a framed copy of the current photo by merging its remote image with the frame's image,
 * then saves it as JPEG to cachedPath. It hands that path to the fragment for display, all while
 * the loading dialog is shown.
 */
package com.peltaria.live.ui.fragment

import android.graphics.Bitmap

import com.blankj.utilcode.util.ImageUtils
import com.peltaria.lib_common.utils.getImageUrl
import com.peltaria.lib_common.utils.mergeRemoteImages

internal class MergeBitmapAction(
    private val fragment: ImageDetailFragment,
    private val cachedPath: String
) {

    // Merges the photo with its frame, caches the result and shows it as the framed image
    suspend operator fun invoke() {
        fragment.mLoadingDialog.show()
        // Both URLs use the same getImageUrl arguments. mFrame must be set before invoke, because
        // the !! throws otherwise.
        val bitmap = mergeRemoteImages(
            fragment.requireContext(),
            fragment.mImageManagerListBean.show_enc_content_id.getImageUrl(4, true),
            fragment.mFrame!!.enc_image_id.getImageUrl(4, true)
        )
        // When merging gives null, nothing is saved or loaded, but the dialog is still dismissed
        // below.
        if (bitmap != null) {
            ImageUtils.save(bitmap, cachedPath, Bitmap.CompressFormat.JPEG, true)
            fragment.loadImage(cachedPath, false, true)
        }
        fragment.mLoadingDialog.dismiss()
    }
}
