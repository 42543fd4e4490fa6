/*
 * Shows and edits the AI retouching setup for one album, using an activity-scoped MvRx view model
 * shared with the host activity. On view creation it calls registerEventBus, wires the click
 * handlers, subscribes to slices of AiRetoucherState, and then requests the album statics. The
 * preset row opens one of three preset dialogs, chosen by the current retoucher type, and saves
 * the choice through updatePresetType. The retoucher row opens a type picker whose choice becomes
 * a SaveCorrectBean sent to updateCorrectType, sometimes after a confirm dialog. Statics are
 * queried again on an UpdatePresetConfig event, and on resume while mWxTag is set.
 */
package com.peltaria.airetoucher.ui

import android.os.Bundle
import android.view.View
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.SavePreSetBean
import com.peltaria.airetoucher.api.SaveCorrectBean
import com.peltaria.airetoucher.databinding.FragmentAiLiveConfigBinding
import com.peltaria.airetoucher.enums.AiRetoucherQuickType
import com.peltaria.airetoucher.enums.AiRetoucherType
import com.peltaria.airetoucher.ui.dialog.AiRetoucherTypeDialog
import com.peltaria.airetoucher.ui.dialog.PreSetQuickDialog
import com.peltaria.airetoucher.ui.dialog.PreSetQuickNewDialog
import com.peltaria.airetoucher.ui.dialog.PreSetRefineDialog
import com.peltaria.airetoucher.ui.dialog.PresetImportDialog
import com.peltaria.airetoucher.ui.dialog.RetoucherQuickConfirmDialog
import com.peltaria.airetoucher.ui.dialog.RetoucherRefineConfirmDialog
import com.peltaria.airetoucher.viewmodel.AiRetoucherConfigViewModel
import com.peltaria.airetoucher.viewmodel.AiRetoucherState
import com.peltaria.lib_common.event.UpdatePresetConfig
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.formatString
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AiLiveConfigFragment : BaseFragment(R.layout.fragment_ai_live_config) {

    private val mBinding by FragmentViewBindingDelegate(FragmentAiLiveConfigBinding::class.java, this)

    /**
     * Scoped to the activity, so this fragment reads and writes the same view model instance that
     * the host activity and its other fragments use.
     */
    internal val mViewModel: AiRetoucherConfigViewModel by activityViewModel()

    /**
     * Assigned in initViews and used by the showLoading observer in handleState, so initViews must
     * run before handleState.
     */
    private lateinit var mLoadingDialog: MiniLoadingDialog

    /**
     * requireArguments throws when no arguments bundle exists, so the fragment must be built with
     * newInstance; a missing key falls back to an empty string.
     */
    internal val mAlbumId by lazy {
        requireArguments().getString(KEY_ALBUM_ID) ?: ""
    }

    companion object {

        private const val KEY_ALBUM_ID = "KEY_ALBUM_ID"

        /**
         * Puts the album id into the arguments bundle under KEY_ALBUM_ID, which mAlbumId reads
         * lazily later.
         */
        fun newInstance(albumId: String): AiLiveConfigFragment {
            return AiLiveConfigFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ALBUM_ID, albumId)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Subscribes to events before any query starts, so an UpdatePresetConfig posted during
        // setup can trigger onUpdatePresetConfig.
        registerEventBus()

        initViews()
        handleState()

        // Runs after handleState has attached its observers, so the loading flag, failure toast
        // and type updates from this query all reach the UI.
        mViewModel.queryAiRetoucherStatics(mAlbumId)

    }

    private fun initViews() {
        (requireActivity() as AiLiveConfigActivity).mAiRetoucherConfigViewModel = mViewModel
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(requireContext(), getString(R.string.common_loading))

        mBinding.viewPreset.setOnClickListener {
            // 设置按钮
            withState(mViewModel) {
                // The three checks are independent and each matches a single type, so NONE or any
                // other type opens no preset dialog.
                if (it.aiRetoucherType == AiRetoucherType.PFC) {
                    // mAllAlbumSet is force-unwrapped, so tapping before the album set has loaded
                    // throws a NullPointerException; the CX branch below passes it without that
                    // check.
                    val dialog = PreSetQuickDialog.newInstance(
                        mViewModel.mAiParamsBean,
                        mViewModel.mAllAlbumSet!!
                    )
                    // The picked preset is saved with its topicCode, the album id and the provider
                    // taken from the type in the latest state, not the type captured when the
                    // button was tapped.
                    dialog.setSelectCallBack { dataBean ->
                        withState(mViewModel) { state ->
                            val bean = SavePreSetBean().also { bean ->
                                bean.albumId = mAlbumId
                                bean.topicCode = dataBean.topicCode
                                bean.provider = state.aiRetoucherType.type
                            }
                            mViewModel.updatePresetType(bean)
                        }
                    }
                    dialog.show(requireActivity().supportFragmentManager, "PreSetQuickDialog")
                }
                if (it.aiRetoucherType == AiRetoucherType.MT) {
                    val dialog = PreSetRefineDialog.newInstance(
                        mViewModel.mAiParamsBean,
                        mViewModel.mAllAlbumSet!!
                    )
                    // A type of 1 opens the import dialog instead of saving; any other value saves
                    // the picked preset the same way as the PFC branch.
                    dialog.setSelectCallBack { dataBean, type ->
                        if (type == 1) {
                            val importDialog = PresetImportDialog.newInstance()
                            // The imported bean is not used; after an import, all data is reloaded
                            // with initAllData, passing the provider of the type captured when the
                            // button was tapped.
                            importDialog.setSelectCallBack { importBean ->
                                mViewModel.initAllData(mAlbumId, it.aiRetoucherType.type)
                            }
                            // Shown through the activity of the refine dialog, so the import
                            // dialog opens on top while the refine dialog stays on screen.
                            importDialog.show(dialog.requireActivity().supportFragmentManager, "PresetImportDialog")
                        } else {
                            withState(mViewModel) { state ->
                                val bean = SavePreSetBean().also { bean ->
                                    bean.albumId = mAlbumId
                                    bean.topicCode = dataBean.topicCode
                                    bean.provider = state.aiRetoucherType.type
                                }
                                mViewModel.updatePresetType(bean)
                            }

                        }
                    }
                    dialog.show(requireActivity().supportFragmentManager, "PreSetRefineDialog")
                }
                if (it.aiRetoucherType == AiRetoucherType.CX) {
                    val dialog = PreSetQuickNewDialog.newInstance(
                        mViewModel.mAiParamsBean,
                        mViewModel.mAllAlbumSet,
                        mAlbumId
                    )
                    // A null selection saves nothing and only re-queries the statics, for example
                    // to refresh after the dialog changed presets itself.
                    dialog.setSelectCallBack { dataBean ->
                        if (dataBean != null) {
                            withState(mViewModel) { state ->
                                val bean = SavePreSetBean().also { bean ->
                                    bean.albumId = mAlbumId
                                    bean.topicCode = dataBean.topicCode
                                    bean.provider = state.aiRetoucherType.type
                                }
                                mViewModel.updatePresetType(bean)
                            }
                        } else {
                            mViewModel.queryAiRetoucherStatics(mAlbumId)
                        }
                    }
                    dialog.show(requireActivity().supportFragmentManager, "PreSetQuickNewDialog")
                }
            }
        }

        mBinding.tbTitleBar.setLeftClickListener {
            onBackPressed()
        }
    }

    /**
     * ViewModel State 监听
     */
    private fun handleState() {
        // uniqueOnly skips repeated equal values, so the dialog is shown or dismissed once for
        // each real change of showLoading.
        mViewModel.onEach(AiRetoucherState::showLoading, uniqueOnly()) { isShow ->
            if (isShow) {
                mLoadingDialog.show()
            } else {
                mLoadingDialog.dismiss()
            }
        }

        // Only a false value produces a toast; a successful query stays silent.
        mViewModel.onEach(AiRetoucherState::querySuccess, uniqueOnly()) { isSuccess ->
            if (!isSuccess) {
                ToastUtils.showLong(R.string.common_request_fail)
            }
        }

        // This block runs again on every distinct type, so the retoucher click listener is
        // replaced each time and always opens the picker with the current type preselected.
        mViewModel.onEach(AiRetoucherState::aiRetoucherType, uniqueOnly()) { type ->
            mBinding.tvAiRetoucher.text = type.desc

            mBinding.ivNew.visibility = if (type == AiRetoucherType.CX) View.VISIBLE else View.GONE

            // AI精修选择
            mBinding.viewAiRetoucher.setOnClickListener {
                val dialog = AiRetoucherTypeDialog.newInstance(type)
                dialog.setTypeCallBack {
                    when (it) {
                        AiRetoucherType.PFC -> {
                            // If no statics are loaded yet, choosing PFC does nothing and the type
                            // dialog stays open.
                            val dumpResult = mViewModel.mStatics
                            if (dumpResult != null) {
                                val correctMethod = dumpResult.quickCorrect
                                // The confirm dialog appears only when quickCorrect is blank and
                                // flgQuickRollCorrect is false. For example, a null quickCorrect
                                // with flgQuickRollCorrect true saves ROLLS.type directly, and
                                // quickCorrect "x" saves "x".
                                if (correctMethod.isNullOrBlank() && !dumpResult.flgQuickRollCorrect) {
                                    // 类换色未赋值
                                    dialog.dismissAllowingStateLoss()
                                    // The type dialog is dismissed first, and the confirm dialog
                                    // is then shown through that dialog's activity; the method the
                                    // user picks there becomes correctMethod.
                                    val dialogConfirm = RetoucherQuickConfirmDialog.newInstance(dumpResult)
                                    dialogConfirm.setTypeCallBack {
                                        // 更新类型
                                        val bean = SaveCorrectBean().also { bean ->
                                            bean.albumId = mAlbumId
                                            bean.correctMethod = it.type
                                            bean.correctEnable = true
                                        }
                                        mViewModel.updateCorrectType(bean)

                                        dialogConfirm.dismissAllowingStateLoss()
                                    }
                                    dialogConfirm.show(
                                        dialog.requireActivity().supportFragmentManager,
                                        "RetoucherQuickConfirmDialog"
                                    )

                                } else {
                                    // 更新类型
                                    val bean = SaveCorrectBean().also { bean ->
                                        bean.albumId = mAlbumId
                                        bean.correctMethod = correctMethod ?: AiRetoucherQuickType.ROLLS.type
                                        bean.correctEnable = true
                                    }
                                    mViewModel.updateCorrectType(bean)

                                    dialog.dismissAllowingStateLoss()
                                }
                            }
                        }
                        // CX always saves CX_POINTS without looking at the statics, so no confirm
                        // step is needed.
                        AiRetoucherType.CX -> {
                            val bean = SaveCorrectBean().also { bean ->
                                bean.albumId = mAlbumId
                                bean.correctMethod = AiRetoucherQuickType.CX_POINTS.type
                                bean.correctEnable = true
                            }
                            mViewModel.updateCorrectType(bean)

                            dialog.dismissAllowingStateLoss()
                        }
                        // Follows the same rule as PFC, but reads refineCorrect and
                        // flgRefineRollCorrect and falls back to MEITU_ROLLS.
                        AiRetoucherType.MT -> {
                            val dumpResult = mViewModel.mStatics
                            if (dumpResult != null) {
                                val correctMethod = dumpResult.refineCorrect
                                // A blank refineCorrect with flgRefineRollCorrect false means no
                                // method is set yet, so the refine confirm dialog lets the user
                                // choose one.
                                if (correctMethod.isNullOrBlank() && !dumpResult.flgRefineRollCorrect) {
                                    // 类换色未赋值
                                    dialog.dismissAllowingStateLoss()
                                    val dialogConfirm = RetoucherRefineConfirmDialog.newInstance(dumpResult)
                                    dialogConfirm.setTypeCallBack {
                                        // 更新类型
                                        val bean = SaveCorrectBean().also { bean ->
                                            bean.albumId = mAlbumId
                                            bean.correctMethod = it.type
                                            bean.correctEnable = true
                                        }
                                        mViewModel.updateCorrectType(bean)

                                        dialogConfirm.dismissAllowingStateLoss()
                                    }
                                    dialogConfirm.show(
                                        dialog.requireActivity().supportFragmentManager,
                                        "RetoucherRefineConfirmDialog"
                                    )
                                } else {
                                    // 更新类型
                                    val bean = SaveCorrectBean().also { bean ->
                                        bean.albumId = mAlbumId
                                        bean.correctMethod = correctMethod ?: AiRetoucherQuickType.MEITU_ROLLS.type
                                        bean.correctEnable = true
                                    }
                                    mViewModel.updateCorrectType(bean)

                                    dialog.dismissAllowingStateLoss()
                                }
                            }
                        }
                        else -> {
                            // Any other choice, NONE included, turns correction off by sending
                            // correctEnable false without a correctMethod.
                            val bean = SaveCorrectBean().also { bean ->
                                bean.albumId = mAlbumId
                                bean.correctEnable = false
                            }
                            mViewModel.updateCorrectType(bean)

                            dialog.dismissAllowingStateLoss()
                        }
                    }
                }
                dialog.show(requireActivity().supportFragmentManager, "AiRetoucherTypeDialog")
            }

            // With no retoucher selected, the preset row is disabled and its two labels are greyed
            // out; any other type restores the normal text color.
            if (type == AiRetoucherType.NONE) {
                mBinding.viewPreset.isEnabled = false
                mBinding.tvParamsSettingT.setTextColor(ColorUtils.getColor(R.color.color_ccc))
                mBinding.tvParamsSetting.setTextColor(ColorUtils.getColor(R.color.color_ccc))
            } else {
                mBinding.viewPreset.isEnabled = true
                mBinding.tvParamsSetting.setTextColor(ColorUtils.getColor(R.color.text_color))
                mBinding.tvParamsSettingT.setTextColor(ColorUtils.getColor(R.color.text_color))
            }

            // Tips are visible only for PFC and MT, although the tip text below is updated for
            // every type.
            mBinding.tvTips.visibility = if (type == AiRetoucherType.PFC || type == AiRetoucherType.MT) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Statics come from a view model field, not from the observed state, so the tips
            // reflect whatever statics are loaded when the type emission arrives.
            val statics = mViewModel.mStatics

            // ROLLS and MEITU_ROLLS use the class-count message, and POINTS and MEITU_POINTS use
            // the number message, each filled from its own counter; a method matching none of the
            // four leaves the previous text in place.
            if (statics?.method == AiRetoucherQuickType.ROLLS.type) {
                mBinding.tvTips.text =
                    getString(R.string.ai_retoucher_tips_class, statics.rollCount.formatString())
            }
            if (statics?.method == AiRetoucherQuickType.POINTS.type) {
                mBinding.tvTips.text =
                    getString(R.string.ai_retoucher_tips_number, statics.pointCount.formatString())
            }
            if (statics?.method == AiRetoucherQuickType.MEITU_POINTS.type) {
                mBinding.tvTips.text =
                    getString(R.string.ai_retoucher_tips_number, statics.meituCount.formatString())
            }
            if (statics?.method == AiRetoucherQuickType.MEITU_ROLLS.type) {
                mBinding.tvTips.text =
                    getString(R.string.ai_retoucher_tips_class, statics.meituRollCount.formatString())
            }
        }

        // Shows the current preset name; uniqueOnly skips repeated equal values.
        mViewModel.onEach(AiRetoucherState::myPreSet, uniqueOnly()) { text ->
            mBinding.tvParamsSetting.text = text
        }
    }

    /**
     * Delivered on the main thread, so the query it starts and the UI updates that follow run on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePresetConfig(event: UpdatePresetConfig) {
        mViewModel.queryAiRetoucherStatics(mAlbumId)
    }

    override fun onResume() {
        super.onResume()
        // mWxTag acts as a one-shot flag: it is cleared after the query, so later resumes do not
        // query again until the flag is set once more.
        if (mViewModel.mWxTag) {
            mViewModel.queryAiRetoucherStatics(mAlbumId)
            mViewModel.mWxTag = false
        }
    }

}
