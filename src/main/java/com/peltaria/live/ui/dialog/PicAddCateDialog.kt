/*
 * Bottom-sheet text entry for a new category name. It opens with the field focused and the soft
 * keyboard requested. A text watcher keeps a remaining-character counter and the confirm button's
 * color in step with the input. Confirm passes non-empty text to the callback from
 * setSelectCallBack before dismissing.
 */
package com.peltaria.live.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.blankj.utilcode.util.ColorUtils
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.live.R
import com.peltaria.live.databinding.DialogAddCateBinding

/**
 * 添加图片分类
 */
class PicAddCateDialog : BaseDialogFragment(R.layout.dialog_add_cate) {

    private var mSelectData: ((String) -> Unit)? = null
    fun setSelectCallBack(callable: (String) -> Unit) {
        this.mSelectData = callable
    }

    companion object {
        private const val ARGS_KEY_DATA = "args_key_data"
        fun newInstance(): PicAddCateDialog {
            val dialog = PicAddCateDialog()
            dialog.arguments = Bundle()
            return dialog
        }
    }

    private val mBinding: DialogAddCateBinding by FragmentViewBindingDelegate(
        DialogAddCateBinding::class.java,
        this
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.etContent.requestFocus()
        val inputManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(mBinding.etContent, InputMethodManager.SHOW_IMPLICIT)
        mBinding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Computed as 30 minus the current length, so 12 characters show 18.
                mBinding.tvCount.text = "${30 - (s?.length ?: 0)}"
                // Dark text marks that a name can be confirmed; light text marks an empty field.
                if ((s?.length ?: 0) > 0) {
                    mBinding.bottomSheetConfirm.setTextColor(ColorUtils.getColor(R.color.text_color))
                } else {
                    mBinding.bottomSheetConfirm.setTextColor(ColorUtils.getColor(R.color.text_color_light))
                }

            }

        })
        mBinding.ivClear.setOnClickListener {
            // Setting empty text also fires afterTextChanged, which resets the counter to 30 and
            // the confirm color to light.
            mBinding.etContent.setText("")
        }
        mBinding.bottomSheetConfirm.setOnClickListener {
            val text = mBinding.etContent.text.toString()
            // Empty input is ignored and the dialog stays open. Text made only of spaces still
            // passes this check.
            if (text.isNotEmpty()) {
                mSelectData?.invoke(text)
                dismissAllowingStateLoss()
            }
        }
        mBinding.bottomSheetClose.setOnClickListener {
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
