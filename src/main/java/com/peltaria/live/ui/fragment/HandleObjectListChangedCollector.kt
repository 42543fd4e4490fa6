/*
 * Handles each list snapshot from the view model. It refreshes the fragment's three upload tabs
 * and their counts, updates the exit guard and, when album scanning is off, caches the uploaded
 * list. On the first emission it also calls trailAd once, guarded by the fragment's isTrailedAd
 * flag.
 */
package com.peltaria.live.ui.fragment

import com.blankj.utilcode.util.SPUtils
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_common.utils.trailAd
import com.peltaria.live.ui.viewmodel.SnapshotLiveViewModel
import com.peltaria.live.ui.widget.SnapshotLiveUploadListView
import com.peltaria.live.utils.SnapshotLiveExitGuard
import kotlinx.coroutines.flow.FlowCollector

internal class HandleObjectListChangedCollector(
    private val fragment: SnapshotLiveFragmentFragment,
) : FlowCollector<SnapshotLiveViewModel.ListWrapper> {
    override suspend fun emit(value: SnapshotLiveViewModel.ListWrapper) {
        val listWrapper = value
        // Setting the flag before calling trailAd stops later emissions from repeating the call.
        if (!fragment.isTrailedAd) {
            fragment.isTrailedAd = true
            val userInfo = UserInfoKVConfig.getUserInfo()
            trailAd(
                fragment.requireContext(),
                "APP_ADDICTION",
                userInfo?.account,
                userInfo?.customerId
            )
        }
        // Each tab's count is the size of its list; only the all list passes true to setData.
        fragment.renderTabCount(SnapshotLiveFragmentFragment.UploadTab.ALL, listWrapper.allList.size)
        fragment.mAllLiveList?.setData(listWrapper.allList, true)
        fragment.renderTabCount(SnapshotLiveFragmentFragment.UploadTab.UPLOADED, listWrapper.uploadedList.size)
        fragment.mUploadedLiveList?.setData(listWrapper.uploadedList)
        fragment.renderTabCount(SnapshotLiveFragmentFragment.UploadTab.UPLOAD_FAILED, listWrapper.failedList.size)
        fragment.mFailedLiveList?.setData(listWrapper.failedList)
        // Any exit-blocked status in the all list blocks exit; an empty list gives false.
        val hasExitBlockedUploadingItems = listWrapper.allList.any { item ->
            with(fragment) { item.status.isSnapshotExitBlocked() }
        }
        SnapshotLiveExitGuard.update(hasExitBlockedUploadingItems)
        // The upload cache is saved only while this preference is false, and an unset preference
        // counts as false.
        val isScanAlbum = SPUtils.getInstance().getBoolean("SP_LIVE_SCAN_ALL_PHOTO", false)
        if (!isScanAlbum) {
            fragment.liveViewModel.saveSnapshotUploadCache(
                fragment.mSnapType, listWrapper.uploadedList
            )
        }
    }
}
