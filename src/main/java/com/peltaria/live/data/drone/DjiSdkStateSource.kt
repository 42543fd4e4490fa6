/*
 * Implements DroneSdkStateSource by taking the session manager instance once at construction and
 * passing every state read and listener add or remove call straight to it, so callers can depend
 * on the interface instead of the singleton.
 */
package com.peltaria.live.data.drone

import com.peltaria.lib_dji.DjiSdkSessionManager
import com.peltaria.lib_dji.DjiSdkState
import com.peltaria.lib_dji.DjiSdkStateListener

/** 将状态读取和监听注册逐字转发到 DJI SDK 单例。 */
internal class DjiSdkStateSource : DroneSdkStateSource {
    private val manager = DjiSdkSessionManager.getInstance()

    override fun getState(): DjiSdkState = manager.getState()

    override fun addListener(listener: DjiSdkStateListener) {
        manager.addListener(listener)
    }

    override fun removeListener(listener: DjiSdkStateListener) {
        manager.removeListener(listener)
    }
}
