/*
 * Fuji-specific PtpCamera that queues its own open-session and event-check actions, and queues
 * info retrieval at MIDDLE priority for each added object. setDeviceInfo decides MTP mode from the
 * supported property list, and while that mode is on, queueEventCheck queues nothing, so no event
 * polling happens. onCameraShutDown clears handles after the base shutdown runs.
 */
package com.peltaria.lib_ptp

import com.peltaria.lib_ptp.commands.RetrieveAddedObjectInfoAction
import com.peltaria.lib_ptp.commands.fuji.FujiEventCheckAction
import com.peltaria.lib_ptp.commands.fuji.FujiOpenSessionAction
import com.peltaria.lib_ptp.model.DeviceInfo

class FujiCamera(
    connection: PtpUsbConnection, listener: Camera.CameraListener,
    workerListener: Camera.WorkerListener,
    cameraConfig: CameraConfig,
) : PtpCamera(connection, listener, workerListener, cameraConfig) {
    var handles: IntArray? = null
    private var isMTPMode = false

    override fun isMTPMode() = isMTPMode

    override fun openSession() {
        enqueue(FujiOpenSessionAction(this), 0, TaskPriorityLevel.NORMAL)
    }

    override fun queueEventCheck() {
        // isMTPMode is false until setDeviceInfo runs, so checks queued before then still go out.
        if (isMTPMode) return
        enqueue(FujiEventCheckAction(this), 0, TaskPriorityLevel.MIDDLE)
    }

    fun onEventObjectAdded(objectHandle: Int) {
        enqueue(RetrieveAddedObjectInfoAction(this, objectHandle), 0, TaskPriorityLevel.MIDDLE)
    }

    override fun onOperationCodesReceived(operations: Set<Int>) {}

    override fun onCameraShutDown() {
        super.onCameraShutDown()
        handles = null
    }

    override fun setDeviceInfo(deviceInfo: DeviceInfo?) {
        super.setDeviceInfo(deviceInfo)

        // property 0xD303 is reported when the camera runs in MTP mode
        val containsMTPProperty =
            deviceInfo?.devicePropertiesSupported?.find { it == 0xD303 } != null

        // A null deviceInfo or property list yields false.
        isMTPMode = containsMTPProperty
    }

}
