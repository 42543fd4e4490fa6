package com.peltaria.lib_common.event

/**
 * 相册图片删除
 */
class AlbumImageDeleteEvent(val encImageId: String)
