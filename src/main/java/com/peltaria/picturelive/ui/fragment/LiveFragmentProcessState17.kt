/*
 * Selector with get operator, reading the state's log event params.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.domain.LiveState

internal object LiveFragmentProcessState17 {

    operator fun get(state: LiveState) = state.logEventParams

}
