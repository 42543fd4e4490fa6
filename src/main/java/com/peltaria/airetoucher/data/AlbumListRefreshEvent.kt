package com.peltaria.airetoucher.data

/**
 * 相册相关操作，列表该刷新的场景
 */
class AlbumListRefreshEvent {
}
