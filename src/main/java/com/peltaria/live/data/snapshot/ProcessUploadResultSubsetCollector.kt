/*
 * Narrows each upload snapshot to the travel-snapshot uploads that impl already tracks as camera
 * objects, and passes that subset downstream.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.lib_network.model.AlbumLiveType.TRAVEL_SNAPSHOT
import com.peltaria.live.data.ImagerUploadImager.ImageUploadData
import com.peltaria.live.data.ImagerUploadImager.ImageUploadListResult
import kotlinx.coroutines.flow.FlowCollector

class ProcessUploadResultSubsetCollector(
    private val collector: FlowCollector<List<ImageUploadData>>,
    private val impl: SnapshotBaseCameraOperatorImpl
) : FlowCollector<ImageUploadListResult> {
    override suspend fun emit(value: ImageUploadListResult) {
        // Upload status is not checked here, so completed uploads pass too, and an empty list is
        // still emitted when nothing matches.
        collector.emit(value.list.filter {
            it.uploadParams.subLiveType == TRAVEL_SNAPSHOT
                    && null != impl.findCameraObjectByUploadData(
                it
            )
        })
    }
}
