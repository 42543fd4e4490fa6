package com.peltaria.airetoucher.data

/**
 * 照片删除成功通知
 */
class AlbumPhotoDeleteEvent(val num: Long) {
}
