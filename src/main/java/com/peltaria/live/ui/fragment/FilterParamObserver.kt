package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.CameraRoleBean
import com.peltaria.live.bean.ImageCateBean
import com.peltaria.live.ui.dialog.PicFilterParamDialog
import com.peltaria.live.ui.viewmodel.AlbumListState

internal class FilterParamObserver(
    private val fragment: AlbumListFragment,
    private val cameraRoles: ArrayList<CameraRoleBean>,
) : (AlbumListState) -> Unit {
    override fun invoke(model: AlbumListState) {
        val cateListNew = arrayListOf<ImageCateBean>()
        // Categories reach the filter dialog only for LaiPai albums; other albums get an empty
        // list.
        if (fragment.mAlbum?.isLaiPai() == true) {
            model.cateList?.let { cateListNew.addAll(it) }
        }
        // The dialog edits a copy, so cancelling it leaves mParams as it was. If any categories
        // exist and the current category_id matches none of them, the copy gets the first one's id.
        val params = fragment.mParams.copy()
        if (cateListNew.isNotEmpty() && cateListNew.none { it.id == params.category_id }) {
            params.category_id = cateListNew[0].id
        }
        PicFilterParamDialog.newInstance(params, cameraRoles, cateListNew)
            .apply {
                setSelectCallBack {
                    // The dialog's result replaces the whole params object, not just changed
                    // fields.
                    fragment.mParams = it
                    fragment.refreshImageList(true)
                }
            }.show(fragment.requireActivity().supportFragmentManager, "PicFilterParamDialog")
    }
}
