/*
 * Minimal contract for reading SDK state and managing state listeners, implemented by
 * DjiSdkStateSource.
 */
package com.peltaria.live.data.drone

import com.peltaria.lib_dji.DjiSdkState
import com.peltaria.lib_dji.DjiSdkStateListener

/**
 * 控制器 SDK 状态读取和监听注册的最小接口。
 */
internal interface DroneSdkStateSource {
    fun getState(): DjiSdkState

    fun addListener(listener: DjiSdkStateListener)

    fun removeListener(listener: DjiSdkStateListener)
}
