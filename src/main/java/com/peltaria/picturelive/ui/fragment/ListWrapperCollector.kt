/*
 * Collects a flow of ListWrapper values and checks each one against the history view model's
 * state, passing both to HistoryStateFilter.
 */
package com.peltaria.picturelive.ui.fragment

import com.airbnb.mvrx.withState
import com.peltaria.picturelive.domain.LiveViewModel

import kotlinx.coroutines.flow.FlowCollector

private class ListWrapperCollector(private val historyListFragment: HistoryListFragment) : FlowCollector<LiveViewModel.ListWrapper> {
    override suspend fun emit(wrapper: LiveViewModel.ListWrapper) {
        // withState hands the view model's current HistoryState to the filter, so each emission is
        // checked against the state at that moment.
        withState(
                historyListFragment.historyViewModel,
                HistoryStateFilter(
                        wrapper,
                        historyListFragment
                )
        )
    }
}
