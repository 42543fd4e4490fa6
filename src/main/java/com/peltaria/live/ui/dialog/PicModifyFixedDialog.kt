/*
 * Shows a bottom-sheet dialog where the user picks a retouching mode and one preset topic for an
 * album, then saves them through the AlbumManagerViewModel shared with the activity. newInstance
 * supplies the album id and the selected images as arguments, and the image list only feeds the
 * count label. Tapping a mode tile clears the chosen topic, swaps the tile icons and refills a
 * two-column list from the view model's cached presets. Tapping a preset records its topic code.
 * Confirm reads the view model's mStatics to pick a correction method, asking through a confirm
 * dialog when none is stored, and then savePreset sends both beans, runs the select callback and
 * dismisses.
 */
package com.peltaria.live.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.airbnb.mvrx.activityViewModel
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.api.SaveCorrectBean
import com.peltaria.airetoucher.api.SavePreSetBean
import com.peltaria.airetoucher.databinding.ItemPresetQuickBinding
import com.peltaria.airetoucher.enums.AiRetoucherQuickType
import com.peltaria.airetoucher.enums.AiRetoucherType
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.live.R
import com.peltaria.live.bean.ImageManagerListBean
import com.peltaria.live.databinding.DialogModifyFixBinding
import com.peltaria.live.ui.viewmodel.AlbumManagerViewModel
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.drake.brv.utils.staggered

class PicModifyFixedDialog : BaseDialogFragment(R.layout.dialog_modify_fix) {
    private val mBinding: DialogModifyFixBinding by FragmentViewBindingDelegate(DialogModifyFixBinding::class.java, this)

    /**
     * Scoped to the activity, so mStatics and the cached preset lists read here are the ones
     * loaded by getPresetCate or by other screens of the same activity.
     */
    private val mViewModel: AlbumManagerViewModel by activityViewModel()

    /**
     * Assigned at the start of onViewCreated and dismissed only when getPresetCate calls back.
     */
    private lateinit var mLoadingDialog:MiniLoadingDialog

    /**
     * Falls back to an empty string when the argument is absent, and that empty id is then sent to
     * the view model as is.
     */
    private val mAlbumId by lazy {
        arguments?.getString(ARGS_KEY_DATA)?:""
    }

    /**
     * Falls back to an empty list, which makes the count label read 0.
     */
    private val mSelectList by lazy {
        arguments?.getParcelableArrayList<ImageManagerListBean>("args_key_list")?:arrayListOf()
    }

    /**
     * Stays null until a mode tile is tapped, and with null no branch in the confirm handler
     * matches.
     */
    private var mType: AiRetoucherType? = null

    /**
     * Holds the topic code of the tapped preset. Every mode switch clears it so that a topic from
     * one preset list cannot carry over to the other.
     */
    private var mSelectTopic:String? = null

    private var mSelectData:(()->Unit)? = null

    fun setSelectCallBack(callable:()->Unit){
        mSelectData = callable
    }

    override fun dialogGravity(): Int = Gravity.BOTTOM

    override fun dialogStartEndMargin(): Int = 0

    override fun isCancellableOnTouchOutside(): Boolean = true

