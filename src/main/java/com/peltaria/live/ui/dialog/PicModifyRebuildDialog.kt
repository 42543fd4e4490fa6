/*
 * A bottom-anchored dialog lets the user choose a rebuild model and then a preset topic for a
 * batch of album images, and sends one rebuild request for all of them. On creation it shows a
 * loading dialog and asks the activity-scoped view model for preset categories and for the model
 * list. The first row of the model list is a restore entry built locally. Tapping a model checks
 * the quota counts in the view model against the selection size. If the check passes, the preset
 * grid is filled from getFixQData or getFixJData. Both adapters and the confirm button read the
 * selected model and topic, and a successful request posts a refresh event, runs the callback and
 * dismisses the dialog.
 */
package com.peltaria.live.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.airbnb.mvrx.activityViewModel
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.data.AlbumListRefreshEvent
import com.peltaria.airetoucher.databinding.ItemPresetQuickBinding
import com.peltaria.airetoucher.enums.AiRetoucherQuickType
import com.peltaria.airetoucher.enums.AiRetoucherType
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.live.R
import com.peltaria.live.bean.ImageManagerListBean
import com.peltaria.live.bean.ImageRebuildModelItem
import com.peltaria.live.bean.ImageRebuildModelReq
import com.peltaria.live.databinding.DialogModifyRebuildBinding
import com.peltaria.live.databinding.ItemRebuildModelBinding
import com.peltaria.live.ui.viewmodel.AlbumManagerViewModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.drake.brv.utils.staggered
import org.greenrobot.eventbus.EventBus

class PicModifyRebuildDialog : BaseDialogFragment(R.layout.dialog_modify_rebuild) {
    companion object {
        /**
         * Holds the album id; the image list uses the literal key "args_key_list", which
         * mSelectList must read back with the same spelling.
         */
        private const val ARGS_KEY_DATA = "args_key_data"

        /**
         * Puts both inputs into fragment arguments, so they are still available when the framework
         * recreates the dialog.
         */
        fun newInstance(
            list: ArrayList<ImageManagerListBean>,
            albumId: String,
        ): PicModifyRebuildDialog {
            return PicModifyRebuildDialog().apply {
                arguments = Bundle().apply {
                    putString(ARGS_KEY_DATA, albumId)
                    putParcelableArrayList("args_key_list", list)
                }
            }
        }
    }

    private val mBinding by FragmentViewBindingDelegate(DialogModifyRebuildBinding::class.java, this)
    /**
     * Scoped to the host activity, so the counts in mStatics and the preset lists read below are
     * shared with that activity.
     */
    private val mViewModel: AlbumManagerViewModel by activityViewModel()
    /**
     * Null until a model row is accepted; rows are matched against it by the provider and
     * correct_method pair, not by identity.
     */
    private var mImageRebuildModelItem: ImageRebuildModelItem? = null
    /**
     * The chosen preset's topicCode; updateRebuildType resets it, so a topic picked under one
     * model is not sent with another.
     */
    private var mSelectTopic: String? = null
    /**
     * Description of the locally built first model row; the confirm handler recognises the restore
     * choice by comparing descriptions with it.
     */
    private val REMOVE_PRESET_STRING = "还原为原图"
    /**
     * Falls back to an empty string when no arguments were passed.
     */
    private val mAlbumId by lazy {
        arguments?.getString(ARGS_KEY_DATA).orEmpty()
    }
    private val mSelectList by lazy {
        arguments?.getParcelableArrayList<ImageManagerListBean>("args_key_list") ?: ArrayList()
    }
    /**
     * Created in onViewCreated and reused by the confirm handler; touching it earlier throws.
     */
    private lateinit var mLoadingDialog: MiniLoadingDialog

    /**
     * Runs only after a successful rebuild, just before the dialog dismisses itself.
     */
    private var mSelectData: (() -> Unit)? = null
    fun setSelectCallBack(callable: () -> Unit) {
        this.mSelectData = callable
    }

    override fun dialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun dialogStartEndMargin(): Int {
        return 0
    }

