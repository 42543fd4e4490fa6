/*
 * Concrete live view model over LiveState, with the base class's type parameter fixed to Unit.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState
import com.peltaria.live.ui.viewmodel.LiveViewModel

class CommonLiveViewModel(state: LiveState) :
    LiveViewModel<Unit>(state)
