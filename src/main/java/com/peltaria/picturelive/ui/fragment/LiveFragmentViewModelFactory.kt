/*
 * Serves as the provider function that builds or fetches a LiveState view model for a fragment
 * through MavericksViewModelProvider. It wraps the fragment, its activity and its Mavericks
 * arguments in a FragmentViewModelContext. It keys the view model by the full class name of
 * nameClass and passes false as the existing-view-model flag, so the call does not require one to
 * be stored already.
 */
package com.peltaria.picturelive.ui.fragment

import androidx.fragment.app.Fragment
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.MavericksStateFactory
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx._fragmentArgsProvider
import com.peltaria.picturelive.domain.LiveState
import kotlin.reflect.KClass

class LiveFragmentViewModelFactory<VM : MavericksViewModel<LiveState>>(
    private val viewModelClass: KClass<VM>,
    private val fragment: Fragment,
    private val nameClass: KClass<*>
) : (MavericksStateFactory<VM, LiveState>) -> VM {

    override fun invoke(stateFactory: MavericksStateFactory<VM, LiveState>): VM {
        return MavericksViewModelProvider.get(
            viewModelClass.java,
            LiveState::class.java,
            FragmentViewModelContext(
                activity = fragment.requireActivity(),
                args = fragment._fragmentArgsProvider(),
                fragment = fragment
            ),
            nameClass.java.name,
            false,
            stateFactory
        )
    }
}
