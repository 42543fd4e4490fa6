package com.peltaria.live.utils

import com.blankj.utilcode.util.TimeUtils
import com.peltaria.lib_ptp.model.ObjectInfo

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.WeakHashMap

val cameraTimeFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss")

private val fallbackTimestamps: MutableMap<ObjectInfo, Long> =
    Collections.synchronizedMap(WeakHashMap<ObjectInfo, Long>())

val ObjectInfo.captureTimestamp: Long
    get() {
        // A missing capture date falls back to the time of the first read for this object, so
        // the cache name stays the same on later reads.
        if (captureDate.isNullOrEmpty()) {
            return fallbackTimestamps.getOrPut(this) { TimeUtils.getNowMills() }
        }
        // Throws ParseException if the date does not match the pattern.
        return cameraTimeFormat.parse(captureDate).time
    }

val ObjectInfo.cacheFileName: String
    get() = "${captureTimestamp}_${filename}"
