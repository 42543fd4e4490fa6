/*
 * Handles a click on a connect-mode item by storing the clicked connect mode in the fragment's
 * config together with a reset upload mode. It then reloads the upload-mode list and refreshes
 * both adapters so the screen matches the new config.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.bean.UploadMode
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.models

private class UploadModeClickHandler(
    private val fragment: SnapshotLiveConfigDialogFragment,
    private val bindingAdapter: BindingAdapter
) : (BindingAdapter.BindingViewHolder, Int) -> Unit {
    /**
     * Throws IndexOutOfBoundsException when getUploadModeList() is empty and ClassCastException
     * when the clicked model is not a ConnectMode.
     */
    override fun invoke(viewHolder: BindingAdapter.BindingViewHolder, position: Int) {
        // Switching the connect mode resets the upload mode to the first entry
        fragment.mSnapshotLiveConfig = fragment.mSnapshotLiveConfig.copy(
            uploadMode = fragment.getUploadModeList()[0] as UploadMode,
            connectMode = viewHolder.getModel() as ConnectMode
        )
        fragment.mBinding.rvUploadMode.models = fragment.getUploadModeList()
        bindingAdapter.notifyDataSetChanged()
        fragment.mBinding.rvUploadMode.adapter?.notifyDataSetChanged()
    }
}
