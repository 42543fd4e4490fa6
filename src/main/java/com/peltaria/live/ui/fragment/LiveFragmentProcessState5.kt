/*
 * Property reference to LiveState.cameraConnectInfo; get casts its receiver to LiveState, so any
 * other receiver throws ClassCastException.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState
import kotlin.jvm.internal.PropertyReference1Impl

private object LiveFragmentProcessState5 : PropertyReference1Impl(
    LiveState::class.java,
    "cameraConnectInfo",
    "getCameraConnectInfo()Lcom/peltaria/live/bean/ConnectResponse;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as LiveState).cameraConnectInfo
    }
}
