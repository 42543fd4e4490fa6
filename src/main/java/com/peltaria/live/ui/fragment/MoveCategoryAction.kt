/*
 * Moves the fragment's current image into the category chosen by the caller through the view
 * model's moveCate, scoped to the album's encAlbumId. MoveDoneAction runs when the move finishes.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_common.utils.toast
import com.peltaria.live.R
import com.peltaria.live.bean.ImageManagerListBean

internal class MoveCategoryAction(
    private val fragment: ImageDetailFragment
) : (Long?) -> Unit {

    override fun invoke(cateId: Long?) {
        fun ImageManagerListBean.map() = enc_album_content_rel_id

        // Only the current image is moved, wrapped in a one-item list because moveCate takes a
        // list of ids.
        val moveImages = arrayListOf(fragment.mImageManagerListBean)
        val moveImagesIds = moveImages.map(ImageManagerListBean::map)
        toast(R.string.live_move_pic)
        // A null category id is sent as 0L.
        fragment.mViewModel.moveCate(
            cateId ?: 0L,
            moveImagesIds,
            fragment.mAlbum.encAlbumId,
            MoveDoneAction(fragment)
        )
    }
}
