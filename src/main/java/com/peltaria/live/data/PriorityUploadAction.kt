package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject

/**
 * 实现优先级上传任务的执行类。
 *
 * @property targetObject 目标相机对象，包含要上传的文件信息。
 * @property priorityLevel 上传任务的优先级。
 * @property impl 对实现了基础相机操作的类的引用。
 */
internal class PriorityUploadAction(
    private val targetObject: CameraObject,
    private val priorityLevel: Long,
    private val impl: BaseCameraOperatorImpl
) : () -> Unit {
    /**
     * 执行上传操作。
     * 更新目标对象的优先级，并将其推入上传任务队列中。
     */
    override fun invoke() {
        // Priority is set before the push so the task is queued at the new level.
        targetObject.priorityLevel = priorityLevel
        impl.pushUploadTask(targetObject)
    }
}
