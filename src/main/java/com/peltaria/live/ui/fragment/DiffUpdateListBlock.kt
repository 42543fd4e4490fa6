/*
 * Collects pairs of category and history lists from the fragment's flow and pushes each pair into
 * the two adapters through DiffUtil. For each pair, both diffs are computed at once on the IO
 * dispatcher against the adapters' current models. Move detection is off. The results are then
 * applied one after the other, categories first.
 */
package com.peltaria.live.ui.fragment

import androidx.recyclerview.widget.DiffUtil
import com.peltaria.live.utils.ProxyDiffCallback
import com.drake.brv.BindingAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
* 在协程中收集历史数据更新，并对分类列表和历史列表做差量刷新
*/
internal class DiffUpdateListBlock(private val fragment: HistoryListFragment,
                                    private val categoryAdapter: BindingAdapter,
                                    private val historyListAdapter: BindingAdapter)
{
    /**
     * StateFlow collection never completes on its own, so the function returns Nothing and ends
     * only by cancellation.
     */
    suspend fun CoroutineScope.collectUpdates(): Nothing = fragment.updateHistoryStateFlow.collect {
        val categoriesDef = async(Dispatchers.IO) {
            DiffUtil.calculateDiff(ProxyDiffCallback(it.first, categoryAdapter.models, HistoryListFragment.CategoryDiffer()), false)
        }

        val historyObjectDef = async(Dispatchers.IO) {
            DiffUtil.calculateDiff(ProxyDiffCallback(it.second, historyListAdapter.models, HistoryListFragment.ObjectListDiffer()), false)
        }

        val categoriesResult = categoriesDef.await()
        // The data is replaced before dispatching so that the models already match the new list
        // when the diff's notifications arrive. toMutableList gives the adapter its own copy.
        categoryAdapter.set_data(it.first.toMutableList())
        categoriesResult.dispatchUpdatesTo(categoryAdapter)

        val historyResult = historyObjectDef.await()
        historyListAdapter.set_data(it.second.toMutableList())
        historyResult.dispatchUpdatesTo(historyListAdapter)
    }
}
