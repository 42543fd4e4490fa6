/*
 * Selector with get operator, reading the state's camera connect info.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.domain.LiveState

internal object LiveFragmentProcessState3 {

    operator fun get(state: LiveState) = state.cameraConnectInfo

}