    override fun isCancellableOnTouchOutside(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLoadingDialog =
            WidgetUtils.getMiniLoadingDialog(requireContext(), getString(R.string.common_loading))
        mLoadingDialog.show()
        mBinding.tvSelectContent.text =
            getString(R.string.live_ai_fix_select_pic, mSelectList.size.toString())
        // Only this request's callback dismisses the loading dialog; the model-list request
        // further down does not touch it.
        mViewModel.getPresetCate(mAlbumId) {
            mLoadingDialog.dismiss()
        }
        // Two-column grid that stays hidden or empty until a model row passes its quota check.
        mBinding.recyclerPreset.staggered(2).setup {
            addType<AlbumPreSetBean>(com.peltaria.airetoucher.R.layout.item_preset_quick)

            onBind {
                val binding = getBinding<ItemPresetQuickBinding>()
                val model = getModel<AlbumPreSetBean>()
                binding.tvName.text = model.topicName
                // The highlighted card is the one whose topicCode equals the stored selection.
                if (model.topicCode == mSelectTopic) {
                    binding.viewContent.setBackgroundResource(
                        com.peltaria.airetoucher.R.drawable.bg_white_corner16_rect_select
                    )
                } else {
                    binding.viewContent.setBackgroundResource(
                        com.peltaria.airetoucher.R.drawable.bg_white_corner16_rect
                    )
                }
                binding.viewContent.setOnClickListener {
                    // Rebinding every card clears the old highlight and draws the new one.
                    mSelectTopic = model.topicCode
                    notifyDataSetChanged()
                }
            }
        }
        mBinding.recyclerModel.linear().setup {
            addType<ImageRebuildModelItem>(R.layout.item_rebuild_model)
            onBind {
                val binding = getBinding<ItemRebuildModelBinding>()
                val model = getModel<ImageRebuildModelItem>()
                binding.tvName.text = model.description
                // With no model chosen, every row shows the unselected icon.
                if (mImageRebuildModelItem != null) {
                    if (model.provider == mImageRebuildModelItem!!.provider && model.correct_method == mImageRebuildModelItem!!.correct_method) {
                        binding.ivIcon.setBackgroundResource(R.drawable.ic_filter_selected)
                    } else {
                        binding.ivIcon.setBackgroundResource(R.drawable.ic_filter_select)
                    }
                } else {
                    binding.ivIcon.setBackgroundResource(R.drawable.ic_filter_select)
                }
                binding.item.setOnClickListener {
                    // Quota rules: point-type models need a count strictly greater than the number
                    // of selected images. For example, pointCount 10 with 10 images fails and
                    // shows a tip quoting 10. Roll-type models only need a count above zero. A
                    // missing mStatics counts as 0.0 and so always fails.
                    if (model.provider == AiRetoucherType.PFC.type) {
                        if (model.correct_method == AiRetoucherQuickType.POINTS.type) {
                            if ((mViewModel.mStatics?.pointCount ?: 0.0) > mSelectList.size) {
                                updateRebuildType(model)
                                // PFC models fill the grid from the Q preset list; MT models use
                                // the J list at the calls below.
                                mBinding.recyclerPreset.setModels(getFixQData())
                            } else {
                                showTips(
                                    getString(
                                        R.string.live_image_rebuild_number_tip,
                                        (mViewModel.mStatics?.pointCount ?: 0.0).toInt().toString()
                                    )
                                )
                            }
                        }
                        if (model.correct_method == AiRetoucherQuickType.ROLLS.type) {
                            if ((mViewModel.mStatics?.rollCount ?: 0.0) > 0) {
                                updateRebuildType(model)
                                mBinding.recyclerPreset.setModels(getFixQData())
                            } else {
                                showTips(getString(R.string.live_image_rebuild_class_tip))
                            }
                        }
                    }
                    if (model.provider == AiRetoucherType.MT.type) {
                        if (model.correct_method == AiRetoucherQuickType.MEITU_POINTS.type) {
                            if ((mViewModel.mStatics?.meituCount ?: 0.0) > mSelectList.size) {
                                updateRebuildType(model)
                                mBinding.recyclerPreset.setModels(getFixJData())
                            } else {
                                showTips(
                                    getString(
                                        R.string.live_image_rebuild_number_tip,
                                        (mViewModel.mStatics?.meituCount ?: 0.0).toInt().toString()
                                    )
                                )
                            }
                        }
                        if (model.correct_method == AiRetoucherQuickType.MEITU_ROLLS.type) {
                            if ((mViewModel.mStatics?.meituRollCount ?: 0.0) > 0) {
                                updateRebuildType(model)
                                mBinding.recyclerPreset.setModels(getFixJData())
                            } else {
                                showTips(getString(R.string.live_image_rebuild_class_tip))
                            }
                        }
                        if (model.correct_method == AiRetoucherQuickType.MEITU_SMALL_POINTS.type) {
                            if ((mViewModel.mStatics?.meituSmallCount ?: 0.0) > mSelectList.size) {
                                updateRebuildType(model)
                                mBinding.recyclerPreset.setModels(getFixJData())
                            } else {
                                showTips(
                                    getString(
                                        R.string.live_image_rebuild_number_tip,
                                        (mViewModel.mStatics?.meituSmallCount
                                            ?: 0.0).toInt().toString()
                                    )
                                )
                            }
                        }
                    }
                    // Only the restore row has a null provider here. It is selected without any
                    // quota check and hides the grid because no topic is needed. mSelectTopic is
                    // left unchanged. A row whose provider is neither PFC, MT nor null does
                    // nothing when tapped.
                    if (model.provider == null) {
                        //还原原图
                        mBinding.recyclerPreset.visibility = View.GONE
                        mImageRebuildModelItem = model
                        notifyDataSetChanged()
                    }
                }

            }
        }
        mBinding.tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Requires a model, and also a topic unless the model is the restore row.
        mBinding.tvSure.setOnClickListener {
            if (mImageRebuildModelItem == null) {
                toast(R.string.please_select)
                return@setOnClickListener
            }
            if (mSelectTopic == null && mImageRebuildModelItem!!.description != REMOVE_PRESET_STRING) {
                toast(R.string.please_select)
                return@setOnClickListener
            }
            // Collects the enc_content_id of every selected image, in selection order.
            val mDatas = arrayListOf<String>()
            mSelectList.forEach {
                mDatas.add(it.enc_content_id)
            }
            // Is either true for the restore row or null, never false.
            var clearCorrect: Boolean? = null
            if (mImageRebuildModelItem!!.description == REMOVE_PRESET_STRING) {
                clearCorrect = true
            }
            // Arguments are positional: correct method, album id, topic, image ids, then the clear
            // flag.
            val req = ImageRebuildModelReq(
                mImageRebuildModelItem?.correct_method,
                mAlbumId,
                mSelectTopic,
                mDatas,
                clearCorrect
            )
            mLoadingDialog.show()
            // On a false result only the loading dialog closes, so the user can retry. On success
            // the start toast is skipped for a restore, the album list refresh is broadcast, the
            // callback runs, and the dialog closes.
            mViewModel.rebuildPreset(req) {
                mLoadingDialog.dismiss()
                if (it) {
                    if (clearCorrect != true) {
                        toast(R.string.live_start_rebuild)
                    }
                    EventBus.getDefault().post(AlbumListRefreshEvent())
                    mSelectData?.invoke()
                    dismissAllowingStateLoss()
                }
            }
        }
        // Prepends the restore row with a null provider and null method; a null result leaves that
        // row as the only choice.
        mViewModel.picRebuildModel(mAlbumId) {
            val list = arrayListOf<ImageRebuildModelItem>()
            list.add(ImageRebuildModelItem(null, null, REMOVE_PRESET_STRING, true, true))
            if (it != null) {
                list.addAll(it)
            }
            mBinding.recyclerModel.setModels(list)
        }
    }

