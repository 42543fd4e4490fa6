/*
 * Shows an animated GIF from a drawable resource in a small dialog that closes when the edit
 * button is tapped. Its look comes from overriding BaseDialogFragment hooks: a dim value of 0.1,
 * plus a start/end margin and a height given in pt and converted to pixels with AdaptScreenUtils.
 */
package com.peltaria.airetoucher.ui.dialog

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.AdaptScreenUtils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.databinding.DialogPresetPreviewingBinding
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_ui.widget.imageview.ImageLoader

class PresetPreviewingDialog : BaseDialogFragment(R.layout.dialog_preset_previewing) {
    private val mBinding by FragmentViewBindingDelegate(DialogPresetPreviewingBinding::class.java, this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImageLoader.get().loadGifImage(mBinding.ivRendering, R.drawable.ic_rendering)
        mBinding.btnEdit.setOnClickListener {
           // The edit button only closes the dialog and passes nothing back to the caller.
           dismiss()
        }
    }

    override fun getDimAmount(): Float? {
        return .1f
    }

    override fun dialogStartEndMargin(): Int {
        return AdaptScreenUtils.pt2Px(219f)
    }

    override fun dialogHeight(): Int {
        return AdaptScreenUtils.pt2Px(344f)
    }

}
