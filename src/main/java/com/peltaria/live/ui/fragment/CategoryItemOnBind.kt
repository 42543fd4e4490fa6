/*
 * Fills one category row of the album config dialog from its AlbumCategory and the fragment's
 * mAlbumConfig. The fragment's subLiveType picks one of two row bindings. A row is selected when
 * its id equals the chosen category's id, so CategoryItemOnClick only has to change mAlbumConfig
 * and rebind.
 */
package com.peltaria.live.ui.fragment

import android.graphics.Typeface
import com.peltaria.lib_network.model.AlbumCategory
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.live.databinding.ItemAlbumConfigTravelBinding
import com.peltaria.live.databinding.ItemUploadCategoryBinding
import com.drake.brv.BindingAdapter.BindingViewHolder

/**
 * 分类列表数据绑定
 */
internal class CategoryItemOnBind(
    private val fragment: AlbumConfigDialogFragment,
) : (BindingViewHolder) -> Unit {
    override fun invoke(onBind: BindingViewHolder) {
        // The cast assumes every row in this list holds an AlbumCategory.
        val category = onBind.model as AlbumCategory
        if (fragment.mAlbum.subLiveType == AlbumLiveType.TRAVEL) {
            val binding = onBind.getBinding<ItemAlbumConfigTravelBinding>()
            binding.tvName.text = category.categoryName
            binding.root.isSelected = fragment.mAlbumConfig.albumCategory?.id == category.id
            // Bold text and isSelected use the same id test, so the highlighted row is also the
            // bold one.
            binding.tvName.setTypeface(
                null,
                if (fragment.mAlbumConfig.albumCategory?.id == category.id)
                    Typeface.BOLD
                else
                    Typeface.NORMAL
            )
        } else {
            val binding = onBind.getBinding<ItemUploadCategoryBinding>()
            binding.amtvCategoryName.text = category.categoryName
            // Rows outside the travel type show selection with a checkbox instead of bold text.
            binding.cbSelectedStatus.isChecked =
                fragment.mAlbumConfig.albumCategory?.id == category.id
        }
    }
}
