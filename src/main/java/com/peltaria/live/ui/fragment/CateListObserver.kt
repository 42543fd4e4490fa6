package com.peltaria.live.ui.fragment

import com.peltaria.lib_common.utils.toast
import com.peltaria.live.bean.ImageCateBean
import com.peltaria.live.ui.dialog.PicModifyCateDialog
import com.peltaria.live.ui.viewmodel.AlbumListState

class CateListObserver(
    private val fragment: AlbumListFragment
) : (AlbumListState) -> Unit {

    override fun invoke(state: AlbumListState) {
        // A null category list opens the dialog with no entries.
        val cates: List<ImageCateBean> = state.cateList ?: mutableListOf()
        
        // Throws if mAlbum is null.
        val dialog = PicModifyCateDialog.newInstance(
            cates, 
            fragment.selectList.size, 
            fragment.mAlbum!!
        )
        dialog.setSelectCallBack { id ->
            val ids = fragment.selectList.map { it.enc_album_content_rel_id }.toCollection(ArrayList())
            toast(com.peltaria.live.R.string.live_move_pic)
            // A null id is sent as 0 and a missing album id as an empty string. The list refreshes
            // only in the completion callback.
            fragment.mViewModel.moveCate(id ?: 0L, ids, fragment.mAlbum?.encAlbumId ?: "") {
                fragment.refreshImageList()
            }
        }
        
        dialog.show(fragment.childFragmentManager, "PicModifyCateDialog")
    }
}
