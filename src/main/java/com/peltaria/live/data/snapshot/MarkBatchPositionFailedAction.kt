/*
 * Action that sets status to UPLOAD_FAILED_NET on the camera object for each id; ids with no
 * matching object are skipped.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.Status

/** 批量标记岗位失败 */
internal class MarkBatchPositionFailedAction(
    private val ids: List<String>,
    private val impl: SnapshotBaseCameraOperatorImpl
) : () -> Unit {
    override fun invoke() {
        ids.forEach { id ->
            impl.findCameraObject(id)?.apply {
                status = Status.UPLOAD_FAILED_NET
            }
        }
    }
}
