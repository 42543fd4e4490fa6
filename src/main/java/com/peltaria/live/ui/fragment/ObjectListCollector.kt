/*
 * Redraws the three upload tabs (all, uploaded and failed) from each list snapshot the view model
 * emits. For each tab it first updates the tab's count, then hands the list to that tab's list
 * view if the view exists. Before the first render it reports an ad event.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_common.utils.trailAd
import com.peltaria.live.ui.viewmodel.LiveViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ObjectListCollector(
  private val fragment: LiveFragment,
) : FlowCollector<LiveViewModel.ListWrapper> {
  override suspend fun emit(value: LiveViewModel.ListWrapper) {
    // The ad event is reported only once per fragment
    if (!fragment.isTrailedAd) {
      // Setting the flag before reporting keeps later emissions from reporting again.
      fragment.isTrailedAd = true
      // If no user info is stored, account and customerId are passed as null.
      val userInfo = UserInfoKVConfig.getUserInfo()
      trailAd(
        fragment.requireContext(),
        "APP_ADDICTION",
        userInfo?.account,
        userInfo?.customerId,
      )
    }
    fragment.renderTabCount(LiveFragment.UploadTab.ALL, value.allList.size)
    // Only the all-list call passes true as a third argument.
    fragment.mAllLiveList?.setData(value.allList, fragment.mAlbum.albumType, true)
    fragment.renderTabCount(LiveFragment.UploadTab.UPLOADED, value.uploadedList.size)
    fragment.mUploadedLiveList?.setData(value.uploadedList, fragment.mAlbum.albumType)
    fragment.renderTabCount(LiveFragment.UploadTab.UPLOAD_FAILED, value.failedList.size)
    fragment.mFailedLiveList?.setData(value.failedList, fragment.mAlbum.albumType)
  }
}
