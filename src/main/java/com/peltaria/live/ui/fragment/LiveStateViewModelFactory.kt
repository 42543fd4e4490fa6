/*
 * Creates a LiveState view model bound to the fragment's host activity, passing Mavericks'
 * provider the fragment's arguments and a caller-supplied key. Its function type matches the
 * viewModelProvider parameter that LiveStateDelegateProvider accepts.
 */
@file:OptIn(com.airbnb.mvrx.InternalMavericksApi::class)

package com.peltaria.live.ui.fragment

import androidx.fragment.app.Fragment
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.MavericksStateFactory
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx._fragmentArgsProvider
import com.peltaria.live.ui.viewmodel.LiveState
import kotlin.reflect.KClass

class LiveStateViewModelFactory(
    private val viewModelClass: KClass<out MavericksViewModel<LiveState>>,
    private val fragment: Fragment,
    private val keyFactory: () -> String,
) : (MavericksStateFactory<MavericksViewModel<LiveState>, LiveState>) -> MavericksViewModel<LiveState> {
    // Scopes the view model to the hosting activity
    override fun invoke(
        stateFactory: MavericksStateFactory<MavericksViewModel<LiveState>, LiveState>
    ): MavericksViewModel<LiveState> {
        // requireActivity throws IllegalStateException while the fragment is detached, so this
        // must run only after attachment.
        val activity = fragment.requireActivity()
        val viewModelContext = ActivityViewModelContext(activity, fragment._fragmentArgsProvider())
        // keyFactory is evaluated on every call, and stateFactory builds the initial state when a
        // new instance is needed.
        return MavericksViewModelProvider.get(
            viewModelClass.java,
            LiveState::class.java,
            viewModelContext,
            keyFactory(),
            initialStateFactory = stateFactory
        )
    }
}
