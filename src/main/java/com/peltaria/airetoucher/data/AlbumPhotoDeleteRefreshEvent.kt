package com.peltaria.airetoucher.data

/**
 * 删除成功后刷新列表
 */
class AlbumPhotoDeleteRefreshEvent(val num: Long) {
}
