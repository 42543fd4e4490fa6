/*
 * Panasonic-specific PtpCamera that queues its open-session action at NORMAL priority and its
 * event checks at MIDDLE, so checks run ahead of normal tasks. Info retrieval for each added
 * object is also queued at MIDDLE. It has no MTP-mode check, so queueEventCheck always enqueues,
 * and shutdown clears handles after the base cleanup.
 */
package com.peltaria.lib_ptp

import com.peltaria.lib_ptp.commands.RetrieveAddedObjectInfoAction
import com.peltaria.lib_ptp.commands.panasonic.PanasonicEventCheckAction
import com.peltaria.lib_ptp.commands.panasonic.PanasonicOpenSessionAction

class PanasonicCamera(
    connection: PtpUsbConnection, listener: Camera.CameraListener,
    workerListener: Camera.WorkerListener,
    cameraConfig: CameraConfig,
) : PtpCamera(connection, listener, workerListener, cameraConfig) {
    var handles: IntArray? = null

    override fun openSession() {
        enqueue(PanasonicOpenSessionAction(this), 0, TaskPriorityLevel.NORMAL)
    }

    override fun queueEventCheck() {
        enqueue(PanasonicEventCheckAction(this), 0, TaskPriorityLevel.MIDDLE)
    }

    fun onEventObjectAdded(objectHandle: Int) {
        enqueue(RetrieveAddedObjectInfoAction(this, objectHandle), 0, TaskPriorityLevel.MIDDLE)
    }

    override fun onOperationCodesReceived(operations: Set<Int>) {}

    override fun onCameraShutDown() {
        super.onCameraShutDown()
        handles = null
    }
}
