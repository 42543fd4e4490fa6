/*
 * Builds the app, device and network payloads for camera-error events, filling each event class
 * from blankj utility calls and a few fixed strings. Every call reads current values.
 * getDeviceInfo calls getTotalRAM for its ram field.
 */
@file:JvmName("StatisticInfoKt")

package com.peltaria.lib_common.utils

import android.app.ActivityManager
import android.content.Context

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.event.CameraErrorAppInfoEvent
import com.peltaria.lib_common.event.CameraErrorDeviceInfoEvent
import com.peltaria.lib_common.event.CameraErrorNetWorkInfoEvent

fun getAppInfo(): CameraErrorAppInfoEvent {
    // app_category is always the fixed text "CN", whatever the device or locale.
    return CameraErrorAppInfoEvent(
        app_name = AppUtils.getAppName(),
        app_version = AppUtils.getAppVersionName(),
        app_category = "CN",
    )
}

fun getDeviceInfo(): CameraErrorDeviceInfoEvent {
    return CameraErrorDeviceInfoEvent(
        phone_brand = DeviceUtils.getManufacturer(),
        phone_model = DeviceUtils.getModel(),
        device_os = "Android",
        device_os_version = DeviceUtils.getSDKVersionName(),
        ram = getTotalRAM()
    )
}

//运行环境信息
fun getNetWorkInfo(): CameraErrorNetWorkInfoEvent {
    return CameraErrorNetWorkInfoEvent(
        network_type = NetworkUtils.getNetworkType().toString(),
        ip_address = NetworkUtils.getIPAddress(true)
    )
}

fun getTotalRAM(): String {
    val manager = Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    manager.getMemoryInfo(memoryInfo)
    // totalMem is in bytes; byte2FitMemorySize turns it into a readable size with a unit.
    return ConvertUtils.byte2FitMemorySize(memoryInfo.totalMem)
}
