/*
 * Selector returning the used cloud space stored in a LiveState, as a Long.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState

private object UsedCloudSpaceGetter : Function1<LiveState, Long> {
    override fun invoke(state: LiveState): Long {
        return state.usedCloudSpace
    }
}
