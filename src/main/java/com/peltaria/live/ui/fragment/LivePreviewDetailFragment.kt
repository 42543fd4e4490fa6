/*
 * Shows one item of the activity-shared preview list, chosen by the position stored in the
 * arguments, and keeps it current by collecting the shared state flow while the view is started.
 * Each refresh goes through updateView, which sets the title, status, image and an action button
 * whose role depends on the status. Close, upload and delete are not handled here: they are posted
 * as EventBus events for other code. The position must still index the shared list, and that entry
 * must be a CameraObject, when the view is created.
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
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class LivePreviewDetailFragment : BaseFragment(R.layout.fragment_live_image_detail) {
    private val mBinding by FragmentViewBindingDelegate(FragmentLiveImageDetailBinding::class.java, this)

    private val mLiveViewModel: CommonLiveViewModel by activityViewModel()
    /**
     * newInstance stores the position as a serializable Int, which getInt reads back; without
     * arguments the position is 0.
     */
    private val mPosition: Int by lazy { arguments?.getInt("args_data") ?: 0 }

    private lateinit var mLoadingDialog: MiniLoadingDialog

    companion object {
        fun newInstance(position: Int): LivePreviewDetailFragment {
            return LivePreviewDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("args_data", position)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the initial item is taken by position; later refreshes find it by id.
        val cameraObject = mLiveViewModel.mPreViewList[mPosition] as CameraObject
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(requireContext(), "")
        mBinding.ivClose.setOnClickListener {
            EventBus.getDefault().post(LivePreviewEvent(false, 0))
        }
        updateView(cameraObject)
        // repeatOnLifecycle starts collecting each time the view reaches STARTED and cancels on
        // stop, so updates reach the views only while they are visible.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Matching by id rather than position still finds the item if the list is
                // reordered; if it is gone, the view keeps its last state.
                mLiveViewModel.allListStateFlow.collect { wrapper ->
                    val cameraObject = wrapper.allList.firstOrNull { it.id == cameraObject.id }
                    cameraObject?.let {
                        updateView(cameraObject)
                    }
                }
            }
        }

    }

    fun updateView(cameraObject: CameraObject) {
        // The position is zero-based, so position 0 in a list of 5 shows "1/5".
        mBinding.tvTitle.text = "${mPosition + 1}/${mLiveViewModel.mPreViewList.size}"
        val state = getObjectStatusInfo(cameraObject.status)
        // An empty first value from getObjectStatusInfo falls back to the shown or hidden text;
        // any other status with empty text keeps the previous label.
        if (state.first.isEmpty()) {
            if (cameraObject.status == Status.SHOWN) {
                mBinding.tvStatus.text = StringUtils.getString(R.string.item_status_shown)
            }
            if (cameraObject.status == Status.HIDDEN) {
                mBinding.tvStatus.text = StringUtils.getString(R.string.item_status_hidden)
            }
        } else {
            mBinding.tvStatus.text = state.first
        }
        ImageLoader.get().loadImage(mBinding.ivImage, cameraObject.getPreViewImageUrl())
        // Status values are compared by order, so every status from UPLOADED onward gets the
        // delete action; each call replaces the click listener, so it always acts on the latest
        // object.
        if (cameraObject.status >= Status.UPLOADED) {
            mBinding.viewAction.visibility = View.VISIBLE
            mBinding.ivLoading.visibility = View.GONE
            mBinding.tvAction.text = getString(R.string.common_delete)
            mBinding.ivAction.setImageResource(R.drawable.ic_delete_white)
            mBinding.viewAction.setOnClickListener {
                // The event carries both the position and the object, and is posted only from
                // deleteImages' callback.
                mLiveViewModel.deleteImages(cameraObject) {
                    EventBus.getDefault().post(LivePreviewDeleteEvent(mPosition, cameraObject))
                }
            }
        } else {
            // The spinner shows only while uploading. The upload button shows only past
            // INFO_READING and not during an upload, so it never appears together with the
            // spinner.
            mBinding.ivLoading.visibility =
                if (cameraObject.status == Status.UPLOADING) View.VISIBLE else View.GONE
            mBinding.viewAction.visibility =
                if (cameraObject.status > Status.INFO_READING && cameraObject.status != Status.UPLOADING) View.VISIBLE else View.GONE
            mBinding.tvAction.text = getString(R.string.upload)
            mBinding.ivAction.setImageResource(R.drawable.ic_camera_upload)
            mBinding.viewAction.setOnClickListener {
                EventBus.getDefault().post(UploadCameraEvent(cameraObject.id))
            }
        }
        mBinding.viewImageDetail.setOnClickListener {
            // A new popup is built on every click, and its fields are filled after it is shown.
            val popup = EasyPopup(context)
                .setContentView(R.layout.popup_live_image_detail)
                .setFocusAndOutsideEnable(true)
                .createPopup()
            popup.showAtAnchorView(mBinding.viewImageDetail, 2, 3, dp2Px(8f), dp2Px(8f))
            val fileName = popup.getView<TextView>(R.id.tv_file_name)
            val uploadWh = popup.getView<TextView>(R.id.tv_upload_wh)
            val uploadSize = popup.getView<TextView>(R.id.tv_upload_size)
            val photographer = popup.getView<TextView>(R.id.tv_photographer)
            fileName.text = cameraObject.fileName
            uploadWh.text = "${cameraObject.width}*${cameraObject.height}"
            uploadSize.text = ConvertUtils.byte2FitMemorySize(cameraObject.size, 2)
            // The photographer is the currently stored user's name, falling back to the account,
            // not a value from cameraObject.
            photographer.text =
                UserInfoKVConfig.getUserInfo()?.userName ?: UserInfoKVConfig.getUserInfo()?.account
        }

    }
}
