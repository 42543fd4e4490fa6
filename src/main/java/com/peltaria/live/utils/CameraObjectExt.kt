package com.peltaria.live.utils

import com.blankj.utilcode.util.TimeUtils
import com.peltaria.lib_ptp.model.ObjectInfo

import java.text.SimpleDateFormat

val cameraTimeFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss")

val ObjectInfo.captureTimestamp: Long
    get() {
        // A missing capture date falls back to the current time, so the cache name differs on
        // every read.
        if (captureDate.isNullOrEmpty()) {
            return TimeUtils.getNowMills()
        }
        // Throws ParseException if the date does not match the pattern.
        return cameraTimeFormat.parse(captureDate).time
    }

val ObjectInfo.cacheFileName: String
    get() = "${captureTimestamp}_${filename}"
