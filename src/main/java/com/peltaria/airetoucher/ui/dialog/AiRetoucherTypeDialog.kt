/*
 * Shows a bottom sheet where the user picks one AiRetoucherType from a fixed list of four,
 * starting with the type passed to newInstance. The current choice lives in mSelect: tapping a row
 * replaces it and rebinds the list so the check mark moves. The confirm button hands mSelect to
 * the callback set through setTypeCallBack, and the close button dismisses the sheet.
 */
package com.peltaria.airetoucher.ui.dialog

import android.os.Bundle
import android.view.View
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.databinding.DialogAiRetoucherTypeBinding
import com.peltaria.airetoucher.databinding.ItemAiRetoucherModeBinding
import com.peltaria.airetoucher.enums.AiRetoucherType
import com.peltaria.lib_common.ui.base.BaseBottomSheetDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.drake.brv.utils.addType
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup

class AiRetoucherTypeDialog : BaseBottomSheetDialogFragment(R.layout.dialog_ai_retoucher_type) {
    private val mBinding: DialogAiRetoucherTypeBinding by FragmentViewBindingDelegate(DialogAiRetoucherTypeBinding::class.java, this)
    /**
     * Stays null until setTypeCallBack is called, and while it is null the confirm tap does
     * nothing.
     */
    private var mOnTypeCallback: ((type: AiRetoucherType) -> Unit)? = null
    private var mSelect: AiRetoucherType = AiRetoucherType.NONE

    companion object {
        private const val ARGS_KEY_TYPE = "args_key_type"

        fun newInstance(type: AiRetoucherType): AiRetoucherTypeDialog {
            val f = AiRetoucherTypeDialog()
            val args = Bundle()
            args.putSerializable(ARGS_KEY_TYPE, type)
            f.arguments = args
            return f
        }
    }

    fun setTypeCallBack(callable: (type: AiRetoucherType) -> Unit) {
        mOnTypeCallback = callable
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog must be created through newInstance, because without the argument this
        // non-null cast throws.
        mSelect = arguments?.getSerializable(ARGS_KEY_TYPE) as AiRetoucherType
        mBinding.recycler.linear().setup {
            addType<AiRetoucherType>(R.layout.item_ai_retoucher_mode)
            onBind {
                val binding = getBinding<ItemAiRetoucherModeBinding>()
                val data = getModel<AiRetoucherType>()
                binding.tvName.text = data.desc
                if (data == mSelect) {
                    binding.ivCheck.setImageResource(R.drawable.ic_check)
                } else {
                    binding.ivCheck.setImageResource(R.drawable.ic_uncheck)
                }
                // Only the row whose type matches CX's type shows the new badge.
                binding.ivNew.visibility = if (data.type == AiRetoucherType.CX.type) View.VISIBLE else View.GONE
                binding.viewContent.setOnClickListener {
                    mSelect = data
                    // Rebinds every row so the old selection's icon turns back to unchecked and
                    // the tapped row gets the check.
                    notifyDataSetChanged()
                }
            }
        }.models = arrayListOf<AiRetoucherType>().apply {
            add(AiRetoucherType.NONE)
            add(AiRetoucherType.PFC)
            add(AiRetoucherType.MT)
            add(AiRetoucherType.CX)
        }
        mBinding.tvSure.setOnClickListener {
            // Reports the current choice without dismissing the sheet.
            mOnTypeCallback?.invoke(mSelect)
        }
        mBinding.viewTitle.bottomSheetTitle.text = getString(R.string.ai_retoucher)
        mBinding.viewTitle.bottomSheetClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
