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
        // If any categories exist, the first one's id replaces whatever category_id was set before
        // the dialog opens.
        if (cateListNew.isNotEmpty()) {
            fragment.mParams.category_id = cateListNew[0].id
        }
        PicFilterParamDialog.newInstance(fragment.mParams, cameraRoles, cateListNew)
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
