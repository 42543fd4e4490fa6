/*
 * Polls the camera's full object handle list and raises an added event for each handle missing
 * from the previous poll. camera.handles holds the list between runs, so each run compares against
 * the last stored list.
 */
package com.peltaria.lib_ptp.commands.fuji

import com.peltaria.lib_ptp.FujiCamera
import com.peltaria.lib_ptp.PtpAction
import com.peltaria.lib_ptp.PtpCamera
import com.peltaria.lib_ptp.commands.GetObjectHandlesCommand

internal class FujiEventCheckAction(val camera: FujiCamera) : PtpAction {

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

            // After a failed request the old list is kept, so no handle counts as new.
            val handles = camera.handles ?: return
            // With no earlier list every handle counts: a first poll of [5, 6] reports both.
            // -0x7FFFFFFF is never reported.
            val added = handles.filterNot { lastHandles?.contains(it) == true || it == -0x7FFFFFFF }
            added.forEach { camera.onEventObjectAdded(it) }
        }
    }

    override fun reset() {
    }

}
