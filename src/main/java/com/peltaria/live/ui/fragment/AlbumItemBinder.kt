/*
 * Binds one album list row by loading its thumbnail with corners chosen by orientation, then
 * showing or hiding the status, check, pay and printer marks. These depend on the row's model and
 * on the owning fragment's multi-select flag, current album and filter icon visibility, all read
 * at bind time, so rows show changes only once they are rebound.
 */
package com.peltaria.live.ui.fragment

import androidx.core.view.isVisible
import com.peltaria.lib_common.utils.disPlayByOrientationCorners
import com.peltaria.lib_common.utils.getImageUrl
import com.peltaria.lib_network.model.PurchaseStatusType
import com.peltaria.live.R
import com.peltaria.live.bean.ImageManagerListBean
import com.peltaria.live.databinding.ItemAlbumManagerListBinding
import com.drake.brv.BindingAdapter

internal class AlbumItemBinder(private val fragment: AlbumListFragment) :
    (BindingAdapter.BindingViewHolder) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        holder.apply {
            val binding = getBinding<ItemAlbumManagerListBinding>()
            val model = getModel<ImageManagerListBean>()
            binding.ivThumb.disPlayByOrientationCorners(fragment.requireContext(),
                model.show_enc_content_id.getImageUrl(),
                model.orientation)
            // The status label is visible exactly when client_show is false.
            binding.tvStatus.isVisible = !model.client_show
            binding.ivCheck.isVisible = fragment.mIsMultiple
            // A null isSelected counts as unselected, like false.
            if (model.isSelected == true) {
                binding.ivCheck.setImageResource(R.drawable.ic_pic_selected)
            } else {
                binding.ivCheck.setImageResource(R.drawable.ic_pic_select_un)
            }
            // Pay mark only for purchased photos of a LaiPai album not bought as a package
            binding.ivPay.isVisible = (fragment.mAlbum?.isLaiPai() == true &&
            model.purchase_status == true &&
            fragment.mAlbum?.purchaseStatus != PurchaseStatusType.PACKAGE_PURCHASED.status &&
            fragment.mBinding.ivPicFilter.isVisible)
            // A null printed value hides the printer icon.
            binding.ivPrinter.isVisible = model.printed == true
        }
    }
}