    /**
     * Stores the model and clears the topic first, then rebinds the model list so the selected
     * icon moves, then shows the grid that the caller fills next.
     */
    private fun updateRebuildType(item: ImageRebuildModelItem) {
        mImageRebuildModelItem = item
        mSelectTopic = null
        mBinding.recyclerModel.adapter?.notifyDataSetChanged()
        mBinding.recyclerPreset.visibility = View.VISIBLE
    }

    /**
     * Shown through the activity's fragment manager under a fixed tag; its positive button only
     * closes it.
     */
    private fun showTips(tips: String) {
        val dialog = BaseAlertDialog.newInstance()
            .setTitle(R.string.tips)
            .setMessage(tips)
            .setPositive(R.string.i_know) {}
        dialog.show(requireActivity().supportFragmentManager, "tips_dialog")
    }

    /**
     * Returns only the J presets whose isShow is set.
     */
    fun getFixJData(): List<AlbumPreSetBean> {
        return mViewModel.mAllAlbumSetJ.filter {
            it.isShow
        }
    }

    /**
     * Codes of the loaded categories, used to drop presets that belong to unknown categories.
     */
    fun getFixQData(): ArrayList<AlbumPreSetBean> {
        val sets = ArrayList<String>()
        mViewModel.mAllAlbumCate.forEach {
            sets.add(it.categoryCode)
        }
        // Keeps visible presets whose categoryCode is empty or is in the loaded categories. For
        // example, with categories [A, B], presets coded A or "" stay and a preset coded C is
        // dropped.
        return mViewModel.mAllAlbumSetQ.filter { it.isShow }.filter {
            !(!sets.contains(it.categoryCode) && it.categoryCode != "")
        } as ArrayList<AlbumPreSetBean>
    }
}
