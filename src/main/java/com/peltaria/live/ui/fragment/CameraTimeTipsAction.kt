/*
 * Invoked as a no-argument action, it stores true under a fixed key in SPUtils' default
 * preferences.
 */
package com.peltaria.live.ui.fragment

import com.blankj.utilcode.util.SPUtils

internal object CameraTimeTipsAction : () -> Unit {
    override fun invoke() {
        SPUtils.getInstance().apply {
            put("SP_CAMERA_TIME_TIPS_SNAPSHOT_ALBUM_ID", true)
        }
    }
}
