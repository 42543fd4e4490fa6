/*
 * Integer constants for object formats, with JPEG as 1 and RAW as 2.
 */
package com.peltaria.live.bean

object ObjectFormatType {
    const val JPEG = 1
    const val RAW = 2
}
