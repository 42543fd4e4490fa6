/*
 * When invoked with an album list state, opens PicModifyRebuildLaipaiDialog for the current image,
 * passing the album's encAlbumId and modeId and a callback that does nothing.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.dialog.PicModifyRebuildLaipaiDialog
import com.peltaria.live.ui.viewmodel.AlbumListState

internal class ShowRebuildLaipaiDialogAction(
    private val fragment: ImageDetailFragment
) : (AlbumListState) -> Unit {

    override fun invoke(state: AlbumListState) {
        // orEmpty turns a null album id or mode id into an empty string before passing it on.
        PicModifyRebuildLaipaiDialog.newInstance(
            arrayListOf(fragment.mImageManagerListBean),
            fragment.mAlbum.encAlbumId.orEmpty(),
            fragment.mAlbum.modeId.orEmpty()
        ).apply {
            setSelectCallBack(NoOpLaipaiSelectCallback)
        }.show(fragment.childFragmentManager, "PicModifyFixedDialog")
    }
}
