package com.peltaria.airetoucher.data

import com.peltaria.lib_network.api.CorrectImgList

/**
 * 图片修图状态变更通知
 */
class AlbumCorrectStatusEvent(val list: List<CorrectImgList.CorrectImgItem>) {
}
