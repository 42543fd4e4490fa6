/*
 * Prints the given photos at the sizes picked in the dialog, through requestPrint.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.ImageManagerListBean

/**
 * 按弹窗选择的尺寸打印
 */
internal fun AlbumListFragment.printSelectSizes(canListData: List<ImageManagerListBean>, selectSizes: List<String>) {
    requestPrint(canListData, selectSizes)
}
