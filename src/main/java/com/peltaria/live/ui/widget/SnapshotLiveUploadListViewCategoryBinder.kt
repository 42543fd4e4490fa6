/*
 * Binds one category header row in the upload list. It fills in the name, title and photo count,
 * and highlights the row whose cateId equals the view's mSelectTime. On click it scrolls the
 * view's photo list to the matching photo, stores the new selection and rebinds every row. The
 * title is shown only on the row marked isFirst.
 */
package com.peltaria.live.ui.widget

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.peltaria.live.R
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.data.LiveListCateBean
import com.peltaria.live.databinding.ItemLiveListCategoryBinding
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.models

internal class SnapshotLiveUploadListViewCategoryBinder(
    private val view: SnapshotLiveUploadListView,
    private val adapter: BindingAdapter
) :
    (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val model = holder.getModel<LiveListCateBean>()
        val binding = holder.getBinding<ItemLiveListCategoryBinding>()
        binding.tvCategoryName.text = model.cateName
        binding.tvCategoryTitle.text = model.cateTitle
        binding.tvCategoryTitle.visibility =
            if (model.isFirst) View.VISIBLE else View.GONE
        binding.tvChildCounts.text = "${model.count}张"
        // Both branches set the background and the arrow, so a recycled holder never keeps the
        // highlight of a previously selected category.
        if (view.mSelectTime == model.cateId) {
            binding.llCategoryDetail.setBackgroundColor(
                ColorUtils.getColor(
                    R.color.color_e8
                )
            )
            binding.ivArrow.visibility = View.VISIBLE
        } else {
            binding.llCategoryDetail.setBackgroundColor(
                ColorUtils.getColor(
                    R.color.color_f4f5f6
                )
            )
            binding.ivArrow.visibility = View.GONE
        }
        binding.item.setOnClickListener {
            // The threshold is cateId plus 1,800,000, so for cateId 1,000 this picks the first
            // photo, in list order, whose captureTime is at most 1,801,000. indexOfFirst gives -1
            // when nothing matches, and then no scroll happens.
            val mIndex = view.mPhotoView.models?.indexOfFirst {
                (it as CameraObject).captureTime <= (model.cateId + (30 * 60 * 1000))
            }
            //跳转到相册对应分组位置
            if (mIndex != -1) {
                (view.mPhotoView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    mIndex!!, 0
                )
            }
            view.mSelectTime = model.cateId
            // A full refresh is needed because the previously highlighted row must also be rebound
            // to its unselected colors.
            adapter.notifyDataSetChanged()
        }
    }
}
