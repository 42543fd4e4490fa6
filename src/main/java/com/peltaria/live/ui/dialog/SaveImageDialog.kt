/*
 * Bottom-sheet with Save and Cancel. Save runs the callback from setSelectCallBack and then
 * dismisses, while Cancel or an outside touch only dismisses.
 */
package com.peltaria.live.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.live.R
import com.peltaria.live.databinding.DialogSavePicBinding

/**
 * 保存图片弹窗
 */
class SaveImageDialog : BaseDialogFragment(R.layout.dialog_save_pic) {
    private var mSelectData: (() -> Unit)? = null
    fun setSelectCallBack(callable: () -> Unit) {
        this.mSelectData = callable
    }

    companion object {
        private const val ARGS_KEY_DATA = "args_key_data"
        fun newInstance(): SaveImageDialog {
            val dialog = SaveImageDialog()
            dialog.arguments = Bundle()
            return dialog
        }
    }

    private val mBinding: DialogSavePicBinding by FragmentViewBindingDelegate(
        DialogSavePicBinding::class.java,
        this
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.tvSave.setOnClickListener {
            // The callback runs before dismissal; if none was set, Save just closes the dialog.
            mSelectData?.invoke()
            dismissAllowingStateLoss()

        }
        mBinding.tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun dialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun isCancellableOnTouchOutside(): Boolean {
        return true
    }

    override fun dialogStartEndMargin(): Int {
        return 0
    }
}
