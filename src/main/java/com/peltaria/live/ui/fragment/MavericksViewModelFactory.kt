/*
 * Returns a provider that, given a state factory, gets a SnapshotLiveState view model from
 * Mavericks in an activity context built from the fragment's activity and its fragment arguments.
 * The key is read from keyFactory when the provider runs. forExistingViewModel is false, so
 * Mavericks may create the model rather than require one. requireActivity throws unless the
 * fragment is attached.
 */
@file:OptIn(com.airbnb.mvrx.InternalMavericksApi::class)

package com.peltaria.live.ui.fragment

import androidx.fragment.app.Fragment
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.MavericksStateFactory
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx._fragmentArgsProvider
import com.peltaria.live.ui.viewmodel.SnapshotLiveState
import kotlin.jvm.java
import kotlin.reflect.KClass

@PublishedApi
internal fun <VM : MavericksViewModel<SnapshotLiveState>> Fragment.mavericksViewModelFactory(
    viewModelClass: KClass<VM>,
    keyFactory: () -> String
): (MavericksStateFactory<VM, SnapshotLiveState>) -> VM = { stateFactory ->
    MavericksViewModelProvider.get(
        viewModelClass = viewModelClass.java,
        stateClass = SnapshotLiveState::class.java,
        viewModelContext = ActivityViewModelContext(requireActivity(), _fragmentArgsProvider()),
        key = keyFactory(),
        forExistingViewModel = false,
        initialStateFactory = stateFactory
    )
}
