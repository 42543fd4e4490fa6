/*
 * Sends opcode 0x9201 with the requested mode and reports a response other than OK through the
 * camera's error callback.
 */
package com.peltaria.lib_ptp.commands.sony

import com.peltaria.lib_ptp.PtpCamera
import com.peltaria.lib_ptp.PtpConstants
import com.peltaria.lib_ptp.SonyCamera
import java.nio.ByteBuffer

class SonySetSDIOModeCommand(camera: SonyCamera,private val mode: Int): SonyCommand(camera) {

    override fun exec(io: PtpCamera.IO?) {
        io?.handleCommand(this)
        if (responseCode != PtpConstants.Response.OK) {
            camera.onPtpError("设置SDIO模式"+mode+"失败"+",错误代码:$responseCode", this)
        }
    }

    override fun encodeCommand(b: ByteBuffer) {
        // The parameters are mode, 0, 0; SonyOpenSessionAction passes modes 1, 2 and 3.
        encodeCommand(b, 0x9201, mode, 0,0)
    }

}
