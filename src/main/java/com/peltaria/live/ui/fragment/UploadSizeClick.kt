/*
 * Tapping a row stores its UploadSize in the fragment's config, then redraws the list.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.UploadSize
import com.drake.brv.BindingAdapter

internal class UploadSizeClick(private val fragment: SnapshotLiveConfigDialogFragment, private val adapter: BindingAdapter) :
    (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        fragment.mSnapshotLiveConfig = fragment.mSnapshotLiveConfig.copy(
            uploadSize = holder.getModel<UploadSize>()
        )
        // Rebinds every row so the previous choice loses its highlight too.
        adapter.notifyDataSetChanged()
    }
}
