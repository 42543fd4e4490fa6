/*
 * Wraps an upload progress flow so that each collection runs the source through a new
 * ProcessUploadResultMappedCollector, turning every upload snapshot into a list of new
 * CameraObjects. Nothing runs until collect is called.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import com.peltaria.live.data.ImagerUploadImager.ImageUploadData
import com.peltaria.live.data.ImagerUploadImager.ImageUploadListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProcessUploadResultMappedFlow(
    private val flow: Flow<ImageUploadListResult>,
    private val impl: SnapshotBaseCameraOperatorImpl,
    private val getStatus: (ImageUploadData) -> Status
) : Flow<List<CameraObject>> {

    /**
     * Suspends until the source flow completes or fails.
     */
    override suspend fun collect(collector: FlowCollector<List<CameraObject>>) {
        flow.collect(ProcessUploadResultMappedCollector(collector, impl, getStatus))
    }
}
