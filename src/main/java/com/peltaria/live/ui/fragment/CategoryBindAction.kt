/*
 * Binds one history category row in full, copying the Category model's selection state, name,
 * child count and optional title into the row's views. CategoryPayloadAction covers the
 * partial-update path. The count fills the sheet string resource, and showTitle false uses GONE so
 * the title takes no space.
 */
package com.peltaria.live.ui.fragment

import android.view.View
import com.blankj.utilcode.util.StringUtils
import com.peltaria.live.R
import com.peltaria.live.databinding.ItemHistoryCategoryBinding
import com.peltaria.live.ui.viewmodel.HistoryViewModel
import com.drake.brv.BindingAdapter

internal object CategoryBindAction: (BindingAdapter.BindingViewHolder) -> Unit
{
    override fun invoke(onBind: BindingAdapter.BindingViewHolder)
    {
        val binding = onBind.getBinding<ItemHistoryCategoryBinding>()
        val bean = onBind.getModel<HistoryViewModel.Category>()
        binding.llCategoryDetail.isSelected = bean.isSelected
        binding.tvCategoryName.text = bean.name
        binding.tvChildCounts.text = StringUtils.getString(R.string.sheet, bean.childCounts)
        binding.tvCategoryTitle.visibility = if (bean.showTitle) View.VISIBLE else View.GONE
        binding.tvCategoryTitle.text = bean.title
    }
}
