/*
 * Turns constructor settings into a lazy delegate for a fragment property whose view model holds
 * LiveState. Kotlin calls provideDelegate when a property is declared with by, and the delegate
 * factory builds the lazy from these settings.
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

/** Supplies a lazy delegate for an activity-scoped [LiveState] view model. */
open class ActivityViewModelDelegateProvider<VM : MavericksViewModel<LiveState>>(
    private val viewModelClass: KClass<VM>,
    private val existingViewModel: Boolean,
    private val viewModelProvider: (MavericksStateFactory<VM, LiveState>) -> VM,
    private val keyFactory: () -> String
) : MavericksDelegateProvider<Fragment, VM>() {

    /**
     * Runs once per delegated property, so each property gets its own lazy and its own key
     * wrapper.
     */
    override fun provideDelegate(
        thisRef: Fragment,
        property: KProperty<*>
    ): Lazy<VM> {
        // keyFactory is wrapped here, not called, so the key is read only when the delegate
        // factory asks for it; LiveState::class pairs with the VM bound.
        return Mavericks.viewModelDelegateFactory.createLazyViewModel(
            thisRef,
            property,
            viewModelClass,
            ActivityViewModelKeyFactory(keyFactory),
            LiveState::class,
            existingViewModel,
            viewModelProvider
        )
    }
}
