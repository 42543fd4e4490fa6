/*
 * Narrows each upload list result to entries from the operator's current album that also match a
 * known camera object, then forwards that filtered list downstream.
 */
package com.peltaria.live.data

import com.peltaria.live.data.ImagerUploadImager.ImageUploadData
import kotlinx.coroutines.flow.FlowCollector

class ProcessUploadResultFilter<T>(
    private val collector: FlowCollector<List<ImageUploadData>>,
    private val impl: BaseCameraOperatorImpl
): FlowCollector<T> {
    override suspend fun emit(value: T) {

        // The cast assumes every emitted value is an ImageUploadListResult, whatever T is.
        val list = (value as ImagerUploadImager.ImageUploadListResult).list.filter {
            it.uploadParams.encAlbumId == impl.mAlbumConfig.encAlbumId &&
                    impl.findCameraObjectByUploadData(it) != null
        }
        collector.emit(list)
    }
}
