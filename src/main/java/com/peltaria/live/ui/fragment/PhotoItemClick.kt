/*
 * Opens a preview for a clicked history photo. It builds a CameraMediaPreviewFragment for the host
 * fragment's album and the item's id, with selection enabled and flagged as coming from history,
 * then adds it through the activity's fragment manager.
 */
package com.peltaria.live.ui.fragment

import com.blankj.utilcode.util.FragmentUtils
import com.peltaria.live.ui.viewmodel.HistoryViewModel
import com.drake.brv.BindingAdapter

internal class PhotoItemClick(private val fragment: HistoryListFragment) :
  Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
  override fun invoke(onClick: BindingAdapter.BindingViewHolder, i: Int) {
    val model = onClick.getModel<HistoryViewModel.HistoryObjectWrapper>()
    // 打开预览界面
    val config = fragment.mAlbumConfig
    val previewFragment = CameraMediaPreviewFragment.newInstance(
        albumId = config.encAlbumId,
        previewObjectId = model.id,
        supportSelect = true,
        fromHistory = true
    )
    fragment.apply {
      // The container id is the host fragment's own id, so the preview goes into the container the
      // host was added to.
      FragmentUtils.add(
          requireActivity().supportFragmentManager,
          previewFragment,
          id,
          false,
          true
      )
    }
  }
}
