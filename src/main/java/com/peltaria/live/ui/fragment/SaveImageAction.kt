/*
 * Saves the shown image to the device album, choosing the source by tab. The framed tab writes the
 * bitmap already on screen. Other tabs reload mLoadUrl through Glide, and SaveImageListener does
 * the saving.
 */
package com.peltaria.live.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.peltaria.lib_common.utils.getImageUrl
import com.peltaria.lib_common.utils.toast
import com.peltaria.live.R

internal class SaveImageAction(
    private val fragment: ImageDetailFragment
) : () -> Unit {

    override fun invoke() {
        fun save() {
            // preload only fetches the bitmap; saving and toasts happen in the listener's
            // callbacks.
            Glide.with(fragment.mBinding.ivAlbum)
                .asBitmap()
                .load(fragment.mLoadUrl.getImageUrl(1))
                .listener(SaveImageListener(fragment))
                .preload()
        }

        when (fragment.mTab) {
            ImageDetailFragment.VIEW_TYPE_FRAMED -> {
                // This assumes ivAlbum holds a BitmapDrawable; any other drawable makes the cast
                // throw.
                val framedImage = (fragment.mBinding.ivAlbum.drawable as BitmapDrawable).bitmap
                // Only success shows a toast here; a null result shows nothing.
                if (ImageUtils.save2Album(framedImage, Bitmap.CompressFormat.JPEG, true) != null) {
                    toast(R.string.common_save_success)
                }
            }
            else -> {
                save()
            }
        }
    }
}
