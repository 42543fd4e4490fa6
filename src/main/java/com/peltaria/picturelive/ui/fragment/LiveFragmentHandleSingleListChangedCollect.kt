/*
 * Wraps collection of the per-tab camera object list flow: invoking it suspends the caller while
 * every emitted pair is handed to a new collector bound to the fragment and scope.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.data.bean.CameraObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

internal class LiveFragmentHandleSingleListChangedCollect(
    val listFlow: MutableStateFlow<Pair<LiveFragment.UploadTab, List<CameraObject>>>,
    val fragment: LiveFragment
) {

    /**
     * Collecting a StateFlow never completes, so this call stays suspended until the calling
     * coroutine is cancelled.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        listFlow.collect(
            LiveFragmentHandleSingleListChangedCollector(
                fragment,
                scope
            )
        )
    }

}
