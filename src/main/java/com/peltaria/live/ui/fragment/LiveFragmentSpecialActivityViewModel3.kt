/*
 * Lets a fragment declare a LiveState view model property through Kotlin's provideDelegate
 * operator; the returned Lazy builds the view model on first access, using the supplied provider
 * function.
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

private class LiveFragmentSpecialActivityViewModel3<VM : MavericksViewModel<LiveState>>(
    private val viewModelClass: KClass<VM>,
    private val existingViewModel: Boolean,
    private val viewModelProvider: (MavericksStateFactory<VM, LiveState>) -> VM,
    private val keyFactory: () -> String,
) : MavericksDelegateProvider<Fragment, VM>() {
    override fun provideDelegate(
        thisRef: Fragment,
        property: KProperty<*>
    ): Lazy<VM> {
        // Mavericks' global delegate factory decides how existingViewModel and viewModelProvider
        // are applied; keyFactory is wrapped in a lambda, so it runs only when that factory asks
        // for the key.
        return Mavericks.viewModelDelegateFactory.createLazyViewModel(
            thisRef,
            property,
            viewModelClass,
            { keyFactory.invoke() },
            LiveState::class,
            existingViewModel,
            viewModelProvider
        )
    }
}
