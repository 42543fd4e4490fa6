/*
 * Binds one photo row. It renders the row through the view's renderItem, then sets the single and
 * group select icons from the view's mSelectedCameraId and mGroupData.
 */
package com.peltaria.live.ui.widget

import com.blankj.utilcode.util.ClickUtils
import com.peltaria.live.R
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.data.transformObjectToPayload
import com.peltaria.live.databinding.ItemLiveSnapshotObjectBinding
import com.drake.brv.BindingAdapter

internal class SnapshotLiveUploadListViewObjectBinder(private val view: SnapshotLiveUploadListView) :
    (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val model = holder.getModel<CameraObject>()
        val binding = holder.getBinding<ItemLiveSnapshotObjectBinding>()
        view.renderItem(binding, transformObjectToPayload(model), model.id)
        // Both select icons get their touch area widened by 6 so the small icons stay easy to hit.
        ClickUtils.expandClickArea(binding.ivSelectAll, 6)
        ClickUtils.expandClickArea(binding.ivSelect, 6)
        // This is recomputed on every bind, so a recycled holder shows this photo's selection
        // state and not that of the photo it showed before.
        if (view.mSelectedCameraId.contains(model.id)) {
            binding.ivSelect.setImageResource(R.drawable.ic_select_all)
        } else {
            binding.ivSelect.setImageResource(R.drawable.ic_select_none)
        }
        //组全选状态处理
        binding.ivSelectAll.setImageResource(R.drawable.ic_select_none)
        // Only a row whose id is the first element of a mGroupData pair carries group state. Its
        // select-all icon turns on only when every id in that pair's second part is selected. Rows
        // without a pair keep the reset icon.
        val data = view.mGroupData.find { model.id == it.first }
        data?.let {
            if (view.mSelectedCameraId.containsAll(it.second)) {
                binding.ivSelectAll.setImageResource(R.drawable.ic_select_all)
            } else {
                binding.ivSelectAll.setImageResource(R.drawable.ic_select_none)
            }
        }
    }
}
