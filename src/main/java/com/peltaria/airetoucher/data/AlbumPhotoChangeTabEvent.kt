package com.peltaria.airetoucher.data

/**
 * 相册详情照片切换tab
 * @param size 选中个数
 * @param id 品类ID
 */
class AlbumPhotoChangeTabEvent(val size:Long,val id:String) {
}
