package com.peltaria.airetoucher.data

/**
 * 相册发片
 */
class AlbumPublishEvent(val encImageId:String) {

}
