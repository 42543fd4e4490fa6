/*
 * Returns the log event parameter map held in a LiveState, or null when it is absent.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState

private object LogEventParamsGetter : Function1<LiveState, Map<String, Any>?> {
    override fun invoke(state: LiveState): Map<String, Any>? {
        return state.logEventParams
    }
}
