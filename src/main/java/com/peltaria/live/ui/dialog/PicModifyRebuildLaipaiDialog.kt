/*
 * A bottom dialog for picking one preset topic and one rebuild method for a batch of
 * already-selected album images, then sending a single rebuild request through the activity-scoped
 * AlbumManagerViewModel. On view creation it starts two independent loads: preset topics, shown
 * behind a loading dialog, and rebuild methods. Item clicks write the shared fields mSelectTopic
 * and mRebuildMethod, and each list redraws itself to show which item is selected. The confirm
 * button reads both fields, checks the remaining quota for the two paid method types, and then
 * either shows a notice dialog or submits the request, posts a list-refresh event and closes.
 */
package com.peltaria.live.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.ColorUtils
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.data.AlbumListRefreshEvent
import com.peltaria.airetoucher.databinding.ItemPresetQuickBinding
import com.peltaria.airetoucher.enums.AiRetoucherQuickType
import com.peltaria.airetoucher.enums.AlbumUserRole
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.ui.wx.launchMiniProgram
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.live.R
import com.peltaria.live.bean.ImageManagerListBean
import com.peltaria.live.bean.ImageRebuildModelItem
import com.peltaria.live.bean.ImageRebuildModelReq
import com.peltaria.live.databinding.DialogModifyRebuildLaipaiBinding
import com.peltaria.live.databinding.ItemRebuildModelBinding
import com.peltaria.live.ui.viewmodel.AlbumManagerViewModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.drake.brv.utils.staggered
import org.greenrobot.eventbus.EventBus

/**
 * 来拍图片批量修复
 */
class PicModifyRebuildLaipaiDialog : BaseDialogFragment(R.layout.dialog_modify_rebuild_laipai) {

    private val mBinding by FragmentViewBindingDelegate(DialogModifyRebuildLaipaiBinding::class.java, this)
    private val mViewModel: AlbumManagerViewModel by activityViewModel()

    private var mSelectData: (() -> Unit)? = null

    fun setSelectCallBack(callable: () -> Unit) {
        mSelectData = callable
    }

    /**
     * Read lazily so the bundle attached in newInstance is in place by first access.
     */
    private val mAlbumId by lazy { arguments?.getString(ARGS_KEY_DATA) ?: "" }
    private val mModeId by lazy { arguments?.getString("mode_id") ?: "" }
    /**
     * The selected images. Their count feeds the header label, the quota comparisons and the list
     * of ids sent in the request. Falls back to an empty list when the argument is absent.
     */
    private val mSelectList by lazy {
        arguments?.getParcelableArrayList<ImageManagerListBean>(
            "args_key_list"
        ) ?: arrayListOf()
    }

    /**
     * Sentinel topic code. Choosing it skips the quota checks and sends clearCorrect = true
     * instead of a normal preset.
     */
    private val REMOVE_PRESET_STRING = "CLEAR_CORRECT";
    var mSelectTopic: String? = null
    var mRebuildMethod: String? = null
    /**
     * Created in onViewCreated before any listener below is registered, so every click handler
     * finds it initialised.
     */
    lateinit var mLoadingDialog: MiniLoadingDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(
            requireContext(),
            getString(R.string.common_loading)
        )
        mLoadingDialog.show()
        mBinding.tvSelectContent.text =
            getString(R.string.live_ai_fix_select_pic, "${mSelectList.size}")

        // The callback hides the loading dialog and fills the grid from getFixJData. It depends on
        // getPresetCateLaipai having filled mViewModel.mAllAlbumSetJ by the time it calls back.
        mViewModel.getPresetCateLaipai(mAlbumId) {
            mLoadingDialog.dismiss()
            mBinding.recyclerPreset.models = getFixJData()
        }
        mBinding.recyclerPreset.staggered(2).setup {
            addType<AlbumPreSetBean>(com.peltaria.airetoucher.R.layout.item_preset_quick)
            onBind {
                val binding = getBinding<ItemPresetQuickBinding>()
                val model = getModel<AlbumPreSetBean>()
                binding.tvName.text = model.topicName
                // The selected topic gets the highlighted background. Other items are drawn
                // normally when operable, or with the faded background and text when not.
                if (model.topicCode == mSelectTopic) {
                    binding.viewContent.setBackgroundResource(com.peltaria.airetoucher.R.drawable.bg_white_corner16_rect_select_l)
                } else {
                    if (model.canOperate) {
                        binding.viewContent.setBackgroundResource(com.peltaria.airetoucher.R.drawable.bg_white_corner16_rect)
                        binding.tvName.setTextColor(ColorUtils.getColor(R.color.color_222222))
                    } else {
                        binding.viewContent.setBackgroundResource(com.peltaria.airetoucher.R.drawable.bg_white_corner16_rect_40)
                        binding.tvName.setTextColor(ColorUtils.getColor(R.color.color_222222_40))
                    }
                }
                // Clicks on non-operable topics are ignored. A full notifyDataSetChanged is needed
                // so the previously highlighted item is redrawn unselected.
                binding.viewContent.setOnClickListener {
                    if (model.canOperate) {
                        mSelectTopic = model.topicCode
                        notifyDataSetChanged()
                    }
                }
            }
        }

