package com.peltaria.live.ui.fragment

import com.peltaria.lib_network.model.AlbumTopicBean
import com.peltaria.live.databinding.ItemShootModeBinding
import com.drake.brv.BindingAdapter.BindingViewHolder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class ShootModeOnBind(
    private val fragment: AlbumConfigDialogFragment,
) : Lambda<Unit>(1), Function1<BindingViewHolder, Unit> {
    override fun invoke(onBind: BindingViewHolder) {
        val ivBinding = onBind.getBinding<ItemShootModeBinding>()
        val bean = onBind.model as AlbumTopicBean
        ivBinding.amtvCategoryName.text = bean.topic_name
        // A row is selected when its topic_code equals the code saved in the config.
        ivBinding.root.isSelected = (fragment.mAlbumConfig.topIc == bean.topic_code)
    }
}
