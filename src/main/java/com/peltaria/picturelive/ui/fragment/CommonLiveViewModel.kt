/*
 * Fixes LiveViewModel's type parameter to Unit and adds no behavior of its own.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.domain.LiveState
import com.peltaria.picturelive.domain.LiveViewModel

/**
 * The given state goes straight to the base constructor.
 */
class CommonLiveViewModel(
    state: LiveState,
) : LiveViewModel<Unit>(state)
