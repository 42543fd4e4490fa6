package com.peltaria.live.ui.widget

import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.LivePreviewEvent
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.models
import org.greenrobot.eventbus.EventBus

/**
 * List-item tap: an externally set click listener takes precedence; otherwise the view model's
 * preview list is replaced by the current list and a [LivePreviewEvent] opens the preview.
 */
internal class ItemClickHandler(
    private val listView: LiveUploadListView,
    private val adapter: BindingAdapter
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {

    override fun invoke(onClick: BindingAdapter.BindingViewHolder, position: Int) {
        val item = adapter.models!![onClick.modelPosition] as CameraObject
        val clickListener = listView.itemClickListener
        // An external listener replaces the preview entirely; no event is posted.
        if (clickListener != null) {
            clickListener(item)
        } else {
            // The cast requires models to be an ArrayList. If liveViewModel is null, this is
            // skipped but the event is still posted.
            listView.liveViewModel?.mPreViewList = listView.mPhotoView.models as ArrayList<CameraObject>
            EventBus.getDefault().post(LivePreviewEvent(true, onClick.modelPosition))
        }
    }
}
