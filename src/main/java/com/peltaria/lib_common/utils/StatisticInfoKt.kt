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
    return CameraErrorAppInfoEvent(
        appName = AppUtils.getAppName(),
        appVersion = AppUtils.getAppVersionName(),
        appRegion = "CN",
    )
}

fun getDeviceInfo(): CameraErrorDeviceInfoEvent {
    return CameraErrorDeviceInfoEvent(
        brand = DeviceUtils.getManufacturer(),
        model = DeviceUtils.getModel(),
        name = "Android",
        systemVersion = DeviceUtils.getSDKVersionName(),
        totalRAM = getTotalRAM()
    )
}

//运行环境信息
fun getNetWorkInfo(): CameraErrorNetWorkInfoEvent {
    return CameraErrorNetWorkInfoEvent(
        networkState = NetworkUtils.getNetworkType().toString(),
        ipAddress = NetworkUtils.getIPAddress(true)
    )
}

fun getTotalRAM(): String {
    val manager = Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    manager.getMemoryInfo(memoryInfo)
    // totalMem is in bytes and is formatted as a readable size.
    return ConvertUtils.byte2FitMemorySize(memoryInfo.totalMem)
}
