/*
 * Builds or fetches a view model with PresetConfigState, scoped to the activity that hosts the
 * given fragment. When Mavericks calls it with a state factory, it passes the view model class,
 * the state class, an activity context carrying the fragment's arguments, and the key from
 * keyFactory to MavericksViewModelProvider.get.
 */
package com.peltaria.airetoucher.ui

import androidx.fragment.app.Fragment
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksStateFactory
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx._fragmentArgsProvider
import com.peltaria.airetoucher.viewmodel.PresetConfigState
import kotlin.reflect.KClass

/**
 * 默认的viewModel绑定关系生成规则
 */
@OptIn(InternalMavericksApi::class)
class ActivityViewModelFactory<T : MavericksViewModel<PresetConfigState>>(
    private val viewModelClass: KClass<T>,
    private val fragment: Fragment,
    private val keyFactory: () -> String
) : (MavericksStateFactory<T, PresetConfigState>) -> T {
    override fun invoke(stateFactory: MavericksStateFactory<T, PresetConfigState>): T {
        // requireActivity throws if the fragment has no host activity, so this must only be
        // invoked while the fragment is attached; the key is read fresh on each call.
        return MavericksViewModelProvider.get(
            viewModelClass = viewModelClass.java,
            stateClass = PresetConfigState::class.java,
            viewModelContext = ActivityViewModelContext(
                activity = fragment.requireActivity(),
                args = fragment._fragmentArgsProvider()
            ),
            key = keyFactory.invoke(),
            initialStateFactory = stateFactory
        )
    }
}
