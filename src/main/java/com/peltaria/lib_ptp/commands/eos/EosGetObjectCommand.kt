/*
 * Reuses GetObjectCommand's transfer and chunk listener handling but sends operation code 0x9172,
 * with handle, offset and size as parameters.
 */
package com.peltaria.lib_ptp.commands.eos

import com.peltaria.lib_ptp.Camera
import com.peltaria.lib_ptp.PtpCamera
import com.peltaria.lib_ptp.commands.GetObjectCommand
import java.nio.ByteBuffer

/**
 * offset defaults to 0, while maxSize must always be passed.
 */
class EosGetObjectCommand(val camera: PtpCamera, val objectHandle: Int, private val offset: Int = 0, private val maxSize: Int, chunkListener: Camera.RetrieveByteChunkListener) : GetObjectCommand(camera, objectHandle, chunkListener) {

    override fun encodeCommand(b: ByteBuffer) {
        encodeCommand(b, 0x9172, objectHandle, offset, maxSize)
    }

}
