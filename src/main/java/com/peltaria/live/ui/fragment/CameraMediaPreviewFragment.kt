/*
 * Shows one camera media object full-screen, with its upload state and an optional shown/hidden
 * switch. `newInstance` packs the options into arguments, and `onAttach` reads them back.
 * `processState` feeds an external list from `liveViewModel` into `previewViewModel`: the history
 * list when opened from history, otherwise the live all-list flow. Each `previewList` emission is
 * filtered down to the object with `curPreviewId`, and that object drives the adapter and the
 * toolbar icons. `startWork` is called when the view is created, and `stopWork` when it is
 * destroyed, except in history mode.
 */
package com.peltaria.live.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ResourceUtils
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.components.photoview.PhotoView
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.lib_ui.widget.imageview.strategy.DiskCacheStrategyEnum
import com.peltaria.live.R
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.bean.Status
import com.peltaria.live.bean.UploadCameraEvent
import com.peltaria.live.config.AlbumKVConfig
import com.peltaria.live.databinding.FragmentCameraMediaPreviewBinding
import com.peltaria.live.ui.viewmodel.CameraMediaPreviewState
import com.peltaria.live.ui.viewmodel.CameraMediaPreviewViewModel
import com.peltaria.live.ui.viewmodel.LiveState
import com.peltaria.live.ui.viewmodel.PreviewObject
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The live view model is scoped to the activity, so it is shared with other screens, while the
 * preview view model belongs to this fragment alone.
 */
