/*
 * Turns a stream of upload list results into lists of camera objects with refreshed statuses. On
 * collection, ProcessUploadResultFlow passes each result from the source flow to
 * ProcessUploadResultMapper. The mapper looks up the camera object for each entry, sets its status
 * with the supplied getStatus function and emits the matched objects.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import com.peltaria.live.data.ImagerUploadImager.ImageUploadData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProcessUploadResultFlow(
    private val flow: Flow<ImagerUploadImager.ImageUploadListResult>,
    private val impl: BaseCameraOperatorImpl,
    private val getStatus: (ImageUploadData) -> Status
) : Flow<List<CameraObject>> {

    override suspend fun collect(collector: FlowCollector<List<CameraObject>>) {
        flow.collect(ProcessUploadResultMapper(collector, impl, getStatus))
    }
}

// Maps upload results to their local camera objects and applies the resolved status.
class ProcessUploadResultMapper(
    private val collector: FlowCollector<List<CameraObject>>,
    private val impl: BaseCameraOperatorImpl,
    private val getStatus: (ImageUploadData) -> Status
) : FlowCollector<ImagerUploadImager.ImageUploadListResult> {
    override suspend fun emit(value: ImagerUploadImager.ImageUploadListResult) {
        // Entries with no matching camera object are dropped, so the emitted list can be shorter
        // than the result list.
        val list = value.list.mapNotNull { data ->
            impl.findCameraObjectByUploadData(data)?.apply { status = getStatus(data) }
        }
        collector.emit(list)
    }
}
