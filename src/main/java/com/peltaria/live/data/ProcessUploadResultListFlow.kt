/*
 * When collected, runs every upload list result through ProcessUploadResultFilter, so only the
 * current album's entries that map to known camera objects reach the collector.
 */
package com.peltaria.live.data

import com.peltaria.live.data.ImagerUploadImager.ImageUploadData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProcessUploadResultListFlow(
    private val flow: Flow<ImagerUploadImager.ImageUploadListResult>,
    private val impl: BaseCameraOperatorImpl
) : Flow<List<ImageUploadData>> {

    override suspend fun collect(collector: FlowCollector<List<ImageUploadData>>) {
        flow.collect(ProcessUploadResultFilter(collector, impl))
    }
}
