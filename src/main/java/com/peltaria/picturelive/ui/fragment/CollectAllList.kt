/*
 * Copies each all-list emission into three tab counts and three per-tab flows.
 */
package com.peltaria.picturelive.ui.fragment

internal suspend fun LiveFragment.collectAllList() {
    liveViewModel.allListStateFlow.collect {
        run {
            // return@collect ends only this emission's handling, so all three tabs keep their
            // previous counts and lists whenever the full list is empty.
            if (it.allList.isEmpty()) return@collect
        }

        renderTabCount(LiveFragment.UploadTab.ALL, it.allList.size)
        updateAllListFlow.value = LiveFragment.UploadTab.ALL to it.allList

        renderTabCount(LiveFragment.UploadTab.UPLOADED, it.uploadedList.size)
        updateUploadedListFlow.value = LiveFragment.UploadTab.UPLOADED to it.uploadedList

        renderTabCount(LiveFragment.UploadTab.UPLOAD_FAILED, it.failedList.size)
        updateFailedListFlow.value = LiveFragment.UploadTab.UPLOAD_FAILED to it.failedList
    }
}
