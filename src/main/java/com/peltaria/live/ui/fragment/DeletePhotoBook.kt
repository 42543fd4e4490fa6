/*
 * Deletes the current album, then notifies React Native to refresh and closes the activity.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_common.utils.getReactContext
import com.peltaria.lib_common.utils.sendEventToJS

/**
 * 删除相册，成功后通知RN刷新并关闭页面
 */
internal fun AlbumListFragment.deletePhotoBook(){
    // With no album loaded, an empty id is sent.
    mViewModel.deleteAlbum(mAlbum?.encAlbumId ?: "") {
        getReactContext()?.let { sendEventToJS(it, "refreshTravelList", null) }
        requireActivity()?.finish()
    }
}
