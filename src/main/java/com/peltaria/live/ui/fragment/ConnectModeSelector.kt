/*
 * Handles a tap on a connect-mode row by storing the tapped mode in a copied album config. It then
 * reloads the upload-mode list and refreshes both lists so their selection highlights are redrawn.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.ConnectMode
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.setModels

class ConnectModeSelector(
    private val fragment: AlbumConfigDialogFragment,
    private val adapter: BindingAdapter,
) : (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        // Switching the connect mode resets the upload mode to the first option
        fragment.mAlbumConfig = fragment.mAlbumConfig.copy(
            connectMode = holder.getModel<ConnectMode>(),
            uploadMode = fragment.getUploadModeList()[0],
        )
        fragment.mBinding.rvUploadMode.setModels(fragment.getUploadModeList())
        // A full refresh is needed because the binders compare each row against mAlbumConfig, so
        // the previously selected row must be redrawn too.
        adapter.notifyDataSetChanged()
        fragment.mBinding.rvUploadMode.adapter?.notifyDataSetChanged()
    }
}
