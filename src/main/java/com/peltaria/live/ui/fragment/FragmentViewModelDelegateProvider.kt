/*
 * Turns constructor settings into a lazy delegate for a fragment property whose view model holds
 * HistoryState. The key comes from the Java class name of viewModelClassInlined, not of
 * viewModelClass, and is the same string FragmentViewModelStateFactory computes.
 */
@file:OptIn(com.airbnb.mvrx.InternalMavericksApi::class)

package com.peltaria.live.ui.fragment

import androidx.fragment.app.Fragment
import com.airbnb.mvrx.Mavericks
import com.airbnb.mvrx.MavericksDelegateProvider
import com.airbnb.mvrx.MavericksStateFactory
import com.airbnb.mvrx.MavericksViewModel
import com.peltaria.live.ui.viewmodel.HistoryState
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/** Supplies a lazy delegate for a fragment-scoped [HistoryState] view model. */
open class FragmentViewModelDelegateProvider<VM : MavericksViewModel<HistoryState>>(
    private val viewModelClass: KClass<VM>,
    private val existingViewModel: Boolean,
    private val viewModelProvider: (MavericksStateFactory<VM, HistoryState>) -> VM,
    private val viewModelClassInlined: KClass<*>
) : MavericksDelegateProvider<Fragment, VM>() {

    /**
     * Runs once per delegated property; a new FragmentViewModelNameKey is built each time, but it
     * yields the same name for the same class.
     */
    override fun provideDelegate(
        thisRef: Fragment,
        property: KProperty<*>
    ): Lazy<VM> {
        // existingViewModel is handed to the delegate factory unchanged, and HistoryState::class
        // pairs with the VM bound.
        return Mavericks.viewModelDelegateFactory.createLazyViewModel(
            thisRef,
            property,
            viewModelClass,
            FragmentViewModelNameKey(viewModelClassInlined),
            HistoryState::class,
            existingViewModel,
            viewModelProvider
        )
    }
}
