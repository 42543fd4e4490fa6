/*
 * Toggles the clicked CameraObject's id in the list view's shared mSelectedCameraId collection,
 * then refreshes the list so rows redraw with the new selection.
 */
package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject
import com.drake.brv.BindingAdapter

internal class SelectToggleClickHandler(
    private val adapter: BindingAdapter,
    private val listView: SnapshotLiveUploadListView
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        val model = adapter.models!![holder.modelPosition] as CameraObject
        // Works as a flip: an id already present is removed, and an absent one is added.
        if (listView.mSelectedCameraId.contains(model.id)) {
            listView.mSelectedCameraId.remove(model.id)
        } else {
            listView.mSelectedCameraId.add(model.id)
        }
        // 组首项只刷新自身，其他情况刷新整个列表
        if (model.isGroupTop) {
            adapter.notifyItemChanged(holder.modelPosition)
        } else {
            adapter.notifyDataSetChanged()
        }
    }
}
