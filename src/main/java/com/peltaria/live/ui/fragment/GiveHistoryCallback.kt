package com.peltaria.live.ui.fragment

/**
 * 弹窗回调后重新获取转赠记录
 */
internal fun AlbumListFragment.giveHistoryCallback(): (Boolean) -> Unit = {
    mViewModel.getGiveHistory(mAlbum!!.encAlbumId)
}
