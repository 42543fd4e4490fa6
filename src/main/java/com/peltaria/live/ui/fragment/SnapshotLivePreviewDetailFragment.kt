/*
 * Shows one captured item from the activity-shared preview list on a detail page, with its status
 * text, image and one action button. The item is chosen by the position argument and drawn once
 * when the view is created. It is then redrawn each time the shared full-list flow emits an entry
 * with the same id while the view is at least STARTED. Closing, deleting and upload requests are
 * posted as EventBus events, and a popup on demand lists file details.
 */
package com.peltaria.live.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.dp2Px
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.lib_ui.widget.popupwindow.easypopup.EasyPopup
import com.peltaria.live.R
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.LivePreviewDeleteEvent
import com.peltaria.live.bean.LivePreviewEvent
import com.peltaria.live.bean.Status
import com.peltaria.live.bean.UploadCameraEvent
import com.peltaria.live.data.getObjectStatusInfo
import com.peltaria.live.databinding.FragmentLiveImageDetailBinding
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

class SnapshotLivePreviewDetailFragment : BaseFragment(R.layout.fragment_live_image_detail) {
    private lateinit var mLoadingDialog: MiniLoadingDialog
    private val mBinding by FragmentViewBindingDelegate(FragmentLiveImageDetailBinding::class.java, this)
    private val mLiveViewModel: SnapshotLiveLiveViewModel by activityViewModel()
    /**
     * Reads the index that newInstance stores and falls back to 0 when the fragment has no
     * arguments.
     */
    private val mPosition by lazy { arguments?.getInt("args_data") ?: 0 }

    companion object {
        /**
         * Creates the fragment for a given index into the view model's preview list. That index
         * must stay valid for the list, since onViewCreated indexes the list directly.
         */
        fun newInstance(position: Int): SnapshotLivePreviewDetailFragment {
            return SnapshotLivePreviewDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("args_data", position as Serializable)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the position is out of range or the entry is not a CameraObject. Later
        // refreshes match on this object's id.
        val obj = mLiveViewModel.mPreViewList[mPosition] as CameraObject
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(requireContext(), "")
        mBinding.ivClose.setOnClickListener {
            EventBus.getDefault().post(LivePreviewEvent(false, 0))
        }
        updateView(obj)
        // repeatOnLifecycle stops collecting below STARTED and restarts on return, so updates that
        // arrive while stopped are not drawn. If no entry has the id, the view keeps its last
        // state.
        viewLifecycleOwner.lifecycleScope.launch {
            // Refresh the shown item whenever its entry in the full list changes
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mLiveViewModel.allListStateFlow.collect { data ->
                    data.allList.firstOrNull { it.id == obj.id }?.let {
                        updateView(it)
                    }
                }
            }
        }
    }

    private fun updateView(obj: CameraObject) {
        // Built from the position and the preview list size at each update: position 2 with 5
        // items gives "3/5".
        mBinding.tvTitle.text = "${mPosition + 1}/${mLiveViewModel.mPreViewList.size}"
        val statusPair = getObjectStatusInfo(obj.status)
        // When the status lookup gives empty text, only SHOWN and HIDDEN get fallback strings; any
        // other status leaves the previous text in place.
        if(statusPair.first.isEmpty()) {
            if (obj.status == Status.SHOWN) {
                "${StringUtils.getString(R.string.item_status_shown)}".apply {
                    mBinding.tvStatus.text = this
                }
            }
            if (obj.status == Status.HIDDEN) {
                "${StringUtils.getString(R.string.item_status_hidden)}".apply {
                    mBinding.tvStatus.text = this
                }
            }
        }else{
            mBinding.tvStatus.text = statusPair.first
        }
        ImageLoader.get().loadImage(mBinding.ivImage, obj.getPreViewImageUrl())
        // Relies on status values being ordered: any status at or past UPLOADED gets the delete
        // action.
        if (obj.status >= Status.UPLOADED) {
            mBinding.viewAction.visibility = View.VISIBLE
            mBinding.ivLoading.visibility = View.GONE
            mBinding.tvAction.text = getString(R.string.common_delete)
            mBinding.ivAction.setImageResource(R.drawable.ic_delete_white)
            mBinding.viewAction.setOnClickListener {
                // The delete event is posted only from the view model's completion callback,
                // carrying this page's position and the object.
                mLiveViewModel.deleteImages(obj) {
                    EventBus.getDefault().post(LivePreviewDeleteEvent(mPosition, obj))
                }
            }
        } else {
            mBinding.viewAction.visibility = if (obj.status == Status.UPLOADING) View.GONE else View.VISIBLE
            // The spinner shows only while uploading.
            mBinding.ivLoading.visibility = if (obj.status == Status.UPLOADING) View.VISIBLE else View.GONE
            // This assignment sets the final visibility: the action stays hidden up to
            // INFO_READING and is visible for later statuses.
            mBinding.viewAction.visibility = if (obj.status <= Status.INFO_READING) View.GONE else View.VISIBLE
            mBinding.tvAction.text = getString(R.string.upload)
            mBinding.ivAction.setImageResource(R.drawable.ic_camera_upload)
            mBinding.viewAction.setOnClickListener {
                // Only the id is sent, so the receiver must look the item up again.
                EventBus.getDefault().post(UploadCameraEvent(obj.id))
            }
        }

        // Each tap builds a new popup filled from the object this call rendered.
        mBinding.viewImageDetail.setOnClickListener {
            val popup = EasyPopup(context)
                .setContentView(R.layout.popup_live_image_detail)
                .setFocusAndOutsideEnable(true)
                .createPopup()
            popup.showAtAnchorView(mBinding.viewImageDetail, 2, 3, dp2Px(8f), dp2Px(8f))
            val fileName = (popup.getView(R.id.tv_file_name) as TextView)
            val fileWh = (popup.getView(R.id.tv_upload_wh) as TextView)
            val fileSize = (popup.getView(R.id.tv_upload_size) as TextView)
            val photographer = (popup.getView(R.id.tv_photographer) as TextView)
            fileName.text = obj.fileName
            fileWh.text = "${obj.width}*${obj.height}"
            // Scales the byte count to a fitting unit with two decimal places.
            fileSize.text = ConvertUtils.byte2FitMemorySize(obj.size, 2)
            // Shows the logged-in user's name, not a field of the item, and falls back to the
            // account when the name is null.
            photographer.text = UserInfoKVConfig.getUserInfo()?.userName ?: UserInfoKVConfig.getUserInfo()?.account
        }
    }

}
