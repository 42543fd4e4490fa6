/*
 * Deletes a batch of images through the fragment's view model, sending only each image's
 * enc_album_content_rel_id.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.ImageManagerListBean

import java.util.ArrayList

internal class DeleteImagesAction(
    private val images: ArrayList<ImageManagerListBean>,
    private val fragment: ImageDetailFragment,
) : () -> Unit {

    override fun invoke() {
        fun ImageManagerListBean.map() = enc_album_content_rel_id

        val imagesIds = images.map(ImageManagerListBean::map)
        // The same images list goes to DeleteDoneAction, so its event reports images.size.
        fragment.mViewModel.deleteImages(
            imagesIds,
            DeleteDoneAction(images)
        )
    }
}
