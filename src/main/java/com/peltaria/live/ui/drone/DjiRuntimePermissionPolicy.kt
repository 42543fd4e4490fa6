/*
 * Names the runtime permissions the DJI flow needs, coarse and fine location, and checks each
 * against the context; missingPermissions keeps request order, and an empty result is exactly what
 * hasAllPermissions reports as true.
 */
package com.peltaria.live.ui.drone

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object DjiRuntimePermissionPolicy {

    fun requiredPermissions(): Array<String> = buildList {
        add(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        add(android.Manifest.permission.ACCESS_FINE_LOCATION)
    }.toTypedArray()

    fun hasAllPermissions(context: Context): Boolean =
        missingPermissions(context).isEmpty()

    fun missingPermissions(context: Context): List<String> =
        requiredPermissions().filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
}
