/*
 * Shows a bottom sheet where the user picks points or rolls as the payment for a quick retouch,
 * then confirms the choice. The AiRetoucherStatics given to newInstance supplies the starting
 * method and both balances. mQuickType holds the current choice: onViewCreated seeds it from that
 * data, the two row clicks change it, and initData redraws the check icons to match. On confirm,
 * the choice, the user role from the activity-scoped AlbumManagerViewModel and the matching
 * balance decide what happens next: the callback runs at once, runs after a confirmation alert, or
 * a tip alert is shown instead.
 */
package com.peltaria.live.ui.dialog

import android.os.Bundle
import android.view.View
import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiRetoucherStatics
import com.peltaria.airetoucher.databinding.DialogRetoucherQuickConfirmBinding
import com.peltaria.airetoucher.enums.AiRetoucherQuickType
import com.peltaria.airetoucher.enums.AlbumUserRole
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.base.BaseBottomSheetDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.ui.wx.launchMiniProgram
import com.peltaria.lib_common.utils.formatString
import com.peltaria.live.ui.viewmodel.AlbumManagerViewModel

class PicQuickConfirmDialog :
    BaseBottomSheetDialogFragment(R.layout.dialog_retoucher_quick_confirm) {

    companion object {
        private const val ARGS_KEY_DATA = "args_key_data"

        /**
         * Puts statics into the arguments bundle, which mData reads back later, so the data is
         * still there when the framework recreates the fragment.
         */
        fun newInstance(statics: AiRetoucherStatics): PicQuickConfirmDialog {
            return PicQuickConfirmDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ARGS_KEY_DATA, statics)
                }
            }
        }
    }

    private val mBinding by FragmentViewBindingDelegate(DialogRetoucherQuickConfirmBinding::class.java, this)

    private val mViewModel: AlbumManagerViewModel by activityViewModel()

    /**
     * Stays null when the data's method matches neither type and no row has been tapped;
     * confirming in that state only shows a toast.
     */
    private var mQuickType: AiRetoucherQuickType? = null


    /**
     * Read lazily on first use in onViewCreated; the non-null cast needs the dialog to have been
     * built through newInstance.
     */
    private val mData by lazy {
        arguments?.getSerializable(ARGS_KEY_DATA) as AiRetoucherStatics
    }

    private var mOnTypeCallback: ((type: AiRetoucherQuickType) -> Unit)? = null

    /**
     * The callback has to be set before the user confirms, because it is invoked with a safe call
     * and is skipped when unset. The dialog stays open after invoking it.
     */
    fun setTypeCallBack(callable: (type: AiRetoucherQuickType) -> Unit) {
        mOnTypeCallback = callable
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For example, if method equals POINTS.type the points row starts checked; if it equals
        // neither type, mQuickType stays null and both icons keep their layout state.
        if (mData.method == AiRetoucherQuickType.POINTS.type) {
            mQuickType = AiRetoucherQuickType.POINTS

        }

        if (mData.method == AiRetoucherQuickType.ROLLS.type) {
            mQuickType = AiRetoucherQuickType.ROLLS
        }

        initData(mQuickType)

        mBinding.tvSure.setOnClickListener {
            // Returns from the click lambda only, so the rest of the handler is skipped until a
            // type is chosen.
            val type = mQuickType ?: run {
                ToastUtils.showLong(R.string.please_select_retoucher_model)
                return@setOnClickListener
            }

            // Owners with a positive balance go straight to the callback. Owners with zero or less
            // get a top-up alert. Other roles get a confirmation alert before the callback when
            // the balance is positive, and otherwise a tip whose confirm only dismisses. For
            // example, an owner with rollCount 0 sees the top-up alert.
            if (type == AiRetoucherQuickType.ROLLS) {
                if (mViewModel.mUserRote == AlbumUserRole.OWNER.id) {
                    if (mData.rollCount > 0) {
                        mOnTypeCallback?.invoke(mQuickType!!)
                    } else {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.class_number_not)
                            .setPositive(R.string.confirm) {
                                // Stored before the mini program opens; the points branch instead
                                // sets mViewModel.mWxTag at this point.
                                SPUtils.getInstance().put("SP_LAUNCH_WX", true)
                                launchMiniProgram("/pages/price/index")
                                // Closes this sheet as well as the alert, so the user is not
                                // returned to it after the mini program.
                                dismissAllowingStateLoss()
                            }
                            .setNegative(R.string.cancel) {}
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                    }
                } else {
                    if (mData.rollCount > 0) {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.retoucher_pfc_sub_class_z)
                            .setPositive(R.string.confirm) {
                                mOnTypeCallback?.invoke(mQuickType!!)
                            }
                            .setNegative(R.string.cancel) {
                                dismissAllowingStateLoss()
                            }
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                    } else {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.retoucher_pfc_sub_class_not_c)
                            .setPositive(R.string.confirm) {
                                dismissAllowingStateLoss()
                            }
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                    }
                }
            }
            // A separate if rather than an else; mQuickType is not changed between the two checks,
            // so at most one block runs per click.
            if (mQuickType == AiRetoucherQuickType.POINTS) {
                if (mViewModel.mUserRote == AlbumUserRole.OWNER.id) {
                    if (mData.pointCount > 0) {
                        mOnTypeCallback?.invoke(mQuickType!!)
                    } else {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.class_number_not)
                            .setPositive(R.string.common_pay) {
                                mViewModel.mWxTag = true
                                launchMiniProgram("/pages/price/index")
                                dismissAllowingStateLoss()
                            }
                            .setNegative(R.string.cancel) {}
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                    }
                } else {
                    if (mData.pointCount > 0) {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.retoucher_pfc_sub_has_z)
                            .setPositive(R.string.confirm) {
                                mOnTypeCallback?.invoke(mQuickType!!)
                            }
                            .setNegative(R.string.cancel) {
                                dismissAllowingStateLoss()
                            }
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                    } else {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.retoucher_pfc_sub_class_not_z)
                            .setPositive(R.string.confirm) {
                                dismissAllowingStateLoss()
                            }
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                    }
                }
            }

        }

        mBinding.viewTitle.bottomSheetTitle.text = getString(R.string.pay_confirm)

        mBinding.viewTitle.bottomSheetClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Both balances are formatted once at view creation; the labels do not update later,
        // because mData comes from the fixed arguments.
        mBinding.tvNumber.text = getString(R.string.pay_type_number_desc, mData.pointCount.formatString())
        mBinding.tvClass.text = getString(R.string.pay_type_class_desc,mData.rollCount.formatString())

        // Tapping a row replaces the initially seeded choice and moves the check mark, but does
        // not confirm it.
        mBinding.viewNumber.setOnClickListener {
            mQuickType = AiRetoucherQuickType.POINTS
            initData(mQuickType)
        }

        mBinding.viewClass.setOnClickListener {
            mQuickType = AiRetoucherQuickType.ROLLS
            initData(mQuickType)
        }




    }

    /**
     * For a non-null type, sets exactly one of the two icons to checked and the other to
     * unchecked. For null, it changes nothing.
     */
    private fun initData(quickType: AiRetoucherQuickType?) {
        if (quickType == AiRetoucherQuickType.POINTS) {
            mBinding.ivNumberCheck.setImageResource(R.drawable.ic_check)
            mBinding.ivClassCheck.setImageResource(R.drawable.ic_uncheck)
        }

        if (quickType == AiRetoucherQuickType.ROLLS) {
            mBinding.ivNumberCheck.setImageResource(R.drawable.ic_uncheck)
            mBinding.ivClassCheck.setImageResource(R.drawable.ic_check)
        }


    }

}
