/*
 * Handles a click on a thumbnail by selecting that image's id in the view model.
 */
package com.peltaria.airetoucher.ui

import com.peltaria.airetoucher.bean.PresetImage
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.models

/**
 * 图片列表点击事件
 */
internal class ThumbClickListener(private val fragment: PresetConfigFragment) :
    Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        // Indexes models by the holder's modelPosition rather than the position argument; models
        // must be non-null and hold a PresetImage there, or the cast throws.
        val image = fragment.mBinding.rvThumbList.models?.get(holder.modelPosition) as PresetImage
        fragment.viewModel.selectImage(image.id)
    }
}