class CameraMediaPreviewFragment : BaseFragment(R.layout.fragment_camera_media_preview),
    View.OnClickListener {
    private val liveViewModel: CommonLiveViewModel by activityViewModel()
    private val previewViewModel: CameraMediaPreviewViewModel by fragmentViewModel()
    private lateinit var mAlbumConfig: AlbumConfig
    private val mBinding: FragmentCameraMediaPreviewBinding by FragmentViewBindingDelegate(
        FragmentCameraMediaPreviewBinding::class.java,
        this
    )
    private lateinit var mAdapter: PreviewImageAdapter
    private lateinit var curPreviewId: String
    private var curPreviewObj: PreviewObject? = null
    private var supportSelect = false
    private var supportSwitchVisibility = false
    private var fromHistory = false
    private var showUpload = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireArguments().apply {
            // Both `!!` throw when the album id argument is missing or `AlbumKVConfig` holds no
            // config for it, so callers must go through `newInstance` with an album whose config
            // is stored.
            mAlbumConfig = AlbumKVConfig.getAlbumConfig(getString(KEY_ALBUM_ID)!!)!!
            curPreviewId = getString(KEY_PREVIEW_CAMERA_MEDIA_ID)!!
            supportSelect = getBoolean(KEY_SUPPORT_SELECT)
            supportSwitchVisibility = getBoolean(KEY_SUPPORT_SWITCH_VISIBILITY)
            fromHistory = getBoolean(KEY_FROM_HISTORY)
            showUpload = getBoolean(KEY_ALBUM_UPLOAD)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Paired with the `stopWork` call in `onDestroyView`, so each view created in non-history
        // mode starts and stops the work once.
        liveViewModel.startWork(requireContext(),mAlbumConfig)
        processState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // In history mode `startWork` still runs in `onViewCreated`, but no matching `stopWork` is
        // made here.
        if (!fromHistory)liveViewModel.stopWork(requireContext())
    }

    private fun initView() {
        initToolbar()
        mBinding.apply {
            viewStatus.isVisible = showUpload
            mAdapter = PreviewImageAdapter()
            vp2MediaSwitcher.adapter = mAdapter
            vp2MediaSwitcher.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                }
            })
        }
    }

    private fun initToolbar() {
        BarUtils.transparentNavBar(requireActivity())
        BarUtils.addMarginTopEqualStatusBarHeight(mBinding.flPreviewToolbar)
        mBinding.apply {
            ivBack.setOnClickListener(this@CameraMediaPreviewFragment)
            sbVisibilitySwitcher.setOnCheckedChangeListener { _, isChecked ->
                withState(previewViewModel) {
                    // Setting `isChecked` from the `hiddenIds` observer fires this listener too,
                    // and this guard stops that echo. For example, if the id is hidden, the
                    // observer sets the switch to false, and false equals `!true`, so no update is
                    // sent.
                    if (isChecked == !it.hiddenIds.contains(curPreviewId)) return@withState
                    // The callback turns the outcome into SHOWN or HIDDEN and syncs only this
                    // single id back to the live view model.
                    previewViewModel.updateObjectVisibility(
                        mAlbumConfig.encAlbumId,
                        curPreviewId,
                        isChecked
                    ) { id, isShown, isInit ->
                        liveViewModel.syncStatus(
                            listOf(id),
                            if (isShown) Status.SHOWN else Status.HIDDEN,
                            isInit
                        )
                    }
                }
            }
        }

    }

    private fun processState() {
        // History mode reads the live state's `historyObjectList`; otherwise it collects
        // `allListStateFlow` and takes its `allList`.
        if (fromHistory) {
            liveViewModel.onEach(LiveState::historyObjectList) {
                previewViewModel.updatePreviewListFromExternal(it)
            }
        } else {
            // Launched on the view lifecycle scope, so the collection is cancelled in
            // `onDestroyView` instead of outliving the view.
            viewLifecycleOwner.lifecycleScope.launch {
                liveViewModel.allListStateFlow.collect {
                    previewViewModel.updatePreviewListFromExternal(it.allList)
                }
            }
        }
        // Null pairs are ignored; a non-null pair's two parts are passed as they are to
        // `updateOriginPath`, which lets the preview list pick up an origin path.
        liveViewModel.onEach(LiveState::objectFilePathPair) { pair ->
            pair?.let {
                previewViewModel.updateOriginPath(it.first, it.second)
            }
        }
        previewViewModel.onEach(CameraMediaPreviewState::previewList) { list ->
            curPreviewObj = list.firstOrNull { it.id == curPreviewId }
            curPreviewObj?.let { obj ->
                mAdapter.setData(listOf(obj))
                mAdapter.notifyDataSetChanged()
                // This relies on the ordering of `Status`: UPLOADED and every later status show
                // the uploaded icon and hide both the upload button and the spinner.
                if (obj.status >= Status.UPLOADED) {
                    mBinding.ivUpload.isVisible = false
                    mBinding.ivUploaded.isVisible = true
                    mBinding.miniLoadingView.isVisible = false
                } else {
                    // The spinner shows only while the status is exactly UPLOADING.
                    mBinding.miniLoadingView.isVisible = obj.status == Status.UPLOADING
                    // Manual upload is offered only for failed or still pending items
                    mBinding.ivUpload.isVisible =
                        obj.status.isFailed() || obj.status == Status.WAITING_FOR_UPLOAD
                    mBinding.ivUploaded.isVisible = false
                    // The click reads `curPreviewObj` when it happens rather than when the
                    // listener is set, so it posts the id of the latest matched object.
                    mBinding.ivUpload.setOnClickListener {
                        EventBus.getDefault().post(UploadCameraEvent(curPreviewObj?.id ?: ""))
                    }
                }
                if (supportSwitchVisibility) {
                    mBinding.sbVisibilitySwitcher.apply {
                        visibility =
                            if (fromHistory || curPreviewObj?.canUpdateVisibility != true) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                    }
                    // This runs on every `previewList` emission, so the visibility check repeats
                    // whenever the list changes.
                    previewViewModel.checkObjectVisibility(curPreviewId)
                } else {
                    mBinding.sbVisibilitySwitcher.visibility = View.GONE
                }
            }
        }

        previewViewModel.onEach(CameraMediaPreviewState::hiddenIds){
            // Checked means shown: the switch is on when the current id is absent from
            // `hiddenIds`.
            mBinding.sbVisibilitySwitcher.isChecked = !it.contains(curPreviewId)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                requireActivity().onBackPressed()
            }
        }
    }

    companion object {

        private const val KEY_ALBUM_ID = "KEY_ALBUM_ID"
        private const val KEY_PREVIEW_CAMERA_MEDIA_ID = "KEY_PREVIEW_CAMERA_MEDIA_ID"
        private const val KEY_SUPPORT_SWITCH_VISIBILITY = "KEY_SUPPORT_SWITCH_VISIBILITY"
        private const val KEY_SUPPORT_SELECT = "KEY_SUPPORT_SELECT"
        private const val KEY_FROM_HISTORY = "KEY_FROM_HISTORY"
        private const val KEY_ALBUM_UPLOAD = "KEY_ALBUM_UPLOAD"
        /**
         * Every flag defaults to false, so a plain call gives a preview with no switch, no status
         * view and live (non-history) data.
         */
        fun newInstance(
            albumId: String,
            previewObjectId: String,
            supportSwitchVisibility: Boolean = false,
            supportSelect: Boolean = false,
            fromHistory: Boolean = false,
            showUpload: Boolean = false
        ) = CameraMediaPreviewFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_ALBUM_ID, albumId)
                putString(KEY_PREVIEW_CAMERA_MEDIA_ID, previewObjectId)
                putBoolean(KEY_SUPPORT_SWITCH_VISIBILITY, supportSwitchVisibility)
                putBoolean(KEY_SUPPORT_SELECT, supportSelect)
                putBoolean(KEY_FROM_HISTORY, fromHistory)
                putBoolean(KEY_ALBUM_UPLOAD, showUpload)
            }
        }

    }

    /**
     * It is an inner class so that binding can reach the fragment's `liveViewModel`.
     */
    inner class PreviewImageAdapter :
        RecyclerView.Adapter<PreviewImageAdapter.PreviewImageHolder>() {
        private var _data = listOf<PreviewObject>()
        /**
         * Only the data is replaced here; the caller must call `notifyDataSetChanged` afterwards,
         * as `processState` does.
         */
        fun setData(data: List<PreviewObject>) {
            _data = data
        }

        inner class PreviewImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val previewImageView = itemView.findViewById<PhotoView>(R.id.pv_previewImage)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewImageHolder {
            return PreviewImageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_preview_image, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return _data.size
        }

        override fun onBindViewHolder(
            holder: PreviewImageHolder,
            position: Int
        ) {
            val obj = _data[position]
            // Loads the full uri when it is non-null and falls back to the thumbnail otherwise,
            // with a placeholder drawable and automatic disk caching.
            ImageLoader.get().loadImage(
                holder.previewImageView,
                obj.uri ?: obj.thumbUri,
                ResourceUtils.getDrawable(R.drawable.ic_info_reading),
                DiskCacheStrategyEnum.AUTOMATIC
            )
            // Without an original uri, ask for the original file path
            if (obj.uri.isNullOrEmpty()) {
                // Asking the live view model for the origin path is what can later produce an
                // `objectFilePathPair` emission, which is handled in `processState`.
                liveViewModel.getObjectOriginPath(obj.id)
            }
        }
    }
}
