/*
 * Opens a popup menu anchored to a row's more button, with photo print, receipt print, re-upload
 * and delete actions for the clicked CameraObject. The delete entry shows only when the model has
 * a non-blank encImgId, and the receipt print entry and its divider follow the list view's
 * receiptPrintVisible flag. Each action dismisses the popup first, then hands off to the list view
 * or its view model. Delete removes the row from the adapter only inside the view model's
 * completion callback.
 */
package com.peltaria.live.ui.widget

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.peltaria.lib_common.utils.showPopupAboveOrBelow
import com.peltaria.lib_ui.widget.popupwindow.easypopup.EasyPopup
import com.peltaria.live.R
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.databinding.ItemLiveSnapshotObjectBinding
import com.drake.brv.BindingAdapter

internal class MoreMenuClickHandler(
    private val adapter: BindingAdapter,
    private val listView: SnapshotLiveUploadListView
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
            // Reuses the binding cached on the holder, or binds the item view and stores it so
            // later clicks skip the bind.
            val itemBinding = holder.viewBinding as ItemLiveSnapshotObjectBinding? ?: ItemLiveSnapshotObjectBinding.bind(holder.itemView).also { holder.viewBinding = it }
            val model = adapter.models!![holder.modelPosition] as CameraObject
            val popupEnlarge =
                EasyPopup(holder.context)
                    .setContentView(R.layout.popup_live_item_upload_snapshot)
                    .setFocusAndOutsideEnable(true)
                    .createPopup()
            showPopupAboveOrBelow(itemBinding.tvBtnMore, popupEnlarge.popupWindow)
            
            val tvPrint = popupEnlarge.getView<TextView>(R.id.tv_print)
            val tvPrintReceipt = popupEnlarge.getView<TextView>(R.id.tv_print_receipt)
            val viewPrintReceiptDivider = popupEnlarge.getView<View>(R.id.view_print_receipt_divider)
            val tvReload = popupEnlarge.getView<TextView>(R.id.tv_reload)
            val tvDelete = popupEnlarge.getView<TextView>(R.id.tv_delete)
            
            // 设置删除按钮的显示状态
            tvDelete.isVisible = !model.encImgId.isNullOrBlank()
            
            // 根据开关状态决定是否显示小票打印按钮
            tvPrintReceipt.isVisible = listView.receiptPrintVisible
            viewPrintReceiptDivider.isVisible = listView.receiptPrintVisible
            
            // 照片打印
            tvPrint.setOnClickListener {
                popupEnlarge.dismiss()
                listView.printCheck(model)
            }
            
            // 小票打印
            tvPrintReceipt.setOnClickListener {
                popupEnlarge.dismiss()
                listView.openReceiptPrintConfirm(model)
            }
            
            // 重新上传
            tvReload.setOnClickListener {
                popupEnlarge.dismiss()
                // Re-upload is keyed by the model's id; a null view model means nothing happens.
                listView.liveViewModel?.upload(model.id)
            }
            
            // 删除
            tvDelete.setOnClickListener {
                popupEnlarge.dismiss()
                listView.liveViewModel?.deleteImages(model) {
                    // 删除成功后从列表移除该项
                    val index = holder.adapter.mutable.indexOf(model)
                    // An index of -1 means the item is already gone, so nothing is removed.
                    if (index >= 0) {
                        holder.adapter.mutable.removeAt(index)
                        // Adapter positions count header rows, so the header count is added; index
                        // 2 with one header notifies position 3.
                        holder.adapter.notifyItemRemoved(index + holder.adapter.headerCount)
                    }
                }
            }
    }
}
