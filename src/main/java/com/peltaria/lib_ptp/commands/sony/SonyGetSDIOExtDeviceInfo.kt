/*
 * Sends opcode 0x9202 with one parameter, 200, and reports a response other than OK through the
 * camera's error callback.
 */
package com.peltaria.lib_ptp.commands.sony

import com.peltaria.lib_ptp.PtpCamera
import com.peltaria.lib_ptp.PtpConstants
import com.peltaria.lib_ptp.SonyCamera
import java.nio.ByteBuffer

class SonyGetSDIOExtDeviceInfo(camera: SonyCamera): SonyCommand(camera) {
    override fun exec(io: PtpCamera.IO?) {
        // With a null io nothing is sent, but the response check below still runs.
        io?.handleCommand(this)
        if(responseCode!=PtpConstants.Response.OK){
            camera.onPtpError("获取索尼设备扩展信息失败,错误代码:$responseCode",this)
        }
    }

    override fun encodeCommand(b: ByteBuffer) {
        encodeCommand(b,0x9202,200)// 0xC8
    }


}
