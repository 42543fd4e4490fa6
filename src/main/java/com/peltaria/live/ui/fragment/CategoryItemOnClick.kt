/*
 * Handles a tap on a category row by storing that category in the fragment's mAlbumConfig.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.AlbumCategory
import com.drake.brv.BindingAdapter
import com.drake.brv.BindingAdapter.BindingViewHolder
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

/**
 * 分类列表点击事件
 */
internal class CategoryItemOnClick(
    private val fragment: AlbumConfigDialogFragment,
    private val adapter: BindingAdapter,
) : Lambda<Unit>(2), Function2<BindingViewHolder, Int, Unit> {
    override fun invoke(onClick: BindingViewHolder, position: Int) {
        val category = onClick.model as AlbumCategory
        // Replaces the config with a copy in which only albumCategory changes.
        fragment.mAlbumConfig = fragment.mAlbumConfig.copy(albumCategory = category)
        // Rebinds every row so the old selection is cleared, because CategoryItemOnBind reads
        // selection from mAlbumConfig.
        adapter.notifyDataSetChanged()
    }
}
