/*
 * Fetches every device property descriptor in one command and reports an object-added event to the
 * camera when property 0xD215 holds a large enough value. Nothing happens if that command does not
 * return OK.
 */
package com.peltaria.lib_ptp.commands.sony

import com.peltaria.lib_ptp.PtpAction
import com.peltaria.lib_ptp.PtpCamera
import com.peltaria.lib_ptp.PtpConstants
import com.peltaria.lib_ptp.SonyCamera

class SonyEventCheckAction(val camera: SonyCamera) : PtpAction {

    override fun exec(io: PtpCamera.IO?) {
        val getDevicePropCommand = SonyGetAllDevicePropDescCommand(camera)
        io!!.handleCommand(getDevicePropCommand)
        if(getDevicePropCommand.responseCode==PtpConstants.Response.OK){
            getDevicePropCommand.allDevicePropsList.forEach { devicePropDesc ->
                if(devicePropDesc.code==0xD215){
                    val value=devicePropDesc.currentValue as Int
                    // The comparison is strict, so 0x8001 triggers the callback and 0x8000 does
                    // not.
                    if(value>0b1000_0000_0000_0000){
                        camera.onEventObjectAdded(-0b11_1111_1111_1111)
                    }
                }

            }
        }
    }

    override fun reset() {

    }
}
