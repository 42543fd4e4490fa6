package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject
import com.drake.brv.BindingAdapter

/**
 * Group select toggle: flips every id of the tapped item's group in mGroupData (removes all if
 * the whole group is already selected, else adds them) and re-binds the whole list.
 */
internal class GroupSelectToggle(
    private val listView: LiveUploadListView,
    private val adapter: BindingAdapter
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {

    override fun invoke(onClick: BindingAdapter.BindingViewHolder, position: Int) {
        val item = adapter.models!![onClick.modelPosition] as CameraObject
        // If no group's first matches the item id, nothing changes and nothing re-binds.
        val nodes = listView.mGroupData.firstOrNull { it.first == item.id }
        if (nodes != null) {
            // A partly selected group counts as unselected: with group {1,2,3} and {1} selected,
            // all three are added.
            if (listView.mSelectedCameraId.containsAll(nodes.second)) {
                listView.mSelectedCameraId.removeAll(nodes.second.toSet())
            } else {
                listView.mSelectedCameraId.addAll(nodes.second)
            }
            adapter.notifyDataSetChanged()
        }
    }
}
