/*
 * Prints the given photos at the given sizes through requestPrint.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.ImageManagerListBean

/**
 * 打印
 */
internal fun AlbumListFragment.print(canListData: List<ImageManagerListBean>, sizes: List<String>) {
    requestPrint(canListData, sizes)
}
