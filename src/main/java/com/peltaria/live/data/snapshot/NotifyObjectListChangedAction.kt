/*
 * Listener action: filters the objects through the operator's isTargetObject and passes a new
 * ArrayList to onHistoryObjectListRetrieved or onObjectListChanged, chosen by isFromHistory.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject

/** 通知监听器列表变更 */
internal class NotifyObjectListChangedAction(
    private val objectList: List<CameraObject>,
    private val isFromHistory: Boolean,
    private val impl: SnapshotBaseCameraOperatorImpl
) : (SnapshotBaseCameraOperatorImpl.CameraListener) -> Unit {
    override fun invoke(it: SnapshotBaseCameraOperatorImpl.CameraListener) {
        // Inside filter, it names each camera object, shadowing the listener parameter.
        val filterList = ArrayList(objectList.filter { impl.isTargetObject(it) })
        if (isFromHistory) {
            it.onHistoryObjectListRetrieved(filterList)
        } else {
            it.onObjectListChanged(filterList)
        }
    }
}
