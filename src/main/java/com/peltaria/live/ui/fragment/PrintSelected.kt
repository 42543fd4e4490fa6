/*
 * Sends only the selected photos and their sizes to requestPrint.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.ImageManagerListBean

/**
 * 打印所选照片
 */
internal fun AlbumListFragment.printSelected(selectList: ArrayList<ImageManagerListBean>, sizes: List<String>) {
    requestPrint(selectList, sizes)
}
