/*
 * Creates or fetches a HistoryState view model that is stored with the given fragment rather than
 * its activity. Its context carries the activity, the fragment's arguments and the fragment
 * itself. The key is the Java name of viewModelClassInlined.
 */
@file:OptIn(com.airbnb.mvrx.InternalMavericksApi::class)

package com.peltaria.live.ui.fragment

import androidx.fragment.app.Fragment
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.MavericksStateFactory
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx._fragmentArgsProvider
import com.peltaria.live.ui.viewmodel.HistoryState
import kotlin.reflect.KClass

/** Builds the fragment-scoped view model holding [HistoryState], keyed by the view model class name. */
class FragmentViewModelStateFactory<VM : MavericksViewModel<HistoryState>>(
    private val viewModelClass: KClass<VM>,
    private val thisViewModel: Fragment,
    private val viewModelClassInlined: KClass<*>
) : Function1<MavericksStateFactory<VM, HistoryState>, VM> {

    /**
     * Must run while the fragment is attached, because requireActivity throws otherwise.
     */
    override fun invoke(stateFactory: MavericksStateFactory<VM, HistoryState>): VM {
        // Passing the fragment as the third argument makes the fragment, not the activity, the
        // store that keeps the view model.
        val viewModelContext = FragmentViewModelContext(
            thisViewModel.requireActivity(),
            thisViewModel._fragmentArgsProvider(),
            thisViewModel
        )
        // Java names nested classes with a dollar sign, so a class Inner inside com.x.Outer gives
        // the key com.x.Outer$Inner, the same string FragmentViewModelNameKey returns.
        val key = viewModelClassInlined.java.name
        // false lets the provider build a new instance with stateFactory when none is stored under
        // key.
        return MavericksViewModelProvider.get(
            viewModelClass.java,
            HistoryState::class.java,
            viewModelContext,
            key,
            false,
            stateFactory
        )
    }
}
