/*
 * Polls the camera's full object handle list and raises an added event for each handle absent from
 * the previous poll. camera.handles keeps the list between runs.
 */
package com.peltaria.lib_ptp.commands.panasonic

import com.peltaria.lib_ptp.PanasonicCamera
import com.peltaria.lib_ptp.PtpAction
import com.peltaria.lib_ptp.PtpCamera
import com.peltaria.lib_ptp.commands.GetObjectHandlesCommand

internal class PanasonicEventCheckAction(val camera: PanasonicCamera) : PtpAction {

    override fun exec(io: PtpCamera.IO?) {
        io?.apply {
            val lastHandles: IntArray? = camera.handles
            // 0xFFFFFFFF.toInt() is -1 as a signed Int.
            val getHandles = GetObjectHandlesCommand(camera, null, 0xFFFFFFFF.toInt(), 0x3801)
            handleCommand(getHandles)
            // 0x2001: OK
            if (getHandles.responseCode == 0x2001) {
                camera.handles = getHandles.objectHandles
            }

            // A failed request leaves the old list in place, so the filter below finds nothing
            // new.
            val handles = camera.handles ?: return
            // Only handles that are new relative to a previously known list count as added
            val added = handles.filter { lastHandles != null && !lastHandles.contains(it) && it != -0x7FFFFFFF }
            added.forEach { camera.onEventObjectAdded(it) }
        }
    }

    override fun reset() {
    }

}
