/*
 * Supplies Mavericks view model delegates typed to SnapshotLiveState for fragments that are also a
 * MavericksView. When Kotlin resolves a delegated property it calls provideDelegate. That call
 * asks Mavericks' viewModelDelegateFactory for a lazy view model from the class, a wrapped key
 * factory, the existing-view-model flag and the provider lambda, so the model is fetched or
 * created on first access.
 */
@file:OptIn(com.airbnb.mvrx.InternalMavericksApi::class)

package com.peltaria.live.ui.fragment

import androidx.fragment.app.Fragment
import com.airbnb.mvrx.Mavericks
import com.airbnb.mvrx.MavericksDelegateProvider
import com.airbnb.mvrx.MavericksStateFactory
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.MavericksViewModel
import com.peltaria.live.ui.viewmodel.SnapshotLiveState
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

class SnapshotLiveFragmentFragmentSpecialActivityViewModelDefault3<F, VM : MavericksViewModel<SnapshotLiveState>>(
	private val viewModelClass: KClass<VM>,
	private val existingViewModel: Boolean,
	private val viewModelProvider: (MavericksStateFactory<VM, SnapshotLiveState>) -> VM,
	private val keyFactory: () -> String
) : MavericksDelegateProvider<F, VM>() where F : Fragment, F : MavericksView {
    override operator fun provideDelegate(
        thisRef: F,
        property: KProperty<*>
    ): Lazy<VM> = Mavericks.viewModelDelegateFactory.createLazyViewModel(
        thisRef,
        property,
        viewModelClass,
        delegateKeyFactory(keyFactory),
        SnapshotLiveState::class,
        existingViewModel,
        viewModelProvider
    )
}
