/*
 * Reads the code and datatype as unsigned 16-bit values, then two single bytes, before the shared
 * value description.
 */
package com.peltaria.lib_ptp.model

import java.nio.ByteBuffer

class SonyDevicePropDesc(b: ByteBuffer, length:Int=0) : DevicePropDesc(b ,length) {
    private var unknown=0
    override fun decode(b: ByteBuffer?, length: Int) {
        code = b!!.short.toInt() and 0xFFFF;
        datatype = b.short.toInt() and 0xFFFF;
        // A zero byte means read-only.
        readOnly = b.get().toInt() == 0;
        unknown = b.get().toInt();
        decodeDesc(b, datatype);
    }
}
