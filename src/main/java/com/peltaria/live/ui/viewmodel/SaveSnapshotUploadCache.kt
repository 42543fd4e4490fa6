/*
 * Stores a CameraObject list in AlbumKVConfig under a type key, from either a suspending or a
 * plain function.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.config.AlbumKVConfig

internal suspend fun saveSnapshotUploadCache(type: String, availableCachedList: List<CameraObject>) {
    AlbumKVConfig.putSnapshotUploadCache(type, availableCachedList)
}

/**
 * This does the same write as saveSnapshotUploadCache but can be called outside a coroutine.
 */
internal fun storeSnapshotUploadCache(type: String, list: List<CameraObject>) {
    AlbumKVConfig.putSnapshotUploadCache(type, list)
}
