/*
 * Wraps an upload progress flow so that each collection goes through a new
 * ProcessUploadResultSubsetCollector, yielding for every snapshot the uploads whose camera objects
 * impl already holds.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.data.ImagerUploadImager.ImageUploadData
import com.peltaria.live.data.ImagerUploadImager.ImageUploadListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProcessUploadResultSubsetFlow(
    private val flow: Flow<ImageUploadListResult>,
    private val impl: SnapshotBaseCameraOperatorImpl
) : Flow<List<ImageUploadData>> {

    override suspend fun collect(collector: FlowCollector<List<ImageUploadData>>) {
        flow.collect(ProcessUploadResultSubsetCollector(collector, impl))
    }
}
