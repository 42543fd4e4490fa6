package com.peltaria.live.ui.fragment

/**
 * 相册已删除（EventBus）
 */
class AlbumDeleteEvent
