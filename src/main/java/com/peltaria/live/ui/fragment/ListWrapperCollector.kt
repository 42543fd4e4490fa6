/*
 * Collects ListWrapper emissions and, for each one, reads the fragment's current HistoryState and
 * runs ImportedObjectFilter on it.
 */
package com.peltaria.live.ui.fragment

import com.airbnb.mvrx.withState
import com.peltaria.live.ui.viewmodel.LiveViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ListWrapperCollector(private val fragment: HistoryListFragment) :
  FlowCollector<LiveViewModel.ListWrapper> {
  override suspend fun emit(wrapper: LiveViewModel.ListWrapper) {
    // withState runs the filter right away against the state snapshot as it is when the wrapper
    // arrives.
    withState(fragment.historyViewModel, ImportedObjectFilter(wrapper, fragment))
  }

}
