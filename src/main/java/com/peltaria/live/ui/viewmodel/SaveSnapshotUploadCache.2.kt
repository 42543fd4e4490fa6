package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.config.AlbumKVConfig

/**
 * Stores the upload list for this type through AlbumKVConfig.
 */
internal fun storeSnapshotUploadCache(type: String, list: List<CameraObject>) {
    AlbumKVConfig.putSnapshotUploadCache(type, list)
}
