/*
 * Builds a state callback that opens the rebuild dialog for the selected photos.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.dialog.PicModifyRebuildDialog
import com.peltaria.live.ui.viewmodel.AlbumListState

/**
 * The state passed in is not read, and an absent album gives an empty id.
 */
internal fun AlbumListFragment.reBuild(): (AlbumListState) -> Unit = {
    PicModifyRebuildDialog.newInstance(getSelectList(),mAlbum?.encAlbumId?:"").apply {
        setSelectCallBack {
        }
    }.show(childFragmentManager,"PicModifyFixedDialog")
}
