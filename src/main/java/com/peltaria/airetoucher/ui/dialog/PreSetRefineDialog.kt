/*
 * Shows a bottom sheet where the user picks one preset set from a two-column grid and hands the
 * choice back through a callback. newInstance stores the current AiParamsBean and the full
 * AlbumPreSetBean list as serializable arguments, and onViewCreated casts them back, so the dialog
 * must be built through newInstance or those casts throw. A tap on a grid item copies its
 * topicCode and topicName into mSelect and redraws the grid. The confirm and import buttons then
 * pass mSelect to the callback with 0 or 1 and close the sheet.
 */
package com.peltaria.airetoucher.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.airbnb.mvrx.activityViewModel
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiParamsBean
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.databinding.DialogRefinePresetBinding
import com.peltaria.airetoucher.databinding.ItemPresetQuickBinding
import com.peltaria.airetoucher.enums.AlbumUserRole
import com.peltaria.airetoucher.viewmodel.AiRetoucherConfigViewModel
import com.peltaria.lib_common.ui.base.BaseBottomSheetDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.drake.brv.utils.setup
import com.drake.brv.utils.staggered

class PreSetRefineDialog : BaseBottomSheetDialogFragment(R.layout.dialog_refine_preset) {

    companion object {
        private const val ARGS_KEY_DATA = "args_key_data"
        private const val ARGS_KEY_LIST = "args_key_list"
        fun newInstance(bean: AiParamsBean, list: ArrayList<AlbumPreSetBean>): PreSetRefineDialog {
            val dialogFragment = PreSetRefineDialog()
            val bundle = Bundle()
            bundle.putSerializable(ARGS_KEY_DATA, bean)
            bundle.putSerializable(ARGS_KEY_LIST, list)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    private val mBinding by FragmentViewBindingDelegate(DialogRefinePresetBinding::class.java, this)

    /**
     * 当前预设
     * */
    var mSelect = AiParamsBean()

    private val mViewModel: AiRetoucherConfigViewModel by activityViewModel()

    /**
     * 所有预设集
     * */
    var mAllAlbumSet = mutableListOf<AlbumPreSetBean>()

    /**
     * Receives the chosen bean together with 0 for confirm or 1 for import. If setSelectCallBack
     * was never called, both buttons only dismiss the sheet.
     */
    private var mSelectData: ((AiParamsBean, Int) -> Unit)? = null

    fun setSelectCallBack(callable: (AiParamsBean, Int) -> Unit) {
        mSelectData = callable
    }

    @SuppressLint("SetTextI18n", "CheckResult", "NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Item taps change this bean in place, so the object read here is the one later passed to
        // the callback.
        mSelect = arguments?.getSerializable(ARGS_KEY_DATA) as AiParamsBean
        mAllAlbumSet = (arguments?.getSerializable(ARGS_KEY_LIST) as ArrayList<AlbumPreSetBean>)
        //recycleview
        mBinding.recyclerModel.staggered(2).setup {
            addType<AlbumPreSetBean>(R.layout.item_preset_quick)
            onBind {
                val bind = getBinding<ItemPresetQuickBinding>()
                val model = getModel<AlbumPreSetBean>()
                bind.tvName.text = model.topicName
                // Selection is matched by topicCode alone, so items that share a code are all
                // drawn as selected.
                if (model.topicCode == mSelect.topicCode) {
                    bind.viewContent.setBackgroundResource(R.drawable.bg_white_corner16_rect_select)
                } else {
                    bind.viewContent.setBackgroundResource(R.drawable.bg_white_corner16_rect)
                }
                bind.viewContent.setOnClickListener {
                    mSelect.topicCode = model.topicCode
                    mSelect.topicName = model.topicName
                    // A full rebind is needed because the previously selected item must also get
                    // its plain background back.
                    notifyDataSetChanged()
                }
            }
        }
            .models = getList()
        mBinding.apply {

            tvSure.setOnClickListener {
                mSelectData?.invoke(mSelect, 0)
                dismissAllowingStateLoss()
            }
            tvImport.setOnClickListener {
                mSelectData?.invoke(mSelect, 1)
                dismissAllowingStateLoss()
            }
            viewTitle.bottomSheetTitle.text = getString(R.string.params_re_setting)
            viewTitle.bottomSheetClose.setOnClickListener { dismissAllowingStateLoss() }
            tvImport.visibility = if (mViewModel.mUserRote == AlbumUserRole.OWNER.id) View.VISIBLE else View.GONE
        }
    }

    private fun getList(): List<AlbumPreSetBean> {
        // Entries with isShow false stay in mAllAlbumSet but are left out of the grid. If none
        // pass the filter, the grid is empty.
        return mAllAlbumSet.filter { it.isShow }
    }
}
