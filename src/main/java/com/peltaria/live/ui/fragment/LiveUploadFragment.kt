/*
 * This is the live upload screen for one album. It reads the album from its arguments and the
 * album's settings from AlbumKVConfig, builds the status cards and a three-tab list pager, and
 * starts or stops the view model's work along with its view. Only in DJI mode does it make a drone
 * coordinator and pass lifecycle events to it. Three flags decide when requestHistoryIfNeeded may
 * scan photos: prerequisitesReady, droneProductConnected and historyRequested. They are cleared
 * when the link drops or the camera stops, so the next connection can scan again.
 */
package com.peltaria.live.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.PagerAdapter
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_network.model.Album
import com.peltaria.live.R
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.config.AlbumKVConfig
import com.peltaria.live.databinding.FragmentLiveUploadBinding
import com.peltaria.live.databinding.ItemLiveUploadTabBinding
import com.peltaria.live.drone.diagnostics.DroneDiagnosticScene
import com.peltaria.live.ui.activity.CameraMediaPreviewActivity
import com.peltaria.live.ui.activity.LiveUploadActivity
import com.peltaria.live.ui.dialog.LocalGalleryDialog
import com.peltaria.live.ui.drone.DronePageConnectionState
import com.peltaria.live.ui.drone.DroneUploadPageCoordinator
import com.peltaria.live.ui.viewmodel.LiveState
import com.peltaria.live.ui.viewmodel.LiveUploadPolicy
import com.peltaria.live.ui.viewmodel.LiveUploadViewModel
import com.peltaria.live.ui.widget.LiveUploadListView
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch

/**
 * 无人机（及相机）上传页：状态卡片、无人机实时预览卡片和三个上传列表。
 *
 * In DJI mode the drone page coordinator owns the preview card and reports the SDK prerequisites
 * and the link state; the media session starts once both the prerequisites and the camera service
 * are ready, whichever comes last.
 */
