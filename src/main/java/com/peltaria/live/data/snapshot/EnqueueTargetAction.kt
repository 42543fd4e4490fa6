/*
 * Action that resets a camera object's progress, sets its priority to its capture time, then
 * appends it to the given list.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject

private class EnqueueTargetAction(
    private val targetObject: CameraObject,
    private val list1: ArrayList<CameraObject>
) : () -> Unit {
    override fun invoke() {
        targetObject.progress = 0
        targetObject.priorityLevel = targetObject.captureTime
        list1.add(targetObject)
    }
}
