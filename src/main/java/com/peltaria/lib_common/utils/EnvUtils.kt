/*
 * Helpers for region checks, receiver registration and device id lookup. The OAID and IMEI lookups
 * each check the UserInfoKVConfig cache first and store only non-empty results.
 */
package com.peltaria.lib_common.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.PhoneUtils
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.umeng.commonsdk.UMConfigure

/**
 * Always true; isUS is always false.
 */
fun isCN(): Boolean {
    return true
}

fun isUS(): Boolean {
    return false
}

/**
 * Builds the IntentFilter from the block and defaults to an exported registration.
 */
fun Context.registerReceiver(receiver: BroadcastReceiver, registerFlags: Int = Context.RECEIVER_EXPORTED, block: IntentFilter.() -> Unit) {
    registerReceiver(receiver, IntentFilter().apply { block() }, registerFlags)
}

/**
 * 获取oaid
 */
fun Context.getOAID(callback: (oaid: String) -> Unit) {
    var oaid = UserInfoKVConfig.getOAID() ?: ""
    if (oaid.isNotEmpty()) {
        callback(oaid)
        return
    }
    // Answer comes through the UMConfigure callback, so the caller may be called later; a null id
    // is passed on as an empty string and is not cached.
    UMConfigure.getOaid(this) {
        oaid = it ?: ""
        callback(oaid)
        if (oaid.isNotEmpty()) UserInfoKVConfig.putOAID(oaid)
    }
}

/**
 * 获取IMEI
 */
@SuppressLint("MissingPermission")
fun Context.getIMEI(callback: (imei: String) -> Unit) {
    var imei = UserInfoKVConfig.getIMEI() ?: ""
    if (imei.isNotEmpty()) {
        callback(imei)
        return
    }
    // Without READ_PHONE_STATE the callback gets an empty string.
    if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
        imei = PhoneUtils.getIMEI() ?: ""
        if (imei.isNotEmpty()) UserInfoKVConfig.putIMEI(imei)
    }
    callback(imei)
}

/**
 * At most one of the two values is non-empty; the IMEI lookup runs only when no OAID is found.
 */
fun Context.getOAIDOrIMEI(callback: (oaid: String, imei: String) -> Unit) {
    getOAID { oaid ->
        if (oaid.isNotEmpty()) {
            callback(oaid, "")
        } else {
            getIMEI { imei ->
                callback("", imei)
            }
        }
    }
}
