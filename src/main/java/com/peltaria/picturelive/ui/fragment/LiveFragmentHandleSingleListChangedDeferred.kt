/*
 * Computes a DiffUtil result between a new camera object list and the adapter's current models,
 * using the fragment's item differ for comparisons.
 */
package com.peltaria.picturelive.ui.fragment

import androidx.recyclerview.widget.DiffUtil
import com.peltaria.picturelive.data.bean.CameraObject
import com.peltaria.live.utils.ProxyDiffCallback
import com.drake.brv.BindingAdapter
import com.drake.brv.listener.ItemDifferCallback

internal class LiveFragmentHandleSingleListChangedDeferred(
    val targetList: List<CameraObject>,
    val targetAdapter: BindingAdapter,
    val fragment: LiveFragment
) {

    /**
     * Passing false disables move detection, so reordered items are reported as removals and
     * insertions.
     */
    operator fun invoke() = DiffUtil.calculateDiff(
        ProxyDiffCallback(
            targetList,
            targetAdapter.models,
            fragment.objectListDiffer as ItemDifferCallback
        ),
        false
    )

}
