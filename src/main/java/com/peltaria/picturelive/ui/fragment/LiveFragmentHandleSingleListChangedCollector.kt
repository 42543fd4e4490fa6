/*
 * Applies each emitted tab and list pair to that tab's RecyclerView: it finds the view by tag,
 * computes a diff off the main thread, swaps the adapter data, then dispatches updates.
 */
package com.peltaria.picturelive.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaria.picturelive.data.bean.CameraObject
import com.drake.brv.BindingAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

internal class LiveFragmentHandleSingleListChangedCollector(
    private val fragment: LiveFragment,
    private val scope: CoroutineScope
) : FlowCollector<Pair<LiveFragment.UploadTab, List<CameraObject>>> {
    override suspend fun emit(value: Pair<LiveFragment.UploadTab, List<CameraObject>>) {
        // Silently skips emissions for tabs whose page view is not currently found in the pager.
        val recyclerView = fragment.mBinding.vpUploadPager.findViewWithTag<RecyclerView>(
            value.first
        ) ?: return
        val adapter = recyclerView.adapter as? BindingAdapter ?: return
        // This cast throws if a page uses any other layout manager type.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val isFirstVisible = layoutManager.findFirstVisibleItemPosition() == 0
        val targetList = value.second
        // Stay at the top when the list grows while the first item is visible
        val singleTail = isFirstVisible && targetList.size > (adapter.models?.size ?: 0)

        // The diff runs on IO, but the await resumes in the collector's context for the adapter
        // writes below.
        val deferred = scope.async(Dispatchers.IO) {
            LiveFragmentHandleSingleListChangedDeferred(targetList, adapter, fragment)()
        }
        val diffResult = deferred.await()
        // The data must be replaced before dispatching so that notified positions match the new
        // list.
        adapter._data = targetList.toMutableList()
        diffResult.dispatchUpdatesTo(adapter)
        if (singleTail) {
            recyclerView.scrollToPosition(0)
        }
    }
}
