/*
 * Binds a photo row using one of two layouts, chosen by the view's snapshotListStyle. That choice
 * must match ObjectLayoutProvider, so that the binding cast fits the inflated layout. Both styles
 * render the model's payload, enlarge the touch area of the two select icons, and set those icons
 * from the view's shared selection state. Only the snapshot style adds a thumbnail tap that opens
 * the photo or a preview.
 */
package com.peltaria.live.ui.widget

import com.blankj.utilcode.util.ClickUtils
import com.peltaria.live.R
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.LivePreviewEvent
import com.peltaria.live.data.transformObjectToPayload
import com.peltaria.live.databinding.ItemLiveObjectBinding
import com.peltaria.live.databinding.ItemLiveUploadObjectBinding
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.models
import org.greenrobot.eventbus.EventBus

internal class ObjectItemBinder(
    private val view: LiveUploadListView,
    private val adapter: BindingAdapter,
) : (BindingAdapter.BindingViewHolder) -> Unit {

    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val model = holder.getModel<CameraObject>()

        if (view.snapshotListStyle) {
            // 新样式
            val binding = holder.getBinding<ItemLiveUploadObjectBinding>()
            view.renderSnapshotStyleItem(binding, model.transformObjectToPayload(), model.id)

            binding.viewThumbUploadMask.setOnClickListener {
                // 获得数据
                val obj = adapter.models!![holder.modelPosition] as CameraObject
                // A custom itemClickListener takes precedence. Without one, the whole photo list
                // is handed to the view model, and the preview event's position indexes into that
                // same list.
                if (view.itemClickListener != null) {
                    view.itemClickListener?.invoke(obj)
                } else {
                    view.liveViewModel?.mPreViewList = view.mPhotoView.models as ArrayList<CameraObject>
                    EventBus.getDefault().post(LivePreviewEvent(true, holder.modelPosition))
                }
            }

            // Each select icon's touch area is enlarged by 6, so small icons are easier to hit.
            ClickUtils.expandClickArea(binding.ivSelectAll, 6)
            ClickUtils.expandClickArea(binding.ivSelect, 6)

            // The single-select icon is filled only when this photo's id is in mSelectedCameraId.
            if (view.mSelectedCameraId.contains(model.id)) {
                binding.ivSelect.setImageResource(R.drawable.ic_select_all)
            } else {
                binding.ivSelect.setImageResource(R.drawable.ic_select_none)
            }

            // The icon is reset first because holders are recycled. It stays unselected when no
            // mGroupData entry has first equal to this id. For a group (5, [5, 6, 7]) with
            // selection {5, 6}, it shows none; after selecting 7, it shows all.
            binding.ivSelectAll.setImageResource(R.drawable.ic_select_none)
            val group = view.mGroupData.find { it.first == model.id }
            if (group != null) {
                if (view.mSelectedCameraId.containsAll(group.second)) {
                    binding.ivSelectAll.setImageResource(R.drawable.ic_select_all)
                } else {
                    binding.ivSelectAll.setImageResource(R.drawable.ic_select_none)
                }
            }
        } else {
            // 旧样式：使用旧绑定和渲染
            val binding = holder.getBinding<ItemLiveObjectBinding>()
            // The legacy style renders without the id and sets no thumbnail click.
            view.renderItem(binding, model.transformObjectToPayload())
            ClickUtils.expandClickArea(binding.ivSelectAll, 6)
            ClickUtils.expandClickArea(binding.ivSelect, 6)
            if (view.mSelectedCameraId.contains(model.id)) {
                binding.ivSelect.setImageResource(R.drawable.ic_select_all)
            } else {
                binding.ivSelect.setImageResource(R.drawable.ic_select_none)
            }

            binding.ivSelectAll.setImageResource(R.drawable.ic_select_none)
            val group = view.mGroupData.find { it.first == model.id }
            if (group != null) {
                if (view.mSelectedCameraId.containsAll(group.second)) {
                    binding.ivSelectAll.setImageResource(R.drawable.ic_select_all)
                } else {
                    binding.ivSelectAll.setImageResource(R.drawable.ic_select_none)
                }
            }
        }
    }
}
