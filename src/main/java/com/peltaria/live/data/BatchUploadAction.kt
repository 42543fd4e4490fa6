/*
 * Readies one camera object for a batch upload when invoked: progress goes back to zero, priority
 * takes the capture time, and the object is appended to the shared list.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject

/**
 * 批量上传操作Action类。
 * 将目标CameraObject对象添加到待上传列表中，并设置上传进度和优先级等级。
 *
 * @param targetObject 待上传的相机对象。
 * @param list 批量上传列表，存放待上传的相机对象。
 */
internal class BatchUploadAction(
    private val targetObject: CameraObject,
    private val list: ArrayList<CameraObject>
) : () -> Unit {
    /**
     * 执行批量上传操作。
     * 重置目标CameraObject对象的上传进度，以拍摄时间作为优先级等级，并将其添加到待上传列表中。
     */
    override fun invoke() {
        targetObject.progress = 0
        targetObject.priorityLevel = targetObject.captureTime
        // ArrayList.add keeps duplicates, so invoking this twice puts the same object in the list
        // twice.
        list.add(targetObject)
    }

}
