/*
 * Supplies a Mavericks view model scoped to the fragment's host activity. Invoking it with a state
 * factory looks up or creates a view model of the given class that holds LiveState, under the key
 * that keyFactory returns.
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
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KClass

private class LiveFragmentSpecialActivityViewModel2<VM : MavericksViewModel<LiveState>>(
    private val viewModelClass: KClass<VM>,
    private val fragment: Fragment,
    private val keyFactory: () -> String
) : Lambda<VM>(1), Function1<MavericksStateFactory<VM, LiveState>, VM> {
    override fun invoke(initializeViewModel: MavericksStateFactory<VM, LiveState>): VM {
        // requireActivity throws IllegalStateException when the fragment is not attached, so call
        // this only after attachment; keyFactory runs again on each call.
        return MavericksViewModelProvider.get(
            viewModelClass.java,
            LiveState::class.java,
            ActivityViewModelContext(
                activity = fragment.requireActivity(),
                args = fragment._fragmentArgsProvider()
            ),
            keyFactory(),
            false,
            initialStateFactory = initializeViewModel
        )
    }
}
