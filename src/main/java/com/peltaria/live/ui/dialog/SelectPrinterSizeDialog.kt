/*
 * A centered dialog shows the size labels passed in its fragment arguments as a two-column grid,
 * and the user can toggle any number of them. Each tap adds the label to mSelectSize or removes
 * it, then redraws the grid so every item's selected state matches that list. Confirm passes the
 * selection to the callback set through setSelectCallBack and closes the dialog. If no callback
 * was set, confirm closes it without passing anything on, and cancel or an outside touch just
 * closes it.
 */
package com.peltaria.live.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.dp2Px
import com.peltaria.lib_common.utils.toast
import com.peltaria.live.R
import com.peltaria.live.databinding.DialogPrinterSizeBinding
import com.peltaria.live.databinding.ItemPrinterSizeBinding
import com.drake.brv.utils.grid
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup

class SelectPrinterSizeDialog:BaseDialogFragment(R.layout.dialog_printer_size) {

    companion object {
        private const val ARGS_KEY_DATA = "args_key_data"

        /**
         * @description 创建对话框并传入可选尺寸列表
         * @param list String 传入值
         *
         */
        fun newInstance(list: List<String>) = SelectPrinterSizeDialog().apply {
            arguments = Bundle().apply {
                // The labels are copied into an ArrayList because putStringArrayList accepts only
                // that type.
                putStringArrayList(ARGS_KEY_DATA, ArrayList(list))
            }
        }
    }

    private var mSelectData: ((List<String>) -> Unit)? = null

    fun setSelectCallBack(callable: ((List<String>) -> Unit)) {
        mSelectData = callable
    }

    private val mBinding: DialogPrinterSizeBinding by FragmentViewBindingDelegate(DialogPrinterSizeBinding::class.java, this)



    /**
     * The labels are read from the arguments once, on first access, and are null if no arguments
     * were set.
     */
    private val mList by lazy {
        arguments?.getStringArrayList(ARGS_KEY_DATA)
    }

    /**
     * Membership uses String equality, so two identical labels in the list are selected and
     * cleared together.
     */
    var mSelectSize = ArrayList<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.recycler.grid(2).setup {
            addType<String>(R.layout.item_printer_size)
            onBind {
                // reuse the item binding cached on the holder, binding the view once if absent
                val binding = (viewBinding ?: ItemPrinterSizeBinding.bind(itemView).also { viewBinding = it }) as ItemPrinterSizeBinding
                val model = getModel<String>()
                binding.tvName.text = model
                // The state is set again on every bind, so a recycled view does not keep a stale
                // highlight.
                binding.viewContent.isSelected = mSelectSize.contains(model)
                binding.viewContent.setOnClickListener {
                    if (mSelectSize.contains(model)) {
                        mSelectSize.remove(model)
                    } else {
                        mSelectSize.add(model)
                    }
                    notifyDataSetChanged()
                }
            }
        }.setModels(mList)

        mBinding.tvSure.setOnClickListener {
            if (mSelectSize.isEmpty()) {
                R.string.please_select.toast()
                return@setOnClickListener
            }
            // The callback gets mSelectSize itself, not a copy.
            mSelectData?.invoke(mSelectSize)
            dismissAllowingStateLoss()
        }

        mBinding.tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * The dialog is inset 47dp from each side edge, converted to pixels.
     */
    override fun dialogStartEndMargin(): Int = dp2Px(47f)

    override fun dialogGravity(): Int = Gravity.CENTER

    override fun isCancellableOnTouchOutside(): Boolean {
        return true
    }
}
