/*
 * Shows a bottom sheet where the user picks a preset category and then a topic within it, editing
 * one AiParamsBean that is handed back through a callback on confirm. newInstance stores the
 * starting selection and the full album preset list in the arguments. onViewCreated reads them
 * back, fills a two-column category grid and a two-column topic grid, and wires the confirm and
 * close buttons. Both grids compare each item against mSelect to pick the highlighted background,
 * and getList derives the topic grid's contents from mSelect's current category.
 */
package com.peltaria.airetoucher.ui.dialog

import android.os.Bundle
import android.view.View
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiParamsBean
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.bean.PreSetParamsBean
import com.peltaria.airetoucher.databinding.DialogQuickPresetBinding
import com.peltaria.airetoucher.databinding.ItemPresetQuickBinding
import com.peltaria.lib_common.ui.base.BaseBottomSheetDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.drake.brv.utils.staggered

class PreSetQuickDialog: BaseBottomSheetDialogFragment(R.layout.dialog_quick_preset) {

    private val mBinding: DialogQuickPresetBinding by FragmentViewBindingDelegate(DialogQuickPresetBinding::class.java, this)

    /**
     * Current selection. It is replaced in onViewCreated by the bean from the arguments, then
     * changed in place by both grids' click handlers, so the callback receives that same object.
     */
    private var mSelect: AiParamsBean = AiParamsBean()

    /**
     * Every album preset passed in. getList filters it on each call rather than caching a result.
     */
    var mAllAlbumSet: List<AlbumPreSetBean> = arrayListOf()

    companion object {

        private const val ARGS_KEY_DATA = "args_key_data"
        private const val ARGS_KEY_LIST = "args_key_list"

        // Both values go through Serializable arguments, so they are read again if the fragment is
        // recreated.
        fun newInstance(bean: AiParamsBean, list: ArrayList<AlbumPreSetBean>) : PreSetQuickDialog {
            val dialog = PreSetQuickDialog()
            val bundle = Bundle()
            bundle.putSerializable(ARGS_KEY_DATA, bean)
            bundle.putSerializable(ARGS_KEY_LIST, list)
            dialog.arguments = bundle
            return dialog
        }

    }

    private var mSelectData: ((AiParamsBean) -> Unit)? = null

    /**
     * Must be set before the confirm button is pressed, otherwise the selection is dropped
     * silently.
     */
    fun setSelectCallBack(callable: (AiParamsBean) -> Unit) {
        mSelectData = callable
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSelect = arguments?.getSerializable(ARGS_KEY_DATA) as AiParamsBean
        mAllAlbumSet = arguments?.getSerializable(ARGS_KEY_LIST) as ArrayList<AlbumPreSetBean>

        mBinding.recyclerScene.staggered(2).setup {
            addType<PreSetParamsBean>(R.layout.item_preset_quick)
            onBind {
                val itemBinding = getBinding<ItemPresetQuickBinding>()
                val item = getModel<PreSetParamsBean>()
                itemBinding.tvName.text = item.name
                // Only the item whose code equals the selected category gets the select
                // background.
                if (item.code == mSelect.categoryCode) {
                    itemBinding.viewContent.setBackgroundResource(R.drawable.bg_white_corner16_rect_select)
                } else {
                    itemBinding.viewContent.setBackgroundResource(R.drawable.bg_white_corner16_rect)
                }

                // Choosing a category resets the topic to the first visible topic of that
                // category. If that category has none, the previous topic code and name stay. This
                // grid is then redrawn, and the topic grid is refilled with the new category's
                // list.
                itemBinding.viewContent.setOnClickListener {
                    mSelect.categoryCode = item.code
                    mSelect.categoryName = item.name
                    if (getList().isNotEmpty()) {
                        mSelect.topicCode = getList()[0].topicCode
                        mSelect.topicName = getList()[0].topicName
                    }
                    notifyDataSetChanged()
                    mBinding.recyclerModel.setModels(getList())
                }

            }

        }.setModels(arrayListOf(
            PreSetParamsBean(name = "照片直播", code = "BROADCAST"),
            PreSetParamsBean(name = "通用", code = "GENERAL"),
            PreSetParamsBean(name = "我的预设", code = ""),
            )
        )

        mBinding.recyclerModel.staggered(2).setup {
            addType<AlbumPreSetBean>(R.layout.item_preset_quick)
            onBind {
                val itemBinding = getBinding<ItemPresetQuickBinding>()
                val item = getModel<AlbumPreSetBean>()
                itemBinding.tvName.text = item.topicName
                // The highlight follows topicCode alone, so topics that share a code are all
                // highlighted together.
                if (item.topicCode == mSelect.topicCode) {
                    itemBinding.viewContent.setBackgroundResource(R.drawable.bg_white_corner16_rect_select)
                } else {
                    itemBinding.viewContent.setBackgroundResource(R.drawable.bg_white_corner16_rect)
                }

                // Topic clicks change only the topic fields. The category stays as it is, so the
                // topic grid's contents do not change.
                itemBinding.viewContent.setOnClickListener {
                    mSelect.topicCode = item.topicCode
                    mSelect.topicName = item.topicName
                    notifyDataSetChanged()
                }
            }

        }.setModels(getList())


        // Delivers the edited selection, if a callback is set, and closes the sheet.
        mBinding.tvSure.setOnClickListener {
            mSelectData?.invoke(mSelect)
            dismissAllowingStateLoss()
        }


        mBinding.viewTitle.bottomSheetTitle.text = getString(R.string.params_re_setting)
        mBinding.viewTitle.bottomSheetClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

    }

    /**
     * Keeps only shown presets of the selected category. For example, with category GENERAL, a
     * GENERAL preset whose isShow is false is dropped.
     */
    private fun getList(): List<AlbumPreSetBean> {
        return mAllAlbumSet.filter { it.categoryCode == mSelect.categoryCode  && it.isShow}
    }

}
