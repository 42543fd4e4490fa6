/*
 * Opens a PTP session and, once it is open, tells the camera and sends the capture start-stop pair
 * if the camera supports it. Any reply other than OK or already-open reports a PTP error and
 * returns before anything else is sent.
 */
package com.peltaria.lib_ptp.commands.fuji

import com.peltaria.lib_ptp.FujiCamera
import com.peltaria.lib_ptp.PtpAction
import com.peltaria.lib_ptp.PtpCamera
import com.peltaria.lib_ptp.PtpConstants
import com.peltaria.lib_ptp.commands.OpenSessionCommand
import com.peltaria.lib_ptp.commands.SimpleCommand

internal class FujiOpenSessionAction(private val camera: FujiCamera) : PtpAction {

    override fun exec(io: PtpCamera.IO?) {
        val cmd = OpenSessionCommand(camera)
        // A null io throws here instead of being skipped as in the event check actions.
        io!!.handleCommand(cmd)
        // 0x2001: OK, 0x201E: session already open
        if (!(cmd.responseCode == 0x2001 || cmd.responseCode == 0x201E)) {
            camera.onPtpError(String.format("Couldn't open session! Open session command failed with error code \"%s\"",
                    PtpConstants.responseToString(cmd.responseCode)), cmd)
            return
        }

        // Also reached when the session was already open, so both accepted replies are handled the
        // same way.
        camera.onSessionOpened()

        // 0x101C: InitiateOpenCapture, 0x1018: TerminateOpenCapture
        if (camera.hasSupportForOperation(0x101C)) {
            io.handleCommand(SimpleCommand(camera, 0x101C, 0, 0))
            // The transaction id is read when this line runs, after the previous command has been
            // handled.
            io.handleCommand(SimpleCommand(camera, 0x1018, camera.currentTransactionId()))
        }
    }

    override fun reset() {
    }

}
