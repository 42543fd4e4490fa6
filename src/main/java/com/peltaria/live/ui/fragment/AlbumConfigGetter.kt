/*
 * Returns the album configuration held in a LiveState, or null when the state has none.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.ui.viewmodel.LiveState

private object AlbumConfigGetter : Function1<LiveState, AlbumConfig?> {
    override fun invoke(state: LiveState): AlbumConfig? {
        return state.albumConfig
    }
}
