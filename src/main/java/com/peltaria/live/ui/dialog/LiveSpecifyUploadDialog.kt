/*
 * Bottom-sheet choice between two upload types, held in mType as 0 or 1, with a check icon marking
 * the current one. Tapping either row changes mType and redraws the icons through updateView.
 * Confirm passes mType to the callback from setSelectCallBack and then dismisses. Cancel, close
 * and an outside touch dismiss without calling it.
 */
package com.peltaria.live.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.live.R
import com.peltaria.live.databinding.DialogLiveSpecifyUploadBinding

/**
 * 指定上传类型
 */
class LiveSpecifyUploadDialog : BaseDialogFragment(R.layout.dialog_live_specify_upload) {
    /**
     * Must be set before the dialog is shown; if it is still null, Confirm just dismisses.
     */
    private var mSelectData: ((Int) -> Unit)? = null
    fun setSelectCallBack(callable: (Int) -> Unit) {
        this.mSelectData = callable
    }

    companion object {
        private const val ARGS_KEY_DATA = "args_key_data"
        fun newInstance(): LiveSpecifyUploadDialog {
            val dialog = LiveSpecifyUploadDialog()
            dialog.arguments = Bundle()
            return dialog
        }
    }

    private val mBinding: DialogLiveSpecifyUploadBinding by FragmentViewBindingDelegate(
        DialogLiveSpecifyUploadBinding::class.java,
        this
    )

    /**
     * Starts at 0, so the first option is pre-selected when the dialog opens. Only the two row
     * listeners change it.
     */
    private var mType = 0;//type=0 待上架，type=1 今日新上传
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateView()
        mBinding.viewTitle.bottomSheetTitle.text = getString(R.string.specify_upload)
        mBinding.viewTitle.bottomSheetClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        mBinding.viewUnUpload.setOnClickListener {
            mType = 0
            updateView()
        }
        mBinding.viewTodayUpload.setOnClickListener {
            mType = 1
            updateView()
        }
        mBinding.tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        mBinding.tvConfirm.setOnClickListener {
            mSelectData?.invoke(mType)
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

    /**
     * Resets both icons to unselected first, so exactly one ends up selected for 0 or 1. For
     * example, after a tap on the second row mType is 1 and only ivTodayUpload shows the selected
     * drawable.
     */
    private fun updateView() {
        //type=0 待上架，type=1 今日新上传
        mBinding.ivUnUpload.setImageResource(R.drawable.ic_filter_select)
        mBinding.ivTodayUpload.setImageResource(R.drawable.ic_filter_select)

        if (mType == 0) {
            mBinding.ivUnUpload.setImageResource(R.drawable.ic_filter_selected)
        }
        if (mType == 1) {
            mBinding.ivTodayUpload.setImageResource(R.drawable.ic_filter_selected)
        }
    }
}
