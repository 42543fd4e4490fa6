/*
 * Fetches the info record for one object handle and keeps it with the last response code. The
 * standard request runs first. A busy reply is reported back to the camera. Any other failure
 * retries with a vendor command when camera.isCanonCamera() is true.
 */
package com.peltaria.lib_ptp.commands

import com.peltaria.lib_ptp.PtpAction
import com.peltaria.lib_ptp.PtpCamera
import com.peltaria.lib_ptp.commands.eos.EosGetObjectInfoCommand
import com.peltaria.lib_ptp.model.ObjectInfo

internal class GetObjectInfoAction(val camera: PtpCamera, val objectHandle: Int) : PtpAction {

    var objectInfo: ObjectInfo? = null
    var responseCode: Int = -1

    override fun exec(io: PtpCamera.IO?) {
        val cmd = GetObjectInfoCommand(camera, objectHandle)
        io?.handleCommand(cmd)
        // Set on every path, including from the retry, so callers can see the outcome; reset
        // clears objectInfo but leaves this value.
        responseCode = cmd.responseCode
        // 0x2001: OK
        if (responseCode == 0x2001) {
            objectInfo = cmd.objectInfo
        // 0x2019: device busy
        } else if (cmd.responseCode == 0x2019) {
            camera.onDeviceBusy(this, true)
        } else if (camera.isCanonCamera()) {
            val eosCommand = EosGetObjectInfoCommand(camera, objectHandle)
            io?.handleCommand(eosCommand)
            responseCode = eosCommand.responseCode
            if (responseCode == 0x2019) {
                camera.onDeviceBusy(this, true)
                return
            }
            objectInfo = eosCommand.objectInfo
        }
    }

    override fun reset() {
        objectInfo = null
    }

}
