/*
 * Property reference reading LiveState.albumConfig; get casts its receiver to LiveState, so any
 * other receiver throws ClassCastException.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState
import kotlin.jvm.internal.PropertyReference1Impl

private object LiveFragmentProcessState9 : PropertyReference1Impl(
    LiveState::class.java,
    "albumConfig",
    "getAlbumConfig()Lcom/peltaria/live/bean/AlbumConfig;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as LiveState).albumConfig
    }
}
