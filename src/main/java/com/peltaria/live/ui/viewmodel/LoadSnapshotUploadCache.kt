/*
 * Reads the CameraObject list cached in AlbumKVConfig under the given type key; the result may be
 * null.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.config.AlbumKVConfig

internal suspend fun loadSnapshotUploadCache(type: String): List<CameraObject>? {
    return AlbumKVConfig.getSnapshotUploadCache(type)
}
