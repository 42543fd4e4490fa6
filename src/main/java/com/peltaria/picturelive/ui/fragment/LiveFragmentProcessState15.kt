/*
 * Selector with get operator, reading the state's FTP user guide flag.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.domain.LiveState

internal object LiveFragmentProcessState15 {

    operator fun get(state: LiveState) = state.showFTPUserGuide

}
