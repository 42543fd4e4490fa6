/*
 * Ignores its Long? argument and asks the view model to query image categories again for the
 * current album.
 */
package com.peltaria.live.ui.fragment

class QueryImageCateCallback(
    private val fragment: AlbumListFragment
) : (Long?) -> Unit {

    override fun invoke(it: Long?) {
        fragment.mViewModel.queryImageCate(fragment.mAlbum?.encAlbumId ?: "")
    }
}
