/*
 * Handles a selection tap on a history item by telling the history view model to toggle or select
 * the item's id.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.domain.HistoryViewModel
import com.drake.brv.BindingAdapter.BindingViewHolder

private class PhotoItemSelector(private val historyListFragment: HistoryListFragment) : ((BindingViewHolder, Int) -> Unit) {
    override fun invoke(holder: BindingViewHolder, position: Int) {
        val data = holder.getModel<HistoryViewModel.HistoryObjectWrapper>()
        // Selection goes through the view model's state, not the checkbox, so the payload binder
        // redraws the checkbox later.
        historyListFragment.historyViewModel.selectObject(data.id)
    }
}
