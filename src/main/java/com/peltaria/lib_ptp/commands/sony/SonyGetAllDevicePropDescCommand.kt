/*
 * Requests all device property descriptors with opcode 0x9209 and decodes the returned data into
 * allDevicePropsList. Callers read that list after the command has been handled.
 */
package com.peltaria.lib_ptp.commands.sony

import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_ptp.PtpCamera
import com.peltaria.lib_ptp.SonyCamera
import com.peltaria.lib_ptp.model.DevicePropDesc
import com.peltaria.lib_ptp.model.SonyDevicePropDesc
import java.nio.ByteBuffer

class SonyGetAllDevicePropDescCommand(camera: SonyCamera) : SonyCommand(camera) {
    private val TAG="SonyGetAllDevicePropDescCommand"
    var allDevicePropsList: MutableList<DevicePropDesc> = ArrayList()

    override fun decodeData(b: ByteBuffer, length: Int) {
        super.decodeData(b, length)
        // Skips 8 bytes before the first descriptor.
        b.position(b.position()+8)
        while(b.hasRemaining()) {
            val restLength = b.limit() - b.position()
            // A tail of six bytes or fewer is consumed without being parsed.
            if (restLength <= 6) {
                b.position(b.position()+restLength)
                break
            }
            // A parse failure discards the rest of the buffer, but descriptors decoded before it
            // stay in the list.
            try {
                allDevicePropsList.add(SonyDevicePropDesc(b))

            }catch (e:Exception){
                LogUtils.e(TAG,""+b.position()+" >>>> "+b.limit(),e)
                b.position(b.limit())
                e.printStackTrace()
                break
            }
        }
    }

    override fun encodeCommand(b: ByteBuffer) {
        encodeCommand(b, 0x9209);
    }

    override fun exec(io: PtpCamera.IO) {

    }
}
