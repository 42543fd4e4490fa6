package com.peltaria.live.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.peltaria.live.R
import com.peltaria.live.bean.CameraRoleBean
import com.peltaria.live.databinding.ItemCameraRoleBinding

/**
 * 摄影师筛选弹窗：点选一位摄影师回调 (摄影师, 1)，点选「全部」（isAll）回调 (摄影师, 0)。
 */
class SelectCameraRolePopupWindow(
    context: Context,
    list: List<CameraRoleBean>,
    selectCallback: (CameraRoleBean, Int) -> Unit,
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popup_pic_cate, null),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    true
) {
    init {
        isOutsideTouchable = true
        contentView.findViewById<android.view.View>(R.id.view_add).visibility = android.view.View.GONE
        contentView.findViewById<RecyclerView>(R.id.recycler).linear().setup {
            addType<CameraRoleBean>(R.layout.item_camera_role)
            onBind {
                getBinding<ItemCameraRoleBinding>().tvName.text = getModel<CameraRoleBean>().name
            }
            onClick(R.id.view_content) {
                val role = getModel<CameraRoleBean>()
                dismiss()
                selectCallback(role, if (role.isAll == true) 0 else 1)
            }
        }.models = list
    }
}
