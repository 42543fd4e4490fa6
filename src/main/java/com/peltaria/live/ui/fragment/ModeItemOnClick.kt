/*
 * Stores the tapped UploadMode in the fragment's config and refreshes the list.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.UploadMode
import com.drake.brv.BindingAdapter
import com.drake.brv.BindingAdapter.BindingViewHolder
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

/**
 * 上传模式列表点击事件
 */
internal class ModeItemOnClick(
    private val fragment: AlbumConfigDialogFragment,
    private val adapter: BindingAdapter,
) : Lambda<Unit>(2), Function2<BindingViewHolder, Int, Unit> {
    override fun invoke(onClick: BindingViewHolder, position: Int) {
        val uploadMode = onClick.model as UploadMode
        // Keeps the same instance, which ModeItemOnBind's === test needs in order to mark this
        // row.
        fragment.mAlbumConfig = fragment.mAlbumConfig.copy(
            uploadMode = uploadMode
        )
        // A full refresh clears the row that was selected before.
        adapter.notifyDataSetChanged()
    }
}
