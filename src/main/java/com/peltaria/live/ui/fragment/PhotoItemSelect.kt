/*
 * Handles a selection tap on a history photo by passing the item's id to the history view model's
 * selectObject.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.HistoryViewModel
import com.drake.brv.BindingAdapter

internal class PhotoItemSelect(private val fragment: HistoryListFragment) :
    Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    /**
     * The position argument is unused; the item comes from the holder's model.
     */
    override fun invoke(onClick: BindingAdapter.BindingViewHolder, i: Int) {
        val model = onClick.getModel<HistoryViewModel.HistoryObjectWrapper>()
        fragment.historyViewModel.selectObject(model.id)
    }
}
