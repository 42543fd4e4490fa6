/*
 * Supplies a lazy Mavericks view model delegate for a fragment property whose state is
 * AlbumListState. provideDelegate passes the view model class, key factory, state class,
 * existingViewModel flag and provider function to Mavericks' viewModelDelegateFactory, which
 * builds the view model when the property is first read. The key lambda is wrapped in
 * AlbumListKeyFactory, so it runs only when the key is requested.
 */
@file:OptIn(com.airbnb.mvrx.InternalMavericksApi::class)

package com.peltaria.live.ui.fragment

import androidx.fragment.app.Fragment

import com.airbnb.mvrx.Mavericks
import com.airbnb.mvrx.MavericksDelegateProvider
import com.airbnb.mvrx.MavericksStateFactory
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.MavericksViewModel
import com.peltaria.live.ui.viewmodel.AlbumListState

import kotlin.reflect.KClass
import kotlin.reflect.KProperty

class AlbumListViewModelDelegateProvider<T, VM : MavericksViewModel<AlbumListState>>(
    private val viewModelClass: KClass<VM>,
    private val existingViewModel: Boolean,
    private val viewModelProvider: (MavericksStateFactory<VM, AlbumListState>) -> VM,
    private val keyFactory: () -> String
) : MavericksDelegateProvider<T, VM>() where T : Fragment, T : MavericksView {
    override fun provideDelegate(
        thisRef: T, property: KProperty<*>
    ): Lazy<VM> {

        return Mavericks.viewModelDelegateFactory.createLazyViewModel(
            thisRef,
            property,
            viewModelClass,
            AlbumListKeyFactory(keyFactory),
            AlbumListState::class,
            existingViewModel,
            viewModelProvider
        )
    }
}
