/*
 * Property reference to LiveState.objectFilePathPair; get casts the receiver to LiveState, so
 * passing anything else throws ClassCastException.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState
import kotlin.jvm.internal.PropertyReference1Impl

private object LiveFragmentProcessState7 : PropertyReference1Impl(
    LiveState::class.java,
    "objectFilePathPair",
    "getObjectFilePathPair()Lkotlin/Pair;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as LiveState).objectFilePathPair
    }
}
