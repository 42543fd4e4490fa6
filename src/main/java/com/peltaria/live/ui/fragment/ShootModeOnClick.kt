/*
 * Selects the tapped topic by copying its code and name into the fragment's mAlbumConfig, then
 * refreshes all rows.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.AlbumTopicBean
import com.drake.brv.BindingAdapter
import com.drake.brv.BindingAdapter.BindingViewHolder
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class ShootModeOnClick(
    private val fragment: AlbumConfigDialogFragment,
    private val adapter: BindingAdapter
) : Lambda<Unit>(2), Function2<BindingViewHolder, Int, Unit> {
    override fun invoke(bd: BindingViewHolder, position: Int) {
        val bean = bd.model as AlbumTopicBean
        // Code and name are set together, so topIc and topName describe the same topic.
        fragment.mAlbumConfig = fragment.mAlbumConfig.copy(
            topIc = bean.topic_code,
            topName = bean.topic_name
        )
        adapter.notifyDataSetChanged()
    }
}
