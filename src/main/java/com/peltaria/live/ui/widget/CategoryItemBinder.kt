/*
 * Binds one category row: it shows the name, the count and a title that appears only on the first
 * row, and it highlights the row whose cateId equals the view's shared mSelectTime. Tapping the
 * row scrolls the photo list to a photo near that category's time, stores the selection, and then
 * redraws every row.
 */
package com.peltaria.live.ui.widget

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.peltaria.live.R
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.data.LiveListCateBean
import com.peltaria.live.databinding.ItemLiveListCategoryBinding
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.models

internal class CategoryItemBinder(
    private val view: LiveUploadListView,
    private val adapter: BindingAdapter,
) : (BindingAdapter.BindingViewHolder) -> Unit {

    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val model = holder.getModel<LiveListCateBean>()
        val binding = holder.getBinding<ItemLiveListCategoryBinding>()
        binding.tvCategoryName.text = model.cateName
        binding.tvCategoryTitle.text = model.cateTitle
        binding.tvCategoryTitle.isVisible = model.isFirst
        binding.tvChildCounts.text = "${model.count}张"

        // The highlight comes from state held on the view, not on the row, so exactly the rows
        // whose cateId equals mSelectTime get the e8 background and the arrow.
        if (view.mSelectTime == model.cateId) {
            binding.llCategoryDetail.setBackgroundColor(ColorUtils.getColor(R.color.color_e8))
            binding.ivArrow.isVisible = true
        } else {
            binding.llCategoryDetail.setBackgroundColor(ColorUtils.getColor(R.color.color_f4f5f6))
            binding.ivArrow.isVisible = false
        }
        binding.item.setOnClickListener {
            // 滚动到该时间段（30 分钟）内的第一张照片
            val position =
                view.mPhotoView.models?.indexOfFirst { (it as CameraObject).captureTime <= model.cateId + 30 * 60 * 1000 } ?: -1
            if (position != -1) {
                (view.mPhotoView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    position,
                    0
                )
            }
            // mSelectTime must be set before the rebind, because invoke reads it again for every
            // row.
            view.mSelectTime = model.cateId
            // A full rebind also clears the highlight on the row that was selected before.
            adapter.notifyDataSetChanged()
        }
    }
}
