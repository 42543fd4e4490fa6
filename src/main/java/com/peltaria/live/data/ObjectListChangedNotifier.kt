/*
 * Acts as a per-listener callback that keeps only the objects impl.isTargetObject accepts and
 * reports them either as retrieved history or as a list change.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject

/**
 * 用于处理对象列表变化并通知相应的监听器。
 * @param objectList 包含相机对象的列表。
 * @param isFromHistory 指示对象是否来自历史记录。
 * @param impl 用于判断对象是否为目标对象的相机操作实现。
 */
internal class ObjectListChangedNotifier(
    private val objectList: List<CameraObject>,
    private val isFromHistory: Boolean,
    private val impl: BaseCameraOperatorImpl
) : (BaseCameraOperatorImpl.CameraListener) -> Unit {
    /**
     * The filter runs again for each listener this is invoked with, and the result is delivered
     * even when it is empty.
     */
    override fun invoke(listener: BaseCameraOperatorImpl.CameraListener) {
        // 过滤对象元素为目标元素
        val result: List<CameraObject> = objectList.mapNotNull { cameraObject ->
            if (impl.isTargetObject(cameraObject)) cameraObject else null
        }
        // Exactly one of the two listener methods is called per invocation, chosen by the flag
        // fixed at construction.
        if (isFromHistory) {
            listener.onHistoryObjectListRetrieved(result)
        } else {
            listener.onObjectListChanged(result)
        }
    }

}
