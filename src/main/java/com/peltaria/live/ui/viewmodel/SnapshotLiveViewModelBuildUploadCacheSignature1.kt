/*
 * Maps a CameraObject to a single string joining its id, status, image id, file paths and times
 * with underscores.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.live.bean.CameraObject

private object SnapshotLiveViewModelBuildUploadCacheSignature1 : Function1<CameraObject, CharSequence> {
    override fun invoke(it: CameraObject): CharSequence =
        "${it.id}_${it.status}_${it.encImgId}_${it.originalFilePath}_${it.thumbnailFilePath}_${it.createTime}_${it.captureTime}"
}
