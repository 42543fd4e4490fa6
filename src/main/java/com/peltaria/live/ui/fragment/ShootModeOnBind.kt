/*
 * Binds a topic row. It shows topic_name and marks the row selected when its topic_code equals
 * mAlbumConfig.topIc, which ShootModeOnClick sets.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.AlbumTopicBean
import com.peltaria.live.databinding.ItemShootModeBinding
import com.drake.brv.BindingAdapter.BindingViewHolder

internal class ShootModeOnBind(
    private val fragment: AlbumConfigDialogFragment,
) : (BindingViewHolder) -> Unit {
    override fun invoke(onBind: BindingViewHolder) {
        val ivBinding = onBind.getBinding<ItemShootModeBinding>()
        // The cast assumes every row holds an AlbumTopicBean.
        val bean = onBind.model as AlbumTopicBean
        ivBinding.amtvCategoryName.text = bean.topic_name
        ivBinding.root.isSelected = (fragment.mAlbumConfig.topIc == bean.topic_code)
    }
}