class LiveUploadFragment : BaseFragment(R.layout.fragment_live_upload), View.OnClickListener,
    AlbumConfigDialogFragment.OnConfigChangedListener {

    /**
     * This view model belongs to the activity, so its state outlives this fragment's view, and
     * other fragments of the activity share it.
     */
    internal val viewModel: LiveUploadViewModel by activityViewModel()
    internal val binding: FragmentLiveUploadBinding by FragmentViewBindingDelegate(FragmentLiveUploadBinding::class.java, this)
    /**
     * Set in onViewCreated. Anything that reads it earlier throws, and that includes
     * albumConfigBottomSheet.
     */
    internal lateinit var album: Album

    /**
     * The pager adapter fills these when a page is built, so they are null until the pager lays
     * out its pages. Batch actions use only allListView.
     */
    internal var allListView: LiveUploadListView? = null
    internal var uploadedListView: LiveUploadListView? = null
    internal var failedListView: LiveUploadListView? = null

    /**
     * Read once from the stored config in onViewCreated. The onEach handler for albumConfig does
     * not change it later.
     */
    internal var isDjiMode = false
    internal var prerequisitesReady = false
    private var droneProductConnected = false
    /**
     * Cleared when prerequisites are blocked, when the product link drops, or when the non-DJI
     * camera stops running. This lets the next connection scan again.
     */
    private var historyRequested = false
    /**
     * This config is used when the state has none. The FTP card and the bottom bar also read it.
     */
    private var currentAlbumConfig: AlbumConfig? = null
    private var droneCoordinator: DroneUploadPageCoordinator? = null

    /**
     * Lazy, so every tap on settings shows the same dialog instance. That is why onClick checks
     * isAdded before showing it.
     */
    private val albumConfigBottomSheet by lazy {
        AlbumConfigDialogFragment.newInstance(album, false, true, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The activity-scoped view model follows this fragment's view lifecycle.
        viewLifecycleOwner.lifecycle.addObserver(viewModel)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment must be created through newInstance; without the album argument this cast
        // throws.
        album = requireArguments().getSerializable(KEY_ALBUM_INFO) as Album
        // requireNotNull throws IllegalArgumentException with this message when no config is
        // stored for the album.
        val albumConfig = requireNotNull(AlbumKVConfig.getAlbumConfig(album.encAlbumId)) {
            "相册配置不存在"
        }
        currentAlbumConfig = albumConfig
        isDjiMode = albumConfig.isDjiMode
        // Order matters here. initView must build the tabs before renderAlbumConfig reads
        // selectedTabPosition. The coordinator must exist before observeState, because the state
        // callbacks may call requestHistoryIfNeeded.
        viewModel.setAlbumType(album)
        initView()
        renderAlbumConfig(albumConfig)
        if (isDjiMode) {
            attachDroneCoordinator()
        } else {
            binding.previewCard.root.isVisible = false
        }
        observeState()
        // startWork runs last, after the views and observers are ready.
        viewModel.startWork(requireContext(), albumConfig, reuseCameraOperator = false)
    }

    override fun onStart() {
        super.onStart()
        // droneCoordinator is null outside DJI mode, so these forwarded lifecycle calls do nothing
        // there.
        droneCoordinator?.onStart()
    }

    override fun onResume() {
        super.onResume()
        droneCoordinator?.onResume()
    }

    override fun onPause() {
        // The coordinator pauses and stops before super, the reverse of start and resume.
        droneCoordinator?.onPause()
        super.onPause()
    }

    override fun onStop() {
        droneCoordinator?.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        // The coordinator is torn down and dropped first. Then, in DJI mode only, the drone media
        // session stops, and after that the view model's work stops.
        droneCoordinator?.onDestroyView()
        droneCoordinator = null
        if (isDjiMode) {
            viewModel.stopDroneMediaSession()
        }
        viewModel.stopWork(requireContext())
        allListView?.onDestroyView()
        super.onDestroyView()
    }

    /**
     * The coordinator is built here, before the fragment starts, because it registers the
     * permission launcher in its constructor.
     */
    private fun attachDroneCoordinator() {
        // The host must be a LiveUploadActivity, or this cast throws ClassCastException.
        val activity = requireActivity() as LiveUploadActivity
        droneCoordinator = DroneUploadPageCoordinator(
            fragment = this,
            sessionToken = activity.droneLowBatterySessionToken,
            scene = DroneDiagnosticScene.LIVE_UPLOAD,
            albumId = album.encAlbumId,
            callbacks = object : DroneUploadPageCoordinator.Callbacks {
                override fun onPrerequisitesReady() {
                    prerequisitesReady = true
                    // The media session needs the camera service too; if it is not bound yet,
                    // observeCameraServiceReady starts the session once it is.
                    if (viewModel.cameraServiceReady.value) {
                        viewModel.startDroneMediaSession()
                    }
                    requestHistoryIfNeeded()
                }

                override fun onPrerequisitesBlocked() {
                    // All three flags are cleared, so the next onPrerequisitesReady and connection
                    // can start a scan again.
                    prerequisitesReady = false
                    droneProductConnected = false
                    historyRequested = false
                    viewModel.stopDroneMediaSession()
                }

                override fun onConnectionStateChanged(state: DronePageConnectionState) {
                    // The flag is stored before requestHistoryIfNeeded runs, because that method
                    // reads it to decide whether the drone counts as connected.
                    droneProductConnected = state.productConnected
                    renderDroneConnectionState(state)
                    if (state.productConnected) {
                        requestHistoryIfNeeded()
                    } else {
                        // A lost link lets the next connection read the aircraft's photos again.
                        historyRequested = false
                    }
                }
            },
        ).also { it.attachPreview(binding.previewCard) }
        // The preview card is shown only here. Non-DJI mode hides it in onViewCreated.
        binding.previewCard.root.isVisible = true
    }

    private fun observeState() {
        // The collectors run only while the view is at least STARTED. They are cancelled on stop
        // and launched again on the next start.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { observeAllListState() }
                launch { observeCameraServiceReady() }
            }
        }
        // A null config in the state is ignored, so the last one stays rendered and stays in
        // currentAlbumConfig.
        viewModel.onEach(LiveState::albumConfig) { albumConfig ->
            if (albumConfig != null) {
                currentAlbumConfig = albumConfig
                renderAlbumConfig(albumConfig)
            }
        }
        viewModel.onEach(LiveState::cameraConnectInfo) { cameraConnectInfo ->
            // FTP details are shown only in FTP mode; the drone and USB modes hide the card.
            binding.viewFtpConnect.viewContent.isVisible = currentAlbumConfig?.isFTPMode == true
            withState(viewModel, RenderFtpInfoAction(cameraConnectInfo, this))
            if (!isDjiMode) {
                // Only outside DJI mode do the connection rows follow cameraConnectInfo. In DJI
                // mode they come from onConnectionStateChanged.
                renderCameraConnection(cameraConnectInfo.isRunning())
                // A camera that stops running clears the flag first. The call after it then
                // returns early, because the camera is not connected.
                if (!cameraConnectInfo.isRunning()) historyRequested = false
                requestHistoryIfNeeded()
            }
        }
        viewModel.onEach(LiveState::usedCloudSpace) { usedCloudSpace ->
            renderUsedCloudSpace(usedCloudSpace)
        }
    }

    /**
     * Reads the camera's (or aircraft's) existing photos at most once per connection. The camera
     * must be connected, the camera service bound, and LiveUploadPolicy must allow it.
     */
    internal fun requestHistoryIfNeeded() {
        // The cheap flag checks come before the state is read. A scan already made, or an unbound
        // camera service, ends the call here.
        if (historyRequested || !viewModel.cameraServiceReady.value) return
        withState(viewModel) { state ->
            val albumConfig = state.albumConfig ?: currentAlbumConfig ?: return@withState
            // For example, in DJI mode with prerequisitesReady true but droneProductConnected
            // false, connected is false and no scan starts.
            val connected = if (isDjiMode) {
                prerequisitesReady && droneProductConnected
            } else {
                state.cameraConnectInfo.isRunning()
            }
            if (!connected) return@withState
            if (LiveUploadPolicy.shouldScanHistory(
                    scanAllPhotosEnabled = SPUtils.getInstance().getBoolean("SP_LIVE_SCAN_ALL_PHOTO", false),
                    isManualMode = albumConfig.isManualMode,
                    isAutomaticMode = albumConfig.isAutomaticMode,
                )
            ) {
                // Cached camera data is cleared first, so the scan starts from an empty list.
                viewModel.clearCameraData()
                viewModel.getHistoryObjects()
                // The flag is set only when a scan really starts. If the policy says no, later
                // calls check it again.
                historyRequested = true
            }
        }
    }

    internal fun openSingleDetail(cameraObject: CameraObject) {
        CameraMediaPreviewActivity.start(album.encAlbumId, cameraObject.id, supportSwitchVisibility = true)
    }

    /**
     * Relies on the tab order matching UploadTab ordinals and on each tab having the custom view
     * set in initTabLayout.
     */
    internal fun renderTabCount(tab: UploadTab, count: Int) {
        // getTabAt returns null for an index out of range, and then nothing is updated.
        val tabItem = binding.tabs.getTabAt(tab.ordinal) ?: return
        tabItem.customView?.findViewById<TextView>(R.id.tv_count)?.text = count.toString()
    }

    private fun initView() {
        binding.tvAlbumName.text = album.albumName
        binding.ivBack.setOnClickListener(this)
        binding.btnSettings.setOnClickListener(this)
        binding.btnPhoneImport.setOnClickListener(this)
        binding.btnBatchUpload.setOnClickListener(this)
        binding.btnCancelBatch.setOnClickListener(this)
        binding.btnUploadSelected.setOnClickListener(this)
        binding.viewBatchActions.isVisible = false
        binding.viewFtpConnect.viewContent.isVisible = false
        initTabLayout()
    }

    private fun initTabLayout() {
        // Tabs are added in enum order, so a tab's index equals its UploadTab.ordinal.
        UploadTab.entries.forEach { item ->
            val tab = binding.tabs.newTab()
            val tabBinding = ItemLiveUploadTabBinding.inflate(LayoutInflater.from(requireContext()))
            tabBinding.tvTitle.text = item.tabName
            if (item == UploadTab.FAILED) {
                // Only the FAILED tab shows its count in this colour.
                tabBinding.tvCount.setTextColor(ColorUtils.getColor(R.color.color_cc0200))
            }
            tab.tag = item
            tab.customView = tabBinding.root
            binding.tabs.addTab(tab)
        }
        // All three pages stay alive, so the list references set in instantiateItem stay valid.
        binding.listPager.offscreenPageLimit = UploadTab.entries.size
        binding.listPager.adapter = UploadPagerAdapter()
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { binding.listPager.currentItem = it.position }
                // Batch upload acts on the ALL list only, in manual mode.
                binding.viewBottom.isVisible =
                    tab?.position == UploadTab.ALL.ordinal && currentAlbumConfig?.isManualMode == true
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // TabLayout already selected the first tab it added, so this call counts as a reselection
        // and onTabSelected does not run. The bottom bar's first visibility comes from
        // renderAlbumConfig.
        binding.tabs.getTabAt(UploadTab.ALL.ordinal)?.select()
    }

    private fun renderAlbumConfig(albumConfig: AlbumConfig) {
        binding.tvConnectionMode.text = albumConfig.connectMode.displayName
        binding.tvModeName.text = albumConfig.uploadMode.simpleName
        binding.tvPresetName.text = albumConfig.topName ?: "--"
        binding.tvPointName.text = albumConfig.albumCategory?.categoryName ?: "--"
        // This repeats the rule in onTabSelected, so both places must change together.
        binding.viewBottom.isVisible = albumConfig.isManualMode &&
            binding.tabs.selectedTabPosition == UploadTab.ALL.ordinal
    }

    private fun renderDroneConnectionState(state: DronePageConnectionState) {
        renderStatus(
            dotView = binding.viewConnectionDot,
            titleView = binding.tvConnectionStatus,
            title = StringUtils.getString(if (state.controllerConnected) R.string.connected else R.string.disconnected),
            colorRes = state.connectionColorRes,
        )
        // The device row shows the model name when it is not blank. Otherwise it says connected or
        // disconnected from productConnected.
        renderStatus(
            dotView = binding.viewCameraDot,
            titleView = binding.tvDeviceName,
            title = state.response.deviceInfo?.deviceModel?.takeIf { it.isNotBlank() }
                ?: StringUtils.getString(if (state.productConnected) R.string.connected else R.string.disconnected),
            colorRes = state.deviceColorRes,
        )
        // A missing or blank error hides the detail line.
        val detail = state.response.lastErrorMessage.orEmpty()
        binding.tvSdkDetail.text = detail
        binding.tvSdkDetail.isVisible = detail.isNotBlank()
    }

    private fun renderCameraConnection(running: Boolean) {
        val colorRes = if (running) R.color.color_0abab5 else R.color.color_fd4443
        val title = StringUtils.getString(if (running) R.string.connected else R.string.disconnected)
        renderStatus(binding.viewConnectionDot, binding.tvConnectionStatus, title, colorRes)
        // Outside DJI mode both rows get the same title and colour, taken from the one running
        // flag.
        renderStatus(binding.viewCameraDot, binding.tvDeviceName, title, colorRes)
        binding.tvSdkDetail.isVisible = false
    }

    private fun renderStatus(dotView: View, titleView: TextView, title: String, colorRes: Int) {
        val color = ColorUtils.getColor(colorRes)
        titleView.text = title
        titleView.setTextColor(color)
        // Only the dot's background tint changes. Its drawable stays as it is.
        dotView.backgroundTintList = android.content.res.ColorStateList.valueOf(color)
    }

    private fun renderUsedCloudSpace(usedCloudSpace: Long) {
        // Zero or negative usage shows "--".
        val usedSize = if (usedCloudSpace > 0) ConvertUtils.byte2FitMemorySize(usedCloudSpace, 2) else "--"
        binding.tvUsedSpace.text = StringUtils.getString(R.string.total_size_title, usedSize)
    }

    private fun setBatchMode(batch: Boolean) {
        // Batch selection exists only on the ALL list. The other two lists are not touched.
        allListView?.setBatchModel(batch)
        binding.viewBatchActions.isVisible = batch
        binding.viewUploadActions.isVisible = !batch
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> requireActivity().onBackPressedDispatcher.onBackPressed()
            R.id.btn_settings -> {
                // showNow adds the dialog at once, so isAdded is already true for a quick second
                // tap, and the dialog is not added twice.
                if (!albumConfigBottomSheet.isAdded) {
                    albumConfigBottomSheet.setOnConfigChangedListener(this)
                    albumConfigBottomSheet.showNow(childFragmentManager, "AlbumConfigDialogFragment")
                }
            }
            R.id.btn_phone_import -> LocalGalleryDialog.newInstance(album.encAlbumId)
                .show(childFragmentManager, "LocalGalleryDialog")
            R.id.btn_batch_upload -> setBatchMode(true)
            R.id.btn_cancel_batch -> setBatchMode(false)
            R.id.btn_upload_selected -> {
                // Leaves batch mode right after the upload is sent, so the selection UI closes.
                allListView?.uploadSelected()
                setBatchMode(false)
            }
        }
    }

    override fun onConfigChanged(newConfig: AlbumConfig) {
        // The config is saved under the album id before the view model gets it, so the next
        // onViewCreated reads the new config.
        AlbumKVConfig.putAlbumConfig(album.encAlbumId, newConfig)
        viewModel.changeAlbumConfig(newConfig)
    }

    inner class UploadPagerAdapter : PagerAdapter() {
        override fun getCount() = UploadTab.entries.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each page gets a new list view. position indexes UploadTab.entries, which is the
            // same order as the tabs.
            val listView = LiveUploadListView(requireContext())
            listView.initData(viewModel, album)
            // This page has no preview-list pane, so a tapped photo opens its own detail page.
            listView.itemClickListener = OpenSingleDetailFunction(this@LiveUploadFragment)
            // -1, -1 means MATCH_PARENT in both directions.
            container.addView(listView, ViewGroup.LayoutParams(-1, -1))
            // A rebuilt page replaces the old reference in its field.
            when (UploadTab.entries[position]) {
                UploadTab.ALL -> allListView = listView
                UploadTab.UPLOADED -> uploadedListView = listView
                UploadTab.FAILED -> failedListView = listView
            }
            return listView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The page view is removed, but its field still points to it.
            container.removeView(obj as View?)
        }

        /**
         * The list view is its own page key, so a view and a key match only when they are the same
         * object.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
    }

    /**
     * The tab titles are read once, when this enum is first used, so they do not follow a later
     * change of language.
     */
    enum class UploadTab(val tabName: String) {
        ALL(StringUtils.getString(R.string.tab_all)),
        UPLOADED(StringUtils.getString(R.string.tab_uploaded)),
        FAILED(StringUtils.getString(R.string.tab_upload_failed))
    }

    companion object {
        private const val KEY_ALBUM_INFO = "KEY_ALBUM_INFO"

        fun newInstance(album: Album) =
            LiveUploadFragment().apply {
                arguments = Bundle().apply {
                    // onViewCreated reads the album back from this key, which is why the fragment
                    // must be made here.
                    putSerializable(KEY_ALBUM_INFO, album)
                }
            }
    }
}
