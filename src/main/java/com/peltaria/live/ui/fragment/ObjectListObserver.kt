/*
 * Suspends while collecting the view model's list flow, passing every emission to
 * ObjectListCollector.
 */
package com.peltaria.live.ui.fragment

internal class ObjectListObserver(
  private val fragment: LiveFragment,
) {
  suspend fun observe() {
    fragment.liveViewModel.allListStateFlow.collect(ObjectListCollector(fragment))
  }
}
