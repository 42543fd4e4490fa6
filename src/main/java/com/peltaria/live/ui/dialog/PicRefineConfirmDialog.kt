/*
 * Shows a bottom sheet that asks the user to choose between the MEITU_POINTS and MEITU_ROLLS
 * retouching types, based on an AiRetoucherStatics passed in its arguments. The selection starts
 * from the statics' method and can then be changed by tapping either row. On Sure, the choice is
 * checked against the album role held in the activity-scoped AlbumManagerViewModel and against the
 * remaining count for that type. Depending on the result, it calls the registered callback
 * directly, asks for confirmation first, offers the price mini program, or only shows a notice.
 * setTypeCallBack should be called before the user can press Sure, or allowed choices go nowhere.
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

/**
 * 选择AI修片类型的弹窗
 */
class PicRefineConfirmDialog : BaseBottomSheetDialogFragment(R.layout.dialog_retoucher_quick_confirm) {

    /**
     * Set through setTypeCallBack and invoked with the chosen type only on an allowed path; while
     * null, those paths do nothing visible.
     */
    private var mOnTypeCallback: ((type: AiRetoucherQuickType) -> Unit)? = null
    /**
     * Current selection; it stays null until mData.method matches one of the two types or the user
     * taps a row, and Sure refuses to proceed while it is null.
     */
    private var mQuickType: AiRetoucherQuickType? = null

    private val mBinding by FragmentViewBindingDelegate(DialogRetoucherQuickConfirmBinding::class.java, this)
    private val mViewModel: AlbumManagerViewModel by activityViewModel()
    /**
     * Read lazily from the arguments written by newInstance; the non-null cast throws if the
     * dialog was built without them, so create it only through newInstance.
     */
    private val mData by lazy { arguments?.getSerializable(ARGS_KEY_DATA) as AiRetoucherStatics }

    fun setTypeCallBack(callable: (type: AiRetoucherQuickType) -> Unit) {
        mOnTypeCallback = callable
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Preselects from the statics' method; if the method matches neither type, mQuickType
        // stays null and neither check icon is changed.
        if (mData.method == AiRetoucherQuickType.MEITU_POINTS.type) {
            mQuickType = AiRetoucherQuickType.MEITU_POINTS
        }
        if (mData.method == AiRetoucherQuickType.MEITU_ROLLS.type) {
            mQuickType = AiRetoucherQuickType.MEITU_ROLLS
        }
        initData(mQuickType)
        // Decision order is selected type, then role (owner or not), then remaining balance for
        // that type; the two type blocks are independent ifs and at most one matches.
        mBinding.tvSure.setOnClickListener {
            if (mQuickType == null) {
                ToastUtils.showLong(R.string.please_select_retoucher_model)
                return@setOnClickListener
            }
            if (mQuickType == AiRetoucherQuickType.MEITU_ROLLS) {
                // An owner with any rolls left, for example meituRollCount 3, gets the callback at
                // once; with 0 the owner is offered the price page instead, and this sheet stays
                // open either way.
                if (mViewModel.mUserRote == AlbumUserRole.OWNER.id) {
                    if (mData.meituRollCount > 0) {
                        mOnTypeCallback?.invoke(mQuickType!!)
                    } else {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.class_number_not)
                            .setPositive(R.string.confirm) {
                                // The flag is written before the mini program opens, and the sheet
                                // is then dismissed.
                                SPUtils.getInstance().put("SP_LAUNCH_WX", true)
                                launchMiniProgram("/pages/price/index")
                                dismissAllowingStateLoss()
                            }
                            .setNegative(R.string.cancel) { }
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                    }
                } else {
                    // A non-owner with rolls left must confirm in an extra alert before the
                    // callback runs; cancelling that alert also closes this sheet.
                    if (mData.meituRollCount > 0) { //时长是否还有剩余
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.retoucher_pfc_sub_class_z_r)
                            .setPositive(R.string.confirm) {
                                mOnTypeCallback?.invoke(mQuickType!!)
                            }
                            .setNegative(R.string.cancel) {
                                dismissAllowingStateLoss()
                            }
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                    } else {
                        // A non-owner with no rolls left only sees a notice, and confirming it
                        // just closes the sheet.
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.retoucher_pfc_sub_class_not_c_r)
                            .setPositive(R.string.confirm) {
                                dismissAllowingStateLoss()
                            }
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                    }
                }
            }

            // Same structure as the rolls block but keyed on meituCount; the owner's purchase
            // button uses the common_pay label and sets mViewModel.mWxTag instead of writing a
            // preference.
            if (mQuickType == AiRetoucherQuickType.MEITU_POINTS) {
                if (mViewModel.mUserRote == AlbumUserRole.OWNER.id) {
                    if (mData.meituCount > 0) {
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
                            .setNegative(R.string.cancel) { }
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                    }
                } else {
                    if (mData.meituCount > 0) { //数量是否还有剩余
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.retoucher_pfc_sub_has_z_r)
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
                            .setMessage(R.string.retoucher_pfc_sub_class_not_z_r)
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
        // Both balances are shown regardless of which type is selected, formatted via formatString
        // into the type description strings.
        mBinding.tvNumber.text = getString(R.string.pay_type_number_desc, mData.meituCount.formatString())
        mBinding.tvClass.text = getString(R.string.pay_type_class_desc, mData.meituRollCount.formatString())
        mBinding.tvTips.text = getString(R.string.select_pay_type_tips_content_r)
        // Tapping a row only changes the selection and its icons; nothing is reported until Sure
        // is pressed.
        mBinding.viewNumber.setOnClickListener {
            mQuickType = AiRetoucherQuickType.MEITU_POINTS
            initData(mQuickType)
        }
        mBinding.viewClass.setOnClickListener {
            mQuickType = AiRetoucherQuickType.MEITU_ROLLS
            initData(mQuickType)
        }
    }

    /**
     * Shows the check icon on the selected row and the uncheck icon on the other; a null type
     * leaves both icons as they already were.
     */
    private fun initData(quickType: AiRetoucherQuickType?) {
        if (quickType == AiRetoucherQuickType.MEITU_POINTS) {
            mBinding.ivNumberCheck.setImageResource(R.drawable.ic_check)
            mBinding.ivClassCheck.setImageResource(R.drawable.ic_uncheck)
        }
        if (quickType == AiRetoucherQuickType.MEITU_ROLLS) {
            mBinding.ivNumberCheck.setImageResource(R.drawable.ic_uncheck)
            mBinding.ivClassCheck.setImageResource(R.drawable.ic_check)
        }
    }

    companion object {
        private const val ARGS_KEY_DATA = "args_key_data"

        /**
         * Stores the statics as a Serializable under ARGS_KEY_DATA so that mData can read it back
         * after the fragment is created.
         */
        fun newInstance(statics: AiRetoucherStatics): PicRefineConfirmDialog {
            return PicRefineConfirmDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ARGS_KEY_DATA, statics)
                }
            }
        }
    }
}
