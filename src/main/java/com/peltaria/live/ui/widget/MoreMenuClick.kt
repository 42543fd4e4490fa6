package com.peltaria.live.ui.widget

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.peltaria.lib_common.utils.showPopupAboveOrBelow
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.lib_ui.widget.popupwindow.easypopup.EasyPopup
import com.peltaria.live.R
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.databinding.ItemLiveObjectBinding
import com.peltaria.live.databinding.ItemLiveUploadObjectBinding
import com.drake.brv.BindingAdapter

/**
 * More-action popup for one list cell: the reload entry uploads the item again, the delete entry
 * removes it through the view model. The delete entry is only shown for items that have an
 * encImgId while the album is a live album.
 */
internal class MoreMenuClick(
    private val listView: LiveUploadListView,
    private val adapter: BindingAdapter
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {

    override fun invoke(onClick: BindingAdapter.BindingViewHolder, position: Int) {
        // The binding class depends on snapshotListStyle, so the flag must match the layout the
        // adapter inflated for this cell.
        val moreMenu: RelativeLayout = if (listView.snapshotListStyle) {
            val listBinding = onClick.getBinding<ItemLiveUploadObjectBinding>()
            listBinding.tvBtnMore
        } else {
            val listBinding = onClick.getBinding<ItemLiveObjectBinding>()
            listBinding.tvBtnMore
        }
        // Indexed by modelPosition into models, which must be non-null here; a non-CameraObject
        // model throws on the cast.
        val item = adapter.models!![onClick.modelPosition] as CameraObject
        val popup = EasyPopup(onClick.context).setContentView(R.layout.popup_live_item_upload)
            .setFocusAndOutsideEnable(true).createPopup()
        moreMenu.showPopupAboveOrBelow(popup.popupWindow)
        val btnReUpload = popup.getView<TextView>(R.id.tv_reload)
        val btnRemove = popup.getView<TextView>(R.id.tv_delete)
        // Delete needs both a non-blank encImgId and a live album; otherwise the entry stays
        // hidden.
        btnRemove.isVisible = !item.encImgId.isNullOrBlank() && listView.mAlbumType == AlbumType.LIVE_ALBUM
        btnReUpload.setOnClickListener {
            popup.dismiss()
            // Skipped silently when liveViewModel is null; the popup is already dismissed.
            listView.liveViewModel?.upload(item.id)
        }
        btnRemove.setOnClickListener {
            popup.dismiss()
            listView.liveViewModel?.deleteImages(item, ItemDeleteCallback(onClick))
        }
    }
}
