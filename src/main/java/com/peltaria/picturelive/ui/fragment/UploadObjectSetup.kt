/*
 * Sets up a binding adapter for camera objects, picking one of two row layouts from each object's
 * status. Full binds and payload-only updates render the same views: live rows through the pager
 * adapter's renderItem, reading rows through the fragment's status text and colour. Taps on the
 * upload button go to the fragment's view model, and taps on the thumbnail open the media preview
 * for the fragment's album.
 */
package com.peltaria.picturelive.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.peltaria.picturelive.R
import com.peltaria.picturelive.data.bean.CameraObject
import com.peltaria.picturelive.data.bean.Status
import com.peltaria.picturelive.databinding.ItemLiveObjectBinding
import com.peltaria.picturelive.databinding.ItemObjectInfoReadingBinding
import com.peltaria.picturelive.ui.activity.CameraMediaPreviewActivity
import com.drake.brv.BindingAdapter

class UploadObjectSetup(
    private val adapter: LiveFragment.UploadPagerAdapter,
    private val fragment: LiveFragment
) : (BindingAdapter, RecyclerView) -> Unit {
    override fun invoke(setup: BindingAdapter, recyclerView: RecyclerView) {
        // Objects whose info is still being read or failed to read get the compact status row, and
        // every other status gets the full live row; onBind and onPayload both switch on this
        // layout id.
        setup.addType<CameraObject> {
            when (status) {
                Status.INFO_READING, Status.INFO_READ_FAILED   -> R.layout.item_object_info_reading
                else  -> R.layout.item_live_object
            }
        }
        setup.onBind {
            val model = getModel<CameraObject>()
            when (itemViewType) {
                R.layout.item_live_object           -> {
                    val binding = getBinding<ItemLiveObjectBinding>()
                    // The whole model is turned into a payload first, so a full bind and a partial
                    // update go through the same render call.
                    adapter.renderItem(
                        binding,
                        fragment.transformObjectToPayload(model)
                    )
                }

                R.layout.item_object_info_reading -> {
                    val binding = getBinding<ItemObjectInfoReadingBinding>()
                    val statusInfo = fragment.getObjectStatusInfo(model.status)
                    binding.tvObjectStatus.text = statusInfo.first
                    binding.tvObjectStatus.setTextColor(statusInfo.second)
                }
            }
        }

        setup.onPayload { payloads ->
            if (payloads[0] != null) {
                val payload = payloads[0] as LiveFragment.ObjectListDiffer.Payload
                when (itemViewType) {
                    R.layout.item_live_object           -> {
                        val binding = getBinding<ItemLiveObjectBinding>()
                        adapter.renderItem(binding, payload)
                    }

                    R.layout.item_object_info_reading -> {
                        val binding = getBinding<ItemObjectInfoReadingBinding>()
                        val status = payload.status
                        // A payload without a status leaves the reading row's text and colour as
                        // they were.
                        if (status != null) {
                            val statusInfo = fragment.getObjectStatusInfo(status)
                            binding.tvObjectStatus.text = statusInfo.first
                            binding.tvObjectStatus.setTextColor(statusInfo.second)
                        }
                    }
                }
            }
        }

        setup.onClick(R.id.tv_btnUpload) {
            val obj = setup.models!![modelPosition] as CameraObject
            // An object that is already uploading is given priority; an object in any other status
            // starts an ordinary upload by id.
            if (obj.status == Status.UPLOADING) {
                fragment.liveViewModel.priorityUpload(obj.id)
            } else {
                fragment.liveViewModel.upload(obj.id)
            }
        }

        setup.onClick(R.id.riv_thumb) {
            val model = getModel<CameraObject>()
            CameraMediaPreviewActivity.start(fragment.mAlbum.encAlbumId, model.id, true)
        }
    }
}
