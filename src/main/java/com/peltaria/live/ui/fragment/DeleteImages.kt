/*
 * Deletes the given photos by their relation ids, then broadcasts how many were deleted and
 * reloads the list.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.airetoucher.data.AlbumPhotoDeleteEvent
import com.peltaria.live.bean.ImageManagerListBean
import org.greenrobot.eventbus.EventBus

internal fun AlbumListFragment.deleteImages(list: ArrayList<ImageManagerListBean>) {
    val ids = ArrayList<String>()
    for (listBean in list) {
        ids.add(listBean.enc_album_content_rel_id)
    }
    // Runs only after the view model's delete succeeds, so an empty list posts zero.
    mViewModel.deleteImages(ids) {
        EventBus.getDefault().post(AlbumPhotoDeleteEvent(list.size.toLong()))
        refreshImageList(true)
    }
}
