/*
 * Binds one ConnectMode row of the album config list, picking the travel binding or the generic
 * binding by the album's sub live type. A row counts as selected when its item equals the connect
 * mode in the fragment's current album config.
 */
package com.peltaria.live.ui.fragment

import android.graphics.Typeface
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.databinding.ItemAlbumConfigBinding
import com.peltaria.live.databinding.ItemAlbumConfigTravelBinding
import com.drake.brv.BindingAdapter

class ConnectModeBinder(
    private val fragment: AlbumConfigDialogFragment,
) : (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        val item = holder.getModel<ConnectMode>()
        if (fragment.mAlbum.subLiveType == AlbumLiveType.TRAVEL) {
            val binding = holder.getBinding<ItemAlbumConfigTravelBinding>()
            binding.tvName.text = item.displayName
            binding.root.isSelected = fragment.mAlbumConfig.connectMode == item
            // Unselected travel rows are set back to normal weight because recycled views would
            // otherwise keep an earlier bold typeface.
            binding.tvName.setTypeface(null, if (fragment.mAlbumConfig.connectMode == item) Typeface.BOLD else Typeface.NORMAL)
        } else {
            val binding = holder.getBinding<ItemAlbumConfigBinding>()
            binding.tvName.text = item.displayName
            // Generic rows show the choice only through the root's selected state.
            binding.root.isSelected = fragment.mAlbumConfig.connectMode == item
        }
    }
}
