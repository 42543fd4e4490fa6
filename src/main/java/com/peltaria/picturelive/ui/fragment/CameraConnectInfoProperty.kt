/*
 * Lets code read LiveState.cameraConnectInfo through a property reference whose get casts the
 * receiver and returns the field.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.domain.LiveState

import kotlin.jvm.internal.PropertyReference1Impl

@Suppress("UNCHECKED_CAST")
private object CameraConnectInfoProperty : PropertyReference1Impl(
        LiveState::class.java,
        "cameraConnectInfo",
        "getCameraConnectInfo()Lcom/peltaria/picturelive/data/bean/ConnectResponse;",
        0
) {
    override fun get(receiver: Any?): Any? {
        // The cast throws for a null receiver or one that is not a LiveState.
        receiver as LiveState
        return receiver.cameraConnectInfo
    }
}
