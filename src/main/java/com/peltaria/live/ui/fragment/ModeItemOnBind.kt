/*
 * Fills one upload-mode row from its UploadMode and the fragment's mAlbumConfig. It uses the
 * travel row binding when subLiveType is TRAVEL and the mode binding otherwise. Selection is by
 * reference, so a row is selected only when mAlbumConfig holds that very UploadMode instance.
 */
package com.peltaria.live.ui.fragment

import android.graphics.Typeface
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.databinding.ItemAlbumConfigTravelBinding
import com.peltaria.live.databinding.ItemUploadModeBinding
import com.drake.brv.BindingAdapter.BindingViewHolder

/**
 * 上传模式列表数据绑定
 */
internal class ModeItemOnBind(
    private val fragment: AlbumConfigDialogFragment,
) : (BindingViewHolder) -> Unit {
    override fun invoke(onBind: BindingViewHolder) {
        val uploadMode = onBind.model as UploadMode
        if (fragment.mAlbum.subLiveType == AlbumLiveType.TRAVEL) {
            val binding = onBind.getBinding<ItemAlbumConfigTravelBinding>()
            binding.tvName.text = uploadMode.displayName
            // === compares identity, so an equal but separate UploadMode object would not show as
            // selected.
            binding.root.isSelected = fragment.mAlbumConfig.uploadMode === uploadMode
            binding.tvName.setTypeface(
                null,
                if (fragment.mAlbumConfig.uploadMode === uploadMode) Typeface.BOLD else Typeface.NORMAL
            )
        } else {
            val binding = onBind.getBinding<ItemUploadModeBinding>()
            // Only the layout outside the travel type shows the icon and description.
            binding.ivModeIcon.setImageDrawable(uploadMode.iconRes)
            binding.tvModeName.text = uploadMode.displayName
            binding.tvModeDesc.text = uploadMode.description
            binding.root.isSelected = fragment.mAlbumConfig.uploadMode === uploadMode
        }
    }
}