    override fun onViewCreated(view:View,savedInstanceState:Bundle?){
        super.onViewCreated(view,savedInstanceState)
        // The loading dialog is shown before the preset categories are requested, and the
        // request's callback hides it again.
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(requireContext(), getString(R.string.common_loading))
        mLoadingDialog.show()
        mBinding.tvSelectContent.text = getString(R.string.live_ai_fix_select_pic,mSelectList.size.toString())
        // This tile clears the topic and hides the list, so with no topic selectable the confirm
        // handler returns at its null check.
        mBinding.viewFixRemove.setOnClickListener {
            mSelectTopic = null
            mBinding.ivFixRemove.setImageResource(R.drawable.ic_filter_selected)
            mBinding.ivFixJ.setImageResource(R.drawable.ic_filter_select)
            mBinding.ivFixQ.setImageResource(R.drawable.ic_filter_select)
            mBinding.recyclerPreset.visibility = View.GONE
            mBinding.tvPreset.visibility = View.GONE
            mType = AiRetoucherType.NONE
        }
        mBinding.viewFixJ.setOnClickListener {
            mSelectTopic = null
            mBinding.ivFixRemove.setImageResource(R.drawable.ic_filter_select)
            mBinding.ivFixJ.setImageResource(R.drawable.ic_filter_selected)
            mBinding.ivFixQ.setImageResource(R.drawable.ic_filter_select)
            mBinding.recyclerPreset.visibility = View.VISIBLE
            mBinding.tvPreset.visibility = View.VISIBLE
            // The list comes from getFixJData, which only keeps presets whose isShow is set.
            mBinding.recyclerPreset.setModels(getFixJData())
            mType = AiRetoucherType.MT
        }
        mBinding.viewFixQ.setOnClickListener {
            mSelectTopic = null
            mBinding.ivFixRemove.setImageResource(R.drawable.ic_filter_select)
            mBinding.ivFixJ.setImageResource(R.drawable.ic_filter_select)
            mBinding.ivFixQ.setImageResource(R.drawable.ic_filter_selected)
            mBinding.recyclerPreset.visibility = View.VISIBLE
            mBinding.tvPreset.visibility = View.VISIBLE
            mBinding.recyclerPreset.setModels(getFixQData())
            mType = AiRetoucherType.PFC
        }
        mViewModel.getPresetCate(mAlbumId){
            mLoadingDialog.dismiss()
        }

        // The list is set up once, with two staggered columns and a single item type. Each mode
        // tap then only replaces its models.
        mBinding.recyclerPreset.staggered(2).setup {
            addType<AlbumPreSetBean>(com.peltaria.airetoucher.R.layout.item_preset_quick)
            onBind {
                val binding = getBinding<ItemPresetQuickBinding>()
                val data = getModel<AlbumPreSetBean>()
                binding.tvName.text = data.topicName
                // The highlight is decided at bind time by comparing topic codes, so it depends on
                // each rebind.
                if (data.topicCode == mSelectTopic){
                    binding.viewContent.setBackgroundResource(com.peltaria.airetoucher.R.drawable.bg_white_corner16_rect_select)
                }else{
                    binding.viewContent.setBackgroundResource(com.peltaria.airetoucher.R.drawable.bg_white_corner16_rect)
                }
                binding.viewContent.setOnClickListener {
                    mSelectTopic = data.topicCode
                    // Rebinds every item, which moves the highlight from the old selection to the
                    // new one.
                    notifyDataSetChanged()
                }
            }
        }

        mBinding.tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        mBinding.tvSure.setOnClickListener {
            if (mSelectTopic == null) return@setOnClickListener
            if (mType == AiRetoucherType.PFC){
                // When mStatics has not been loaded, this branch does nothing and the dialog stays
                // open.
                val staticsData = mViewModel.mStatics
                if (staticsData != null){
                    val quickCorrect = staticsData.quickCorrect
                    // No correction method chosen yet: let the user pick one first
                    if (quickCorrect.isNullOrBlank() && !staticsData.flgQuickRollCorrect){
                        val dialog = PicQuickConfirmDialog.newInstance(staticsData)
                        dialog.setTypeCallBack {
                            val bean = SaveCorrectBean()
                            bean.albumId = mAlbumId
                            bean.correctMethod = it.type
                            bean.correctEnable = true
                            savePreset(bean)
                        }
                        dialog.show(requireActivity().supportFragmentManager,"PicQuickConfirmDialog")
                    }else{
                        val bean = SaveCorrectBean()
                        bean.albumId = mAlbumId
                        // Reached when a method is stored or the roll flag is set. For example,
                        // with quickCorrect null and flgQuickRollCorrect true, ROLLS.type is sent.
                        // A blank but non-null value is passed through unchanged.
                        bean.correctMethod = quickCorrect ?: AiRetoucherQuickType.ROLLS.type
                        bean.correctEnable = true
                        savePreset(bean)
                    }
                }
            }
            if (mType == AiRetoucherType.MT){
                val staticsData = mViewModel.mStatics
                if (staticsData != null){
                    val refineCorrect = staticsData.refineCorrect
                    // Same rule as the PFC branch, but it reads the refine fields.
                    if (refineCorrect.isNullOrBlank() && !staticsData.flgRefineRollCorrect){
                        val dialog = PicRefineConfirmDialog.newInstance(staticsData)
                        dialog.setTypeCallBack {
                            val bean = SaveCorrectBean()
                            bean.albumId = mAlbumId
                            bean.correctMethod = it.type
                            bean.correctEnable = true
                            savePreset(bean)
                        }
                        dialog.show(requireActivity().supportFragmentManager,"RetoucherRefineConfirmDialog")
                    }else{
                        val bean = SaveCorrectBean()
                        bean.albumId = mAlbumId
                        // With refineCorrect null and flgRefineRollCorrect true, MEITU_ROLLS.type
                        // is sent.
                        bean.correctMethod = refineCorrect ?: AiRetoucherQuickType.MEITU_ROLLS.type
                        bean.correctEnable = true
                        savePreset(bean)
                    }
                }
            }
            if (mType == AiRetoucherType.NONE){

            }
        }
    }

    /**
     * Shared by both PFC and MT saves. The provider is the type of the chosen option. Called only
     * after tvSure has checked that a topic is selected.
     */
    private fun savePreset(bean:SaveCorrectBean){
        // The preset bean is built from the dialog's current state rather than from the correction
        // bean, so mType and mSelectTopic must not change while the pick dialog is open.
        val presetBean = SavePreSetBean()
        presetBean.albumId = mAlbumId
        presetBean.topicCode = mSelectTopic?:""
        presetBean.provider = mType?.type ?: ""
        // The callback and the dismissal run only inside the view model's completion lambda, so
        // the dialog stays open until updateCorrectType calls back.
        mViewModel.updateCorrectType(bean,presetBean){
            mSelectData?.invoke()
            dismissAllowingStateLoss()
        }
    }

    fun getFixJData() : List<AlbumPreSetBean>{
        return mViewModel.mAllAlbumSetJ.filter {
            it.isShow
        }
    }

    fun getFixQData() : ArrayList<AlbumPreSetBean>{
        // Collects the category codes of every cached category so that presets can be checked
        // against them.
        val categoryCodes = mutableListOf<String>()
        for (element in mViewModel.mAllAlbumCate) {
            categoryCodes.add(element.categoryCode)
        }
        // Keep visible presets whose category is known or that have no category
        return ArrayList(mViewModel.mAllAlbumSetQ.filter {
            it.isShow
        }.filter {
            // For example, with categories A and B, presets coded A and "" are kept, while a
            // preset coded C is dropped.
            categoryCodes.contains(it.categoryCode) || it.categoryCode == ""
        })
    }

    companion object{
        private const val ARGS_KEY_DATA = "args_key_data"
        /**
         * The keys written here must match the ones read by the lazy mAlbumId and mSelectList
         * fields.
         */
        fun newInstance(list:ArrayList<ImageManagerListBean>,albumId:String): PicModifyFixedDialog {
            val dialog = PicModifyFixedDialog()
            val bundle = Bundle()
            bundle.putString(ARGS_KEY_DATA,albumId)
            bundle.putParcelableArrayList("args_key_list",list)
            dialog.arguments = bundle
            return dialog
        }
    }
}