        mBinding.recyclerModel.linear().setup {
            addType<ImageRebuildModelItem>(R.layout.item_rebuild_model)

            onBind {
                val binding = getBinding<ItemRebuildModelBinding>()
                val model = getModel<ImageRebuildModelItem>()
                binding.tvName.text = model.desc
                // Radio-style icon: only the row whose correct_method equals mRebuildMethod shows
                // the selected drawable.
                if (model.correct_method == mRebuildMethod) {
                    binding.ivIcon.setBackgroundResource(R.drawable.ic_filter_selected)
                } else {
                    binding.ivIcon.setBackgroundResource(R.drawable.ic_filter_select)
                }
                binding.item.setOnClickListener {
                    updateRebuildType(model)
                }
            }
        }
        mBinding.tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        mBinding.tvSure.setOnClickListener {
            val models = mBinding.recyclerModel.models
            // With no method rows (null or empty, for example before picRebuildModel returns), the
            // method comes from mViewModel.mStatics?.method and may still be null. With rows
            // present, the user must have tapped one.
            if (models.isNullOrEmpty()) {
                mRebuildMethod = mViewModel.mStatics?.method
            } else {
                if (mRebuildMethod == null) {
                    toast(R.string.please_select)
                    return@setOnClickListener
                }
            }
            // Copied into a local so it smart-casts to non-null for the request below.
            val topic = mSelectTopic
            if (topic == null) {
                //请选择
                toast(R.string.please_select)
                return@setOnClickListener
            }
            if (topic != REMOVE_PRESET_STRING) {
                if (mRebuildMethod == AiRetoucherQuickType.MEITU_SMALL_POINTS.type) {
                    // The quota is a Double compared with the image count. Example:
                    // meituSmallCount 3.0 with 5 images gives 3 < 5, and because 3 is not zero the
                    // tip shows "3" with the laipai texts. A count of 0.0 or a missing mStatics
                    // shows the generic tip with an empty title. Both paths stop the submission.
                    if ((mViewModel.mStatics?.meituSmallCount
                            ?: 0.0) < mSelectList.size
                    ) {
                        if ((mViewModel.mStatics?.meituSmallCount ?: 0.0).toInt() == 0) {
                            val tip =
                                getString(R.string.live_image_rebuild_number_tip2)
                            showTips("", tip)
                            return@setOnClickListener
                        } else {
                            val selectText =
                                getString(
                                    R.string.live_image_rebuild_number_tip_laipai,
                                    "${(mViewModel.mStatics?.meituSmallCount ?: 0.0).toInt()}"
                                )
                            val tip =
                                getString(R.string.live_image_rebuild_number_tip_laipai2)
                            showTips(selectText, tip)
                            return@setOnClickListener
                        }
                    }
                }
                // Same quota rule as above, applied to meituCount for MEITU_POINTS.
                if (mRebuildMethod == AiRetoucherQuickType.MEITU_POINTS.type) {
                    if ((mViewModel.mStatics?.meituCount
                            ?: 0.0) < mSelectList.size
                    ) {
                        if ((mViewModel.mStatics?.meituCount ?: 0.0).toInt() == 0) {
                            val tip =
                                getString(R.string.live_image_rebuild_number_tip2)
                            showTips("", tip)
                            return@setOnClickListener
                        } else {
                            val selectText =
                                getString(
                                    R.string.live_image_rebuild_number_tip_laipai,
                                    "${(mViewModel.mStatics?.meituCount ?: 0.0).toInt()}"
                                )
                            val tip =
                                getString(R.string.live_image_rebuild_number_tip_laipai2)
                            showTips(selectText, tip)
                            return@setOnClickListener
                        }
                    }
                }
            }

            val selectIds: MutableList<String> = mutableListOf()
            mSelectList.forEach {
                selectIds.add(it.enc_content_id)
            }
            // Only the clear sentinel sends true; every other topic sends null rather than false.
            val clearCorrect = if (mSelectTopic == REMOVE_PRESET_STRING) true else null
            val params = ImageRebuildModelReq(
                mRebuildMethod,
                mAlbumId,
                topic,
                selectIds, clearCorrect
            )
            mLoadingDialog.show()
            // Success shows the start toast (except when clearing), posts AlbumListRefreshEvent so
            // list screens reload, then closes. Failure shows a toast and also closes, so the
            // dialog never stays open after a request.
            mViewModel.rebuildPreset(params) {
                mLoadingDialog.dismiss()
                if (it) {
                    if (clearCorrect != true) {
                        toast(R.string.live_start_rebuild)
                    }
                    EventBus.getDefault().post(AlbumListRefreshEvent())
                    dismissAllowingStateLoss()
                } else {
                    toast(R.string.common_request_fail)
                    dismissAllowingStateLoss()
                }
            }
        }

