package com.peltaria.airetoucher.data

/**
 * 刷新相册品类数据
 */
class AlbumCateRefreshEvent {
}
