/*
 * Reuses GetObjectInfoCommand's reply decoding and changes only the request, sending operation
 * code 0x9170 with the handle as its one parameter.
 */
package com.peltaria.lib_ptp.commands.eos

import com.peltaria.lib_ptp.PtpCamera
import com.peltaria.lib_ptp.commands.GetObjectInfoCommand
import java.nio.ByteBuffer

class EosGetObjectInfoCommand(val camera: PtpCamera, val objectHandle: Int) : GetObjectInfoCommand(camera, objectHandle) {

    override fun encodeCommand(b: ByteBuffer) {
        encodeCommand(b, 0x9170, objectHandle)
    }

}
