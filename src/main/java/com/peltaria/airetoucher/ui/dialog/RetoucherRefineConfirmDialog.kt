/*
 * Shows a bottom sheet where the user picks whether a quick retouch is paid with points
 * (MEITU_POINTS) or with rolls (MEITU_ROLLS). The AiRetoucherStatics argument supplies the
 * balances and the default choice. On confirm, the chosen type, the user role held in the
 * activity-scoped view model and the matching balance decide the outcome: call the registered type
 * callback directly, ask for confirmation first, or show a notice. When an owner has no balance
 * left, the notice offers to open the pricing mini program. Create it with newInstance and
 * register the callback with setTypeCallBack before the user confirms.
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

class RetoucherRefineConfirmDialog :
    BaseBottomSheetDialogFragment(R.layout.dialog_retoucher_quick_confirm) {

    private val mBinding by FragmentViewBindingDelegate(DialogRetoucherQuickConfirmBinding::class.java, this)
    /**
     * The cast needs the argument bundle that newInstance stores. With no arguments, the null
     * result cannot be cast to the non-null type and the first access throws.
     */
    private val mData: AiRetoucherStatics by lazy { arguments?.getSerializable(ARGS_KEY_DATA) as AiRetoucherStatics }

    /**
     * Stays null until setTypeCallBack is called. In that case, the branches that should proceed
     * do nothing, and those branches also never dismiss this sheet.
     */
    private var mOnTypeCallback: ((AiRetoucherQuickType) -> Unit)? = null
    fun setTypeCallBack(callable: (AiRetoucherQuickType) -> Unit) {
        mOnTypeCallback = callable
    }

    private val mViewModel: AiRetoucherConfigViewModel by activityViewModel()
    /**
     * Holds the current selection. It is null until the data's method matches a type or the user
     * taps a row, and confirming while it is null only shows a toast.
     */
    private var mQuickType: AiRetoucherQuickType? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //快速修图时默认的方式
        if (mData.method == AiRetoucherQuickType.MEITU_POINTS.type) {
            mQuickType = AiRetoucherQuickType.MEITU_POINTS
        }
        // If method matches neither type's value, mQuickType stays null, no row is checked and the
        // user must pick one.
        if (mData.method == AiRetoucherQuickType.MEITU_ROLLS.type) {
            mQuickType = AiRetoucherQuickType.MEITU_ROLLS
        }
        // Paints the check icons for the preselected type before any listener can change it.
        initData(mQuickType)
        mBinding.tvSure.setOnClickListener {
            if (mQuickType == null) {
                ToastUtils.showLong(R.string.please_select_retoucher_model)
                return@setOnClickListener
            }
            // This and the points check are separate ifs rather than else-if. That is harmless,
            // because mQuickType holds one value at a time.
            if (mQuickType == AiRetoucherQuickType.MEITU_ROLLS) {
                // An owner with rolls left proceeds at once, and an owner with none is offered the
                // pricing page. Any other role is always asked first: to confirm when rolls
                // remain, or shown a notice that closes the sheet when none remain.
                if (mViewModel.mUserRote == AlbumUserRole.OWNER.id) {
                    if (mData.meituRollCount > 0) {
                        mOnTypeCallback?.invoke(mQuickType!!)
                    } else {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.class_number_not)
                            .setPositive(R.string.confirm) {
                                // Stores true under SP_LAUNCH_WX in shared preferences before
                                // leaving for the mini program. The points branch instead sets a
                                // flag on the view model.
                                SPUtils.getInstance().put("SP_LAUNCH_WX", true)
                                launchMiniProgram("/pages/price/index")
                                dismissAllowingStateLoss()
                            }
                            .setNegative(R.string.cancel) {

                            }
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                    }
                } else {
                    // For example, a non-owner with meituRollCount 3 gets a confirmation whose
                    // positive button invokes the callback. With a count of 0, the notice's only
                    // button closes the sheet.
                    if (mData.meituRollCount > 0) {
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

            // Mirrors the rolls branch but checks meituCount. The owner's purchase button is
            // labelled common_pay, and it marks the view model's mWxTag instead of shared
            // preferences.
            if (mQuickType == AiRetoucherQuickType.MEITU_POINTS) {
                if (mViewModel.mUserRote == AlbumUserRole.OWNER.id) {
                    if (mData.meituCount > 0) {
                        mOnTypeCallback?.invoke(mQuickType!!)
                    } else {
                        BaseAlertDialog.newInstance()
                            .setTitle(R.string.tips)
                            .setMessage(R.string.class_number_not)
                            .setPositive(R.string.common_pay) {
                                // This flag lives on the activity-scoped view model, so it is
                                // shared with other screens using that view model.
                                mViewModel.mWxTag = true
                                launchMiniProgram("/pages/price/index")
                                dismissAllowingStateLoss()
                            }
                            .setNegative(R.string.cancel) {

                            }
                            .show(requireActivity().supportFragmentManager, "tips_dialog")
                    }
                } else {
                    if (mData.meituCount > 0) {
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
        // Closing only dismisses the sheet, and no callback is invoked.
        mBinding.viewTitle.bottomSheetClose.setOnClickListener {
            dismissAllowingStateLoss()
        }


        // Both balances are shown through formatString regardless of which type is selected.
        mBinding.tvNumber.text =
            getString(R.string.pay_type_number_desc, mData.meituCount.formatString())
        mBinding.tvClass.text =
            getString(R.string.pay_type_class_desc, mData.meituRollCount.formatString())
        mBinding.tvTips.text = getString(R.string.select_pay_type_tips_content_r)
        // Tapping a row only changes the selection and its icons. The balance and role checks run
        // only when the confirm button is pressed.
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
     * Keeps the two check icons mutually exclusive. A null type touches neither icon, so they keep
     * whatever the layout set.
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
        private const val ARGS_KEY_DATA: String = "args_key_data"

        /**
         * Wraps the statics in the argument bundle under ARGS_KEY_DATA, which mData later reads
         * lazily. Because the data travels in the arguments, the fragment can be recreated without
         * losing it.
         */
        fun newInstance(statics: AiRetoucherStatics): RetoucherRefineConfirmDialog {
            val fragment = RetoucherRefineConfirmDialog()
            val bundle = Bundle()
            bundle.putSerializable(ARGS_KEY_DATA, statics)
            fragment.arguments = bundle
            return fragment
        }

    }
}
