package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject
import com.drake.brv.BindingAdapter

/**
 * Single-item select/deselect toggle by item id: a group-head cell only updates itself,
 * otherwise the whole list is re-bound.
 */
internal class SelectToggle(
    private val listView: LiveUploadListView,
    private val adapter: BindingAdapter
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {

    override fun invoke(onClick: BindingAdapter.BindingViewHolder, position: Int) {
        val item = adapter.models!![onClick.modelPosition] as CameraObject
        // Selection is tracked by id, so every item sharing this id toggles together.
        if (listView.mSelectedCameraId.contains(item.id)) {
            listView.mSelectedCameraId.remove(item.id)
        } else {
            listView.mSelectedCameraId.add(item.id)
        }
        // A group-head cell refreshes only itself. Any other cell re-binds the whole list so every
        // cell showing this selection updates.
        if (item.isGroupTop) {
            adapter.notifyItemChanged(onClick.modelPosition)
        } else {
            adapter.notifyDataSetChanged()
        }
    }
}
