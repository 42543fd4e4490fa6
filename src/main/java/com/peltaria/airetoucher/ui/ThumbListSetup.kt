/*
 * Configures a BindingAdapter for the preset image strip. Each PresetImage becomes a thumbnail
 * cell, and a String footer becomes the add-more cell. Thumbnail cells show their selection, the
 * loaded thumbnail and the upload state.
 */
package com.peltaria.airetoucher.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.bean.PresetImage
import com.peltaria.airetoucher.bean.UploadStatus
import com.peltaria.airetoucher.databinding.ItemPresetConfigThumbBinding
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.drake.brv.BindingAdapter

object ThumbListSetup : (BindingAdapter, RecyclerView) -> Unit {
    override fun invoke(rv: BindingAdapter, view: RecyclerView) {
        // The footer item is a String, so it is drawn with the layout registered for String below.
        rv.addFooter("addMore")
        rv.addType<PresetImage>(R.layout.item_preset_config_thumb)
        rv.addType<String>(R.layout.item_preset_config_add_more_img)
        rv.onBind {
            // Only thumbnail cells get data bound here; the add-more cell is left as inflated.
            if (itemViewType == R.layout.item_preset_config_thumb) {
                val binding = getBinding<ItemPresetConfigThumbBinding>()
                val model = (getModel() as PresetImage)
                binding.root.isSelected = model.selected
                binding.ivThumb.isSelected = model.selected
                // A failed upload hides the thumbnail and shows the failure icon instead. An
                // uploading image shows the progress overlay, and its progress is set animated.
                binding.ivThumb.visibility =
                    if (model.uploadStatus == UploadStatus.FAILED) View.GONE else View.VISIBLE
                ImageLoader.get().loadImage(binding.ivThumb, model.thumbUrl)
                binding.flProgress.visibility =
                    if (model.uploadStatus == UploadStatus.UPLOADING) View.VISIBLE else View.GONE
                binding.ivUploadFailed.visibility =
                    if (model.uploadStatus == UploadStatus.FAILED) View.VISIBLE else View.GONE
                binding.cpiProgress.setProgress(model.uploadProgress, true)
            }
        }
    }
}
