/*
 * When invoked with an album list state, opens PicModifyRebuildDialog for the current image in the
 * current album, with a select callback that does nothing.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.dialog.PicModifyRebuildDialog
import com.peltaria.live.ui.viewmodel.AlbumListState

internal class ShowRebuildDialogAction(
    private val fragment: ImageDetailFragment
) : (AlbumListState) -> Unit {

    override fun invoke(state: AlbumListState) {
        // The dialog gets a one-item list holding only the fragment's current image.
        PicModifyRebuildDialog.newInstance(
            arrayListOf(fragment.mImageManagerListBean),
            fragment.mAlbum.encAlbumId
        ).apply {
            setSelectCallBack(NoOpSelectCallback)
        }.show(fragment.childFragmentManager, "PicModifyFixedDialog")
    }
}
