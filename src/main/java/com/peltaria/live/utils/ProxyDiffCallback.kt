package com.peltaria.live.utils

import androidx.recyclerview.widget.DiffUtil
import com.drake.brv.listener.ItemDifferCallback

/**
 * 把列表的新旧数据交给 ItemDifferCallback 比较，供 DiffUtil.calculateDiff 使用
 *
 * A null list counts as empty. Two null items are the same item with the same contents; a null
 * against a non-null item is a different item.
 */
class ProxyDiffCallback(
    private val newModels: List<Any?>?,
    private val oldModels: List<Any?>?,
    private val callback: ItemDifferCallback
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldModels?.size ?: 0

    override fun getNewListSize(): Int = newModels?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldModels!![oldItemPosition]
        val newItem = newModels!![newItemPosition]
        if (oldItem == null || newItem == null) return oldItem == newItem
        return callback.areItemsTheSame(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldModels!![oldItemPosition]
        val newItem = newModels!![newItemPosition]
        if (oldItem == null || newItem == null) return oldItem == newItem
        return callback.areContentsTheSame(oldItem, newItem)
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldModels!![oldItemPosition] ?: return null
        val newItem = newModels!![newItemPosition] ?: return null
        return callback.getChangePayload(oldItem, newItem)
    }
}
