/*
 * Handles a click on the add-image item by reading the view model's current state once and then
 * either opening the picture selector or showing a limit toast.
 */
package com.peltaria.airetoucher.ui

import com.airbnb.mvrx.withState
import com.peltaria.airetoucher.R
import com.drake.brv.BindingAdapter

/**
 * 添加图片
 */
internal class AddImageClickListener(private val fragment: PresetConfigFragment) :
    Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        withState(fragment.viewModel) {
            // The limit is decided by canAddMoreImage in the state, not here.
            if (it.canAddMoreImage) {
                fragment.openPictureSelector()
            } else {
                fragment.toastUtils.show(R.string.retoucher_add_images_limit_text)
            }
        }
    }
}
