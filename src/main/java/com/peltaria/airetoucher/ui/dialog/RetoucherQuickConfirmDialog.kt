/*
 * Shows a bottom sheet where the user picks whether a quick retouch is paid with points or with
 * rolls, and checks their balance and album role before passing the choice on. A caller builds it
 * with newInstance, which puts an AiRetoucherStatics into the arguments. The dialog reads that
 * value lazily to get the preselected method and the two counts it displays. Tapping a row sets
 * mQuickType and redraws the check icons through initData. Confirm then branches on type, on the
 * role held in the activity-scoped AiRetoucherConfigViewModel, and on the matching count. A
 * passing case invokes the callback given to setTypeCallBack; the other cases show alert dialogs.
 */
package com.peltaria.airetoucher.ui.dialog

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
import com.peltaria.airetoucher.viewmodel.AiRetoucherConfigViewModel
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.base.BaseBottomSheetDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.ui.wx.launchMiniProgram
import com.peltaria.lib_common.utils.formatString

class RetoucherQuickConfirmDialog :
    BaseBottomSheetDialogFragment(R.layout.dialog_retoucher_quick_confirm) {
    private val mBinding by FragmentViewBindingDelegate(DialogRetoucherQuickConfirmBinding::class.java, this)

    /**
     * Scoped to the host activity, so mUserRote is read from, and mWxTag written to, the same
     * instance the activity and its other fragments share.
     */
    private val mViewModel: AiRetoucherConfigViewModel by activityViewModel()

    companion object {
        private const val ARGS_KEY_DATA = "args_key_data"
        // Passing the statics through arguments rather than a field lets the fragment rebuild them
        // after recreation.
        fun newInstance(statics: AiRetoucherStatics) =
            RetoucherQuickConfirmDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ARGS_KEY_DATA, statics)
                }
            }
    }

    /**
     * Read on first use in onViewCreated, which relies on the arguments set by newInstance.
     */
    private val mData by lazy {
        arguments?.getSerializable(ARGS_KEY_DATA) as AiRetoucherStatics
    }
    /**
     * Stays null until the statics' method matches a type or the user taps a row; confirm refuses
     * to proceed while it is null.
     */
    private var mQuickType: AiRetoucherQuickType? = null

    /**
     * Invoked with a null-safe call, so if setTypeCallBack was never called, the passing cases do
     * nothing visible.
     */
    private var mOnTypeCallback: ((AiRetoucherQuickType) -> Unit)? = null
    fun setTypeCallBack(callable: (AiRetoucherQuickType) -> Unit) {
        mOnTypeCallback = callable
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If method matches neither type, mQuickType stays null and initData leaves both icons as
        // laid out; if it equals ROLLS.type, the rolls row starts checked.
        if (mData.method == AiRetoucherQuickType.POINTS.type) {
            mQuickType = AiRetoucherQuickType.POINTS
        }
        if (mData.method == AiRetoucherQuickType.ROLLS.type) {
            mQuickType = AiRetoucherQuickType.ROLLS
        }
        initData(mQuickType)
        mBinding.tvSure.setOnClickListener {
            if (mQuickType == null) {
                ToastUtils.showLong(R.string.please_select_retoucher_model)
                return@setOnClickListener
            }
            // For rolls, an owner with rollCount 3 gets the callback at once. An owner with
            // rollCount 0 gets an alert offering the price page. A non-owner is asked to confirm
            // first when the count is positive, and only told otherwise when it is zero.
            if (mQuickType == AiRetoucherQuickType.ROLLS) {
                if (mViewModel.mUserRote == AlbumUserRole.OWNER.id) {
                    if (mData.rollCount > 0) {
                        mOnTypeCallback?.invoke(mQuickType!!)
                    } else {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.class_number_not)
                            .setPositive(R.string.confirm) {
                                // The rolls path records the mini-program launch in shared
                                // preferences, while the points path below sets mViewModel.mWxTag
                                // instead.
                                SPUtils.getInstance().put("SP_LAUNCH_WX", true)
                                launchMiniProgram("/pages/price/index")
                                dismissAllowingStateLoss()
                            }
                            .setNegative(R.string.cancel) {

                            }.show(requireActivity().supportFragmentManager, "tips_dialog")
                    }
                } else {
                    if (mData.rollCount > 0) {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.retoucher_pfc_sub_class_z)
                            .setPositive(R.string.confirm) {
                                // This positive action only invokes the callback and does not
                                // dismiss the sheet itself.
                                mOnTypeCallback?.invoke(mQuickType!!)
                            }
                            .setNegative(R.string.cancel) {
                                dismissAllowingStateLoss()
                            }.show(requireActivity().supportFragmentManager, "tips_dialog")
                    } else {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.retoucher_pfc_sub_class_not_c)
                            .setPositive(R.string.confirm) {
                                dismissAllowingStateLoss()
                            }.show(requireActivity().supportFragmentManager, "tips_dialog")
                    }
                }
            }
            /*数量*/
            if (mQuickType == AiRetoucherQuickType.POINTS) {
                // Mirrors the rolls branch using pointCount; the owner's empty-balance alert
                // labels its positive button with common_pay rather than confirm.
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
                            .setNegative(R.string.cancel) {

                            }.show(requireActivity().supportFragmentManager, "tips_dialog")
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
                            }.show(requireActivity().supportFragmentManager, "tips_dialog")
                    } else {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.retoucher_pfc_sub_class_not_z)
                            .setPositive(R.string.confirm) {
                                dismissAllowingStateLoss()
                            }.show(requireActivity().supportFragmentManager, "tips_dialog")
                    }
                }
            }
        }

        mBinding.viewTitle.bottomSheetTitle.text = getString(R.string.pay_confirm)
        mBinding.viewTitle.bottomSheetClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Both counts are shown whatever is selected, so the user sees each balance before
        // choosing.
        mBinding.tvNumber.text = getString(R.string.pay_type_number_desc,mData.pointCount.formatString())
        mBinding.tvClass.text = getString(R.string.pay_type_class_desc,mData.rollCount.formatString())

        // Selecting a row does no balance check; all checks run only when confirm is tapped.
        mBinding.viewNumber.setOnClickListener {
            mQuickType = AiRetoucherQuickType.POINTS
            initData(AiRetoucherQuickType.POINTS)
        }
        mBinding.viewClass.setOnClickListener {
            mQuickType = AiRetoucherQuickType.ROLLS
            initData(AiRetoucherQuickType.ROLLS)
        }
    }

    /**
     * Only updates the two check icons and never touches mQuickType, so callers set the field
     * themselves; a null type changes nothing.
     */
    private fun initData(type: AiRetoucherQuickType?) {
        if (type == AiRetoucherQuickType.POINTS) {
            mBinding.ivNumberCheck.setImageResource(R.drawable.ic_check)
            mBinding.ivClassCheck.setImageResource(R.drawable.ic_uncheck)
        }
        if (type == AiRetoucherQuickType.ROLLS) {
            mBinding.ivNumberCheck.setImageResource(R.drawable.ic_uncheck)
            mBinding.ivClassCheck.setImageResource(R.drawable.ic_check)
        }
    }
}
