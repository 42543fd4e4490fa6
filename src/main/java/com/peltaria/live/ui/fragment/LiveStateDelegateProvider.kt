/*
 * Supplies a Fragment property delegate for a view model whose state is LiveState. It hands
 * Mavericks' lazy-view-model factory a class, a key source and a creation function. Opting in to
 * internal Mavericks API is required for the delegate-provider base class and the factory call
 * used here.
 */
@file:OptIn(com.airbnb.mvrx.InternalMavericksApi::class)

package com.peltaria.live.ui.fragment

import androidx.fragment.app.Fragment
import com.airbnb.mvrx.Mavericks
import com.airbnb.mvrx.MavericksDelegateProvider
import com.airbnb.mvrx.MavericksStateFactory
import com.airbnb.mvrx.MavericksViewModel
import com.peltaria.live.ui.viewmodel.LiveState
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

class LiveStateDelegateProvider(
    private val viewModelClass: KClass<out MavericksViewModel<LiveState>>,
    private val existingViewModel: Boolean,
    private val viewModelProvider: (MavericksStateFactory<MavericksViewModel<LiveState>, LiveState>) -> MavericksViewModel<LiveState>,
    private val keyFactory: () -> String,
) : MavericksDelegateProvider<Fragment, MavericksViewModel<LiveState>>() {
    override fun provideDelegate(
        thisRef: Fragment,
        property: KProperty<*>
    ): Lazy<MavericksViewModel<LiveState>> {
        // The out-projected class is cast to the invariant type the factory requires, and
        // keyFactory is wrapped in ViewModelKeyProvider before it is passed on.
        return Mavericks.viewModelDelegateFactory.createLazyViewModel(
            thisRef,
            property,
            viewModelClass as KClass<MavericksViewModel<LiveState>>,
            ViewModelKeyProvider(keyFactory),
            LiveState::class,
            existingViewModel,
            viewModelProvider
        )
    }
}
