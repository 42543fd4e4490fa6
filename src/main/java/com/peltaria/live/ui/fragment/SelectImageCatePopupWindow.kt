/*
 * A focusable popup sized to its content lists the categories through a BRV-set-up RecyclerView.
 * Each click path dismisses the popup before calling back, so the callback runs with the window
 * already closing.
 */
package com.peltaria.live.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.peltaria.live.R
import com.peltaria.live.bean.ImageCateBean
import com.peltaria.live.databinding.ItemPicCateBinding

/**
 * 照片类目弹窗：列出 [list]，点选一项回调 selectCallback(类目, 1)。
 * [isForSetting] 为移动照片到类目时使用，此时显示底部入口，点击回调 grantViewCallback。
 */
class SelectImageCatePopupWindow(
    context: Context,
    list: List<ImageCateBean>,
    isForSetting: Boolean = false,
    grantViewCallback: ((View) -> Unit)? = null,
    selectCallback: (ImageCateBean, Int) -> Unit,
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popup_pic_cate, null),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    true
) {
    init {
        isOutsideTouchable = true
        // The add view's click passes the clicked view itself to grantViewCallback, and nothing
        // happens beyond dismissing when that callback is null.
        contentView.findViewById<View>(R.id.view_add).apply {
            isVisible = isForSetting
            setOnClickListener {
                dismiss()
                grantViewCallback?.invoke(it)
            }
        }
        // The models are assigned once here, so the rows show the list given at construction.
        contentView.findViewById<RecyclerView>(R.id.recycler).linear().setup {
            addType<ImageCateBean>(R.layout.item_pic_cate)
            onBind {
                getBinding<ItemPicCateBinding>().tvName.text = getModel<ImageCateBean>().category_name
            }
            // Only the view_content part of a row takes the click, and getModel gives the
            // ImageCateBean bound to that row.
            onClick(R.id.view_content) {
                dismiss()
                selectCallback(getModel(), 1)
            }
        }.models = list
    }
}
