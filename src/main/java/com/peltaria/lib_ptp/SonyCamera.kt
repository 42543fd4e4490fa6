/*
 * Sony-specific PtpCamera that queues its own open-session and event-check actions, and queues
 * info retrieval for each added object. setDeviceInfo turns MTP mode on when any of three vendor
 * properties is listed, and in that mode queueEventCheck queues nothing.
 */
package com.peltaria.lib_ptp

import com.peltaria.lib_ptp.commands.RetrieveAddedObjectInfoAction
import com.peltaria.lib_ptp.commands.sony.SonyEventCheckAction
import com.peltaria.lib_ptp.commands.sony.SonyOpenSessionAction
import com.peltaria.lib_ptp.model.DeviceInfo

class SonyCamera(
    connection: PtpUsbConnection, listener: Camera.CameraListener,
    workerListener: Camera.WorkerListener,
    cameraConfig: CameraConfig,
) : PtpCamera(connection, listener, workerListener, cameraConfig) {

    private var isMTPMode = false

    override fun isMTPMode() = isMTPMode

    override fun openSession() {
        // Passes only the action, so enqueue's default arguments apply for the rest.
        enqueue(SonyOpenSessionAction(this))
    }

    override fun queueEventCheck() {
        if (isMTPMode) return
        enqueue(SonyEventCheckAction(this), 0, TaskPriorityLevel.MIDDLE)
    }

    fun onEventObjectAdded(objectHandle: Int) {
        enqueue(RetrieveAddedObjectInfoAction(this, objectHandle), 0, TaskPriorityLevel.MIDDLE)
    }

    override fun onOperationCodesReceived(operations: Set<Int>) {}

    override fun setDeviceInfo(deviceInfo: DeviceInfo?) {
        super.setDeviceInfo(deviceInfo)

        // any of the properties 0xD402, 0xD407, 0xD406 marks MTP mode
        val containsMTPProperty =
            deviceInfo?.devicePropertiesSupported?.find { it == 0xD402 || it == 0xD407 || it == 0xD406 } != null

        // Recomputed on every call, so new device info can also switch MTP mode off.
        isMTPMode = containsMTPProperty
    }
}
