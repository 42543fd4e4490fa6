/*
 * Adds a batch of camera objects to impl and records the same list as impl.lastUploadList, run as
 * one deferred action.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject

private class ProcessUploadResultAddAction(
    private val impl: SnapshotBaseCameraOperatorImpl,
    private val list: List<CameraObject>
) : () -> Unit {
    override fun invoke() {
        impl.addObjectList(list)
        impl.lastUploadList = list
    }
}
