/*
 * Builds an activity-scoped Mavericks view model whose state is AlbumListState. When invoked with
 * a state factory, it asks MavericksViewModelProvider for an instance of the given class, keyed by
 * keyFactory's string and tied to the fragment's host activity and the fragment's arguments.
 */
@file:OptIn(com.airbnb.mvrx.InternalMavericksApi::class)

package com.peltaria.live.ui.fragment

import androidx.fragment.app.Fragment

import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.MavericksStateFactory
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx._fragmentArgsProvider
import com.peltaria.live.ui.viewmodel.AlbumListState

import kotlin.reflect.KClass

class AlbumListActivityViewModelFactory<VM : MavericksViewModel<AlbumListState>>(
    private val viewModelClass: KClass<VM>,
    private val fragment: Fragment,
    private val keyFactory: () -> String
) : (MavericksStateFactory<VM, AlbumListState>) -> VM {
    override fun invoke(stateFactory: MavericksStateFactory<VM, AlbumListState>): VM {
        // requireActivity throws if the fragment is not attached to an activity, so this must only
        // run after attachment.
        return MavericksViewModelProvider.get(
            viewModelClass.java,
            AlbumListState::class.java,
            ActivityViewModelContext(fragment.requireActivity(), fragment._fragmentArgsProvider()),
            keyFactory()
            , initialStateFactory = stateFactory
        )
    }
}
