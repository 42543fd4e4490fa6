/*
 * Handles a tap on a history item by opening CameraMediaPreviewFragment for that item's id in the
 * fragment's album.
 */
package com.peltaria.picturelive.ui.fragment

import com.blankj.utilcode.util.FragmentUtils
import com.peltaria.picturelive.domain.HistoryViewModel
import com.drake.brv.BindingAdapter.BindingViewHolder

private class PhotoItemClickOpener(private val historyListFragment: HistoryListFragment) : ((BindingViewHolder, Int) -> Unit) {
    override fun invoke(holder: BindingViewHolder, position: Int) {
        val data = holder.getModel<HistoryViewModel.HistoryObjectWrapper>()
        // Uses the list fragment's own id as the container. The last two arguments are
        // FragmentUtils.add's isHide and isAddStack, so the list stays shown and Back returns to
        // it.
        FragmentUtils.add(
                historyListFragment.requireActivity().supportFragmentManager,
                CameraMediaPreviewFragment
                        .newInstance(
                                historyListFragment.mAlbumConfig.encAlbumId,
                                data.id,
                                false,
                                false,
                                true
                        ),
                historyListFragment.id,
                false,
                true
        )
    }
}
