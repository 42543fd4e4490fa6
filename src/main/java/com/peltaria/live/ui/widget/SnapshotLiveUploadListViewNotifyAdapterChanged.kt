/*
 * Callback that rebinds every row of the adapter owning the given holder by reporting a full
 * data-set change.
 */
package com.peltaria.live.ui.widget

import com.drake.brv.BindingAdapter

private class SnapshotLiveUploadListViewNotifyAdapterChanged(
    private val holder: BindingAdapter.BindingViewHolder
) :
    () -> Unit {
    override fun invoke() {
        holder.adapter.notifyDataSetChanged()
    }
}
