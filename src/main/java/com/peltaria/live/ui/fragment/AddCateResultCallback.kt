/*
 * Ignores the new id and queries categories again for the fragment's album, or an empty id if it
 * has none.
 */
package com.peltaria.live.ui.fragment

/**
 * 新增类目成功后重新查询相册类目。
 */
class AddCateResultCallback(private val fragment: AlbumListFragment) : (Long) -> Unit {
    override fun invoke(id: Long) {
        fragment.mViewModel.queryImageCate(fragment.mAlbum?.encAlbumId ?: "")
    }
}
