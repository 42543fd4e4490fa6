/*
 * Handles a category row click by passing that category's tag to the view model to select it, or
 * null to clear the choice when the row is already selected.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.HistoryViewModel
import com.drake.brv.BindingAdapter

internal class CategoryClickAction(private val fragment: HistoryListFragment): (BindingAdapter.BindingViewHolder, Int) -> Unit
{
    override fun invoke(onClick: BindingAdapter.BindingViewHolder, position: Int)
    {
        val bean = onClick.getModel<HistoryViewModel.Category>()
        fragment.historyViewModel.selectCategory(if (bean.isSelected) null else bean.tag)
    }
}
