/*
 * Toggles selection for a whole group when its select-all control is clicked. If every id of the
 * row's mGroupData pair is already selected, they are all removed; otherwise all are added.
 */
package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject
import com.drake.brv.BindingAdapter

internal class SnapshotLiveUploadListViewSelectGroupClick(
    private val adapter: BindingAdapter,
    private val view: SnapshotLiveUploadListView
) :
    (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, p2: Int) {
        //全选
        val model = adapter.models!![holder.modelPosition] as CameraObject
        val data = view.mGroupData.find { model.id == it.first }
        data?.let {
            if (view.mSelectedCameraId.containsAll(it.second)) {
                view.mSelectedCameraId.removeAll(data.second.toSet())
            } else {
                view.mSelectedCameraId.addAll(data.second)
            }
            // The refresh runs only when a group was found. Rebinding all rows updates each
            // photo's own icon as well as the select-all icon.
            adapter.notifyDataSetChanged()
        }
    }
}
