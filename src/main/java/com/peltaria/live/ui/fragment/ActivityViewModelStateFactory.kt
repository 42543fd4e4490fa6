/*
 * Creates or fetches a LiveState view model that is stored with the host activity, so fragments of
 * one activity that use the same key share one instance. The state factory passed in supplies the
 * initial state when no instance is stored yet.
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

/** Builds the activity-scoped view model holding [LiveState] for the given fragment. */
class ActivityViewModelStateFactory<VM : MavericksViewModel<LiveState>>(
    private val viewModelClass: KClass<VM>,
    private val thisViewModel: Fragment,
    private val keyFactory: () -> String
) : Function1<MavericksStateFactory<VM, LiveState>, VM> {

    /**
     * Must run while the fragment is attached, because requireActivity throws otherwise.
     */
    override fun invoke(stateFactory: MavericksStateFactory<VM, LiveState>): VM {
        // The context pairs the activity, which owns the stored view model, with the arguments
        // from _fragmentArgsProvider, which the state factory can use for initial state.
        val viewModelContext = ActivityViewModelContext(thisViewModel.requireActivity(), thisViewModel._fragmentArgsProvider())
        // keyFactory is called on every invoke, so a key that changes between calls leads to a
        // different instance; false lets the provider create one when none is stored.
        return MavericksViewModelProvider.get(
            viewModelClass.java,
            LiveState::class.java,
            viewModelContext,
            keyFactory(),
            false,
            stateFactory
        )
    }
}
