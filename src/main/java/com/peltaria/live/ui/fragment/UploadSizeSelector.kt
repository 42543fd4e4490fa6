/*
 * Stores the tapped upload size in a copied album config, then redraws every row so the binders
 * re-check which item matches.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.UploadSize
import com.drake.brv.BindingAdapter

class UploadSizeSelector(
    private val fragment: AlbumConfigDialogFragment,
    private val adapter: BindingAdapter,
) : (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        // Only uploadSize changes, and the connect and upload modes keep their values.
        fragment.mAlbumConfig = fragment.mAlbumConfig.copy(
            uploadSize = holder.getModel<UploadSize>()
        )
        adapter.notifyDataSetChanged()
    }
}
