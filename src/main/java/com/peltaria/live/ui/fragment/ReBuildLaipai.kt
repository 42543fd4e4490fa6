/*
 * Builds a state callback that opens the Laipai rebuild dialog with the selected photos, album id
 * and mode id.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.dialog.PicModifyRebuildLaipaiDialog
import com.peltaria.live.ui.viewmodel.AlbumListState

/**
 * Absent album or mode values become empty strings.
 */
internal fun AlbumListFragment.reBuildLaipai(): (AlbumListState) -> Unit = {
    PicModifyRebuildLaipaiDialog.newInstance(getSelectList(),mAlbum?.encAlbumId?:"",mAlbum?.modeId?:"").apply {
        setSelectCallBack {
        }
    }.show(childFragmentManager,"PicModifyFixedDialog")
}
