/*
 * Completion callback for an image delete that posts one album photo refresh event on the default
 * EventBus.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.airetoucher.data.AlbumPhotoDeleteRefreshEvent
import com.peltaria.live.bean.ImageManagerListBean

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

internal class DeleteDoneAction(
    private val images: ArrayList<ImageManagerListBean>
) : () -> Unit {

    override fun invoke() {
        // The count is read from images.size at the moment of invoke, not at construction.
        EventBus.getDefault().post(
            AlbumPhotoDeleteRefreshEvent(images.size.toLong())
        )
    }
}