        // Loads independently of the presets. A null result is treated as an empty list, and the
        // method section header is hidden when there is nothing to choose.
        mViewModel.picRebuildModel(mAlbumId) {
            val list = arrayListOf<ImageRebuildModelItem>()
            it?.let {
                list.addAll(it)
            }
            mBinding.recyclerModel.models = list
            mBinding.tvPreset.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Stores the tapped method and redraws every row so that only the matching row shows the
     * selected icon.
     */
    fun updateRebuildType(item: ImageRebuildModelItem) {
        mRebuildMethod = item.correct_method
        mBinding.recyclerModel.adapter?.notifyDataSetChanged()
    }


    /**
     * Owners get a dialog with the caller's title and content, plus a buy button that opens the
     * mini program price page and closes this dialog. Other roles get a fixed message with only an
     * acknowledge button, and the content argument is not shown.
     */
    private fun showTips(title: String, content: String) {
        if (mViewModel.mUserRote == AlbumUserRole.OWNER.id) {
            BaseAlertDialog.newInstance()
                .setTitle(title)
                .setMessage(content)
                .setPositive(R.string.common_go_buy) {
                    launchMiniProgram("/pages/price/index")
                    dismissAllowingStateLoss()
                }
                .setNegative(R.string.cancel) {
                }
                .show(requireActivity().supportFragmentManager, "tips_dialog")

        } else {
            BaseAlertDialog.newInstance()
                .setTitle(title)
                .setMessage(R.string.live_image_rebuild_number_tip3)
                .setPositive(R.string.i_know) {}
                .show(requireActivity().supportFragmentManager, "tips_dialog")

        }
    }

    /**
     * Only presets flagged isShow reach the grid. The order of the view model's list is kept.
     */
    fun getFixJData(): List<AlbumPreSetBean> {
        return mViewModel.mAllAlbumSetJ.filter { it.isShow }
    }

    /**
     * Shown at the bottom with no side margin, and it can be dismissed by touching outside.
     */
    override fun isCancellableOnTouchOutside(): Boolean = true
    override fun dialogGravity(): Int = Gravity.BOTTOM
    override fun dialogStartEndMargin(): Int = 0


    companion object {
        private const val ARGS_KEY_DATA = "args_key_data"

        /**
         * Builds the argument bundle read by the lazy fields: the album id under ARGS_KEY_DATA,
         * plus the image list and mode id under literal keys that must match those used in the
         * lazy readers.
         */
        fun newInstance(
            list: ArrayList<ImageManagerListBean>,
            albumId: String,
            modeId: String
        ): PicModifyRebuildLaipaiDialog {
            return PicModifyRebuildLaipaiDialog().also {
                it.arguments = Bundle().apply {
                    putString(ARGS_KEY_DATA, albumId)
                    putParcelableArrayList("args_key_list", list)
                    putString("mode_id", modeId)
                }
            }
        }
    }
}
