/*
 * Collects the view model's list bundle flow and, on every emission, refreshes the all, uploaded
 * and failed list views and their tab counts.
 */
package com.peltaria.live.ui.fragment

internal suspend fun LiveUploadFragment.observeAllListState() {
    // collect suspends for as long as the flow stays active; a null list view is skipped, but its
    // tab count is still updated.
    viewModel.allListStateFlow.collect { bundle ->
        allListView?.setData(bundle.allList, album.albumType, true)
        uploadedListView?.setData(bundle.uploadedList, album.albumType)
        failedListView?.setData(bundle.failedList, album.albumType)
        renderTabCount(LiveUploadFragment.UploadTab.ALL, bundle.allList.size)
        renderTabCount(LiveUploadFragment.UploadTab.UPLOADED, bundle.uploadedList.size)
        renderTabCount(LiveUploadFragment.UploadTab.FAILED, bundle.failedList.size)
    }
}
