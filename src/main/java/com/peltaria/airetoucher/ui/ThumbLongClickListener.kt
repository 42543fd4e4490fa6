/*
 * Handles a long press on a thumbnail by showing a popup anchored to that item, with the image's
 * thumbnail and a delete control. Tapping delete dismisses the popup and opens a confirmation
 * dialog. Only a positive answer asks the view model to delete the image.
 */
package com.peltaria.airetoucher.ui

import android.view.LayoutInflater
import android.view.View
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.bean.PresetImage
import com.peltaria.airetoucher.databinding.ItemPresetConfigThumbTagBinding
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.lib_ui.widget.imageview.RadiusImageView
import com.peltaria.lib_ui.widget.popupwindow.popup.XUIPopup
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.models

/**
 * 图片列表长按事件
 */
internal class ThumbLongClickListener(private val fragment: PresetConfigFragment) :
    Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        val image = fragment.mBinding.rvThumbList.models?.get(holder.modelPosition) as PresetImage
        val binding = holder.getBinding<ItemPresetConfigThumbTagBinding>()
        val contentView =
            LayoutInflater.from(fragment.context).inflate(R.layout.popup_preset_filter, null)
        val ivPic = contentView.findViewById<RadiusImageView>(R.id.iv_pic)
        val viewDelete = contentView.findViewById<View>(R.id.view_delete)
        ImageLoader.get().loadImage(ivPic, image.thumbUrl)
        val popup = XUIPopup(fragment.context).apply {
            setContentView(contentView)
            setAnimStyle(3)
            setPreferredDirection(0)
            // The popup is anchored to flItem from the item's tag binding.
            show(binding.flItem)
        }
        viewDelete.setOnClickListener {
            // The dialog is shown on the activity's fragment manager, so it stays up after the
            // popup is dismissed below.
            BaseAlertDialog.newInstance()
                .setTitle(R.string.retoucher_preset_delete_pic)
                .setMessage(R.string.retoucher_preset_delete_pic_content)
                .setPositive(R.string.confirm) {
                    // Deletion runs only on confirm; cancel just closes the dialog.
                    fragment.viewModel.deleteImage(image)
                }
                .setNegative(R.string.cancel) {}
                .show(fragment.requireActivity().supportFragmentManager, "tips_dialog")
            popup.dismiss()
        }
    }
}
