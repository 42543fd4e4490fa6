/*
 * Integer codes for media kinds: image is 1, audio is 2, video is 3.
 */
package com.peltaria.lib_common.data.bean

object MediaType {
    const val IMAGE = 0x01
    const val AUDIO = 0x02
    const val VIDEO = 0x03
}
