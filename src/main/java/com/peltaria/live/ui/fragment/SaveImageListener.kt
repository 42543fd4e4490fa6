/*
 * Glide listener that writes a loaded bitmap to the album as JPEG and toasts the outcome. It tags
 * the file with the EXIF orientation that matches the variant the fragment loaded.
 */
package com.peltaria.live.ui.fragment

import android.graphics.Bitmap

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peltaria.lib_common.utils.save2AlbumWithoutPermission
import com.peltaria.lib_common.utils.toast
import com.peltaria.live.R

internal class SaveImageListener(
    private val fragment: ImageDetailFragment
) : RequestListener<Bitmap> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>,
        isFirstResource: Boolean
    ): Boolean {
        // A failed load is reported as a failed save, since there is no bitmap to write.
        toast(R.string.common_save_fail)
        // Returning false lets Glide go on with its normal failure handling for the target.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // isLoadOrigin picks original_orientation for the original file, otherwise orientation, so
        // the EXIF tag fits the bitmap that was fetched.
        val imageManagerListBean = if (fragment.isLoadOrigin) {
            fragment.mImageManagerListBean.original_orientation
        } else {
            fragment.mImageManagerListBean.orientation
        }

        // A non-null result from the save counts as success; null shows the failure toast instead.
        save2AlbumWithoutPermission(
            resource,
            format = Bitmap.CompressFormat.JPEG,
            exifOrientation = imageManagerListBean
        )?.let {
            toast(R.string.common_save_success)
        } ?: run {
            toast(R.string.common_save_fail)
        }

        // Returning false lets Glide still deliver the resource to its target.
        return false
    }
}
