package com.peltaria.lib_common.ui

import androidx.lifecycle.DefaultLifecycleObserver
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel

/**
 * Base of the live and history ViewModels: a Mavericks ViewModel over state [S] whose subclasses name
 * the type [E] of the one-shot events their screens take.
 */
abstract class MavericksEventViewModel<S : MavericksState, E>(initialState: S) : MavericksViewModel<S>(initialState), DefaultLifecycleObserver
