/*
 * Opens a PTP session, treats an already-open session as success, and notifies the camera. Outside
 * MTP mode it then runs a fixed Sony setup sequence. A failed open is reported with the readable
 * name of the response code.
 */
package com.peltaria.lib_ptp.commands.sony

import com.peltaria.lib_ptp.PtpAction
import com.peltaria.lib_ptp.PtpCamera
import com.peltaria.lib_ptp.PtpConstants
import com.peltaria.lib_ptp.SonyCamera
import com.peltaria.lib_ptp.commands.OpenSessionCommand

class SonyOpenSessionAction(private val camera: SonyCamera) : PtpAction {

    override fun exec(io: PtpCamera.IO?) {
        val openSession= OpenSessionCommand(camera)
        io!!.handleCommand(openSession)
        if (openSession.responseCode == PtpConstants.Response.OK ||
            openSession.responseCode == PtpConstants.Response.SessionAlreadyOpen) {
            camera.onSessionOpened();

            // The steps run in a fixed order: SDIO mode 1, mode 2, extended device info, then mode
            // 3. Their response codes are not checked here, so later steps run even if earlier
            // ones fail.
            if (!camera.isMTPMode()) {
                val sdio1 = SonySetSDIOModeCommand(camera, 1)
                val sdio2 = SonySetSDIOModeCommand(camera, 2)
                val sdio3 = SonySetSDIOModeCommand(camera, 3)
                val devInfo = SonyGetSDIOExtDeviceInfo(camera)
                io.handleCommand(sdio1)
                io.handleCommand(sdio2)
                io.handleCommand(devInfo)
                io.handleCommand(sdio3)

            }
        } else {
            camera.onPtpError("Couldn't open session! Open session command failed with error code \"%s\"".format(
                            PtpConstants.responseToString(openSession.responseCode)), openSession)
        }
    }

    override fun reset() {
    }
}
