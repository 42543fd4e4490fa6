/*
 * Runs a live upload screen embedded in a React Native view. It starts the live view model for one
 * album, renders that model's state, and sends navigation, settings and tracking events to
 * JavaScript through the given ReactContext and view id. Data flows one way. Mavericks state
 * subscriptions in processState drive the header, connection badges, dialogs and guide banner. The
 * object list is copied into three StateFlows (all, uploaded, failed), each diffed into its own
 * ViewPager page. User actions return through one shared onClick, the add-menu popup, the per-item
 * upload button and the config sheet callback, and each of these calls into the view model.
 */
package com.peltaria.picturelive.ui.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.VibrateUtils
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_ui.adapter.simple.AdapterItem
import com.peltaria.lib_ui.widget.banner.anim.select.ZoomInEnter
import com.peltaria.lib_ui.widget.banner.transform.FadeSlideTransformer
import com.peltaria.lib_ui.widget.dialog.materialdialog.MaterialDialog
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.lib_ui.widget.imageview.strategy.DiskCacheStrategyEnum
import com.peltaria.lib_ui.widget.popupwindow.popup.XUISimplePopup
import com.peltaria.picturelive.R
import com.peltaria.picturelive.data.bean.AlbumConfig
import com.peltaria.picturelive.data.bean.CameraObject
import com.peltaria.picturelive.data.bean.ConnectMode
import com.peltaria.picturelive.data.bean.ConnectResponse
import com.peltaria.picturelive.data.bean.Status
import com.peltaria.picturelive.data.bean.UploadMode
import com.peltaria.picturelive.databinding.DialogImportFromHistoryBinding
import com.peltaria.picturelive.databinding.DialogLiveBackWarningBinding
import com.peltaria.picturelive.databinding.FragmentLiveBinding
import com.peltaria.picturelive.databinding.ItemLiveObjectBinding
import com.peltaria.picturelive.databinding.ItemLiveUploadTabBinding
import com.peltaria.picturelive.domain.LiveState
import com.peltaria.picturelive.nativemodules.sendEventToJS
import com.peltaria.picturelive.ui.activity.HistoryActivity
import com.peltaria.picturelive.utils.isCN
import com.peltaria.picturelive.utils.isUS
import com.peltaria.picturelive.utils.config.AlbumKVConfig
import com.peltaria.picturelive.utils.config.UserInfoMPKVConfig
import com.drake.brv.listener.ItemDifferCallback
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.google.android.material.tabs.TabLayout
import com.noober.background.drawable.DrawableCreator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 直播主页面
 */
class LiveFragment(
    private val reactContext: ReactContext,
    private val reactNativeViewId: Int,
) : BaseFragment(R.layout.fragment_live), View.OnClickListener,
    AlbumConfigDialogFragment.OnConfigChangedListener {

    companion object {

        /**
         * Event name under which tracking parameters from state are forwarded to JavaScript.
         */
        const val EVENT_STATISTICS_TRACKING = "EVENT_STATISTICS_TRACKING"

        private const val KEY_ALBUM_INFO = "KEY_ALBUM_INFO"

        /**
         * The album travels as a Serializable argument and is read back in onViewCreated. The
         * ReactContext and view id are held only through the constructor.
         */
        fun newInstance(
            reactContext: ReactContext,
            reactNativeViewId: Int,
            albumInfo: Album,
        ) =
            LiveFragment(reactContext, reactNativeViewId).apply {
                arguments = Bundle().apply { putSerializable(KEY_ALBUM_INFO, albumInfo) }
            }
    }

    /**
     * Scoped to this fragment. onCreateView also adds it as an observer of the view lifecycle, so
     * it receives the view's lifecycle events rather than the fragment's.
     */
    private val liveViewModel: CommonLiveViewModel by fragmentViewModel()

    private val mBinding: FragmentLiveBinding by FragmentViewBindingDelegate(FragmentLiveBinding::class.java, this)
    /**
     * Built anew each time the history prompt is shown and null until then, which is why onClick
     * uses safe calls on it.
     */
    private var mImportDialog: MaterialDialog? = null
    /**
     * Built once in initView and reused for every back press.
     */
    private lateinit var mBackAlertDialog: MaterialDialog

    /**
     * Lazy because it reads mAlbum, which is only assigned in onViewCreated. Its first use is in
     * initView, after that assignment.
     */
    private val albumConfigBottomSheet: AlbumConfigDialogFragment by lazy {
        AlbumConfigDialogFragment.newInstance(mAlbum, false, false, true)
    }
    /**
     * Built only once, from the first non-null album config. Later config changes do not rebuild
     * it, so its entries and index mapping follow that first connect mode.
     */
    private var mAddMenuPop: XUISimplePopup<*>? = null
    private lateinit var mPickMedia: ActivityResultLauncher<PickVisualMediaRequest>

    private lateinit var mAlbum: Album

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Adding the observer before the view exists lets the view model see every view lifecycle
        // event from creation on.
        viewLifecycleOwner.lifecycle.addObserver(liveViewModel)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run first, because startWork, initView and the lazy bottom sheet all read mAlbum.
        mAlbum = requireArguments().getSerializable(KEY_ALBUM_INFO) as Album
        // The !! requires that a config was already stored under this album's encAlbumId before
        // the screen opens.
        liveViewModel.startWork(
            requireContext(),
            AlbumKVConfig.getAlbumConfig(mAlbum.encAlbumId)!!,
            isRestart = false,
            isConfigChanged = false
        )
        // Registered here, while the fragment has not yet reached STARTED, which
        // registerForActivityResult requires.
        mPickMedia = createPickMedia()

        // Views are built before the subscriptions below, so the tabs, pager and dialogs exist
        // when state and lists first arrive.
        initView()
        processState()
        handleObjectListChanged()
    }

    /**
     * Starts one collector per tab flow, then feeds all three flows from the view model's object
     * list. The feeding collector keeps each pair's tab and replaces only its list.
     */
    private fun handleObjectListChanged() {
        handleSingleListChanged(updateAllListFlow)
        handleSingleListChanged(updateUploadedListFlow)
        handleSingleListChanged(updateFailedListFlow)

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                liveViewModel.objectList.collect {
                    LogUtils.i("objectList change, thread: ${Thread.currentThread()}")
                    // StateFlow skips a value equal to the current one, so a filtered list that
                    // did not change does not redraw its page. Example: one object moving from
                    // UPLOADING to UPLOADED changes the all and uploaded lists, and each page
                    // diffs its own list.
                    updateAllListFlow.value = updateAllListFlow.value.copy(second = it)
                    updateUploadedListFlow.value =
                        updateUploadedListFlow.value.copy(second = it.filter { obj -> obj.status?.isUploaded == true })
                    updateFailedListFlow.value =
                        updateFailedListFlow.value.copy(second = it.filter { obj -> obj.status?.isFailed == true })
                }
            }
        }
    }

    /**
     * Each collect updates the tab's count badge, then diffs the list into the page whose
     * RecyclerView tag equals the tab. repeatOnLifecycle stops collection below STARTED and
     * restarts it later, and StateFlow replays the latest pair on restart.
     */
    private fun handleSingleListChanged(listFlow: MutableStateFlow<Pair<UploadTab, List<CameraObject>>>) {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                listFlow.collect { (tab, list) ->
                    renderTabCount(tab, list.size)
                    // each page's RecyclerView is tagged with its tab
                    val recyclerView =
                        mBinding.vpUploadPager.findViewWithTag<RecyclerView>(tab) ?: return@collect
                    // setDifferModels compares old and new lists through objectListDiffer, so
                    // changed rows are redrawn from a partial Payload instead of a full bind.
                    recyclerView.bindingAdapter.setDifferModels(list)
                }
            }
        }
    }

    /**
     * Wires every Mavericks state property this screen shows to its renderer. Subscriptions with
     * uniqueOnly use fixed ids, so a value already delivered is not handled again after the view
     * is recreated.
     */
    private fun processState() {
        // Fires whenever any of the three properties changes, so the connection badges always use
        // a consistent snapshot of all three.
        liveViewModel.onEach(
            LiveState::usbAttached,
            LiveState::albumConfig,
            LiveState::connectResponse
        ) { usbAttached, albumConfig, connectResponse ->
            if (albumConfig != null) {
                renderConnectionStatusInfo(usbAttached, albumConfig.connectMode, connectResponse)
                // The history count is requested only while the connection is running in PTP
                // manual mode and before the prompt has been shown. The answer returns through
                // historyObjectCounts below.
                if (connectResponse.isRunning && albumConfig.connectMode == ConnectMode.PTP && albumConfig.uploadMode == UploadMode.MANUAL_MODE &&
                    !hasShowedHistoryDialog
                ) {
                    liveViewModel.getHistoryObjectCounts()
                }
            }
        }

        // Each new vibrate value triggers one effect; uniqueOnly keeps a recreated view from
        // vibrating again for the same value.
        liveViewModel.onEach(LiveState::vibrate, uniqueOnly("vibrate")) { vibrate ->
            vibrateEffect()
        }

        liveViewModel.onEach(LiveState::albumConfig) {
            if (it != null) {
                renderAlbumConfig(it)

                // The floating upload menu (upload all / upload today) exists only in manual
                // upload mode.
                mBinding.amUploadMenu.isVisible = it.isManualMode
                if (mAddMenuPop == null) {
                    mAddMenuPop = createAddMenu(it)
                }
            }
        }

        // Runs on every connection update, only to check whether a category still has to be
        // chosen.
        liveViewModel.onEach(LiveState::connectResponse) { renderFTPInfo(it) }

        liveViewModel.onEach(LiveState::usedCloudSpace) { renderUsedCloudSpace(it) }

        // null is treated as a failed camera query and shows a toast. Zero shows nothing. A
        // positive count leads to the prompt, which re-checks the mode and the one-time flag
        // itself.
        liveViewModel.onEach(LiveState::historyObjectCounts) {
            if (it == null) {
                ToastUtils.showLong(R.string.camera_communication_failure)
            } else {
                if (it > 0) {
                    showHistoryInfoDialog(it)
                }
            }
        }

        liveViewModel.onEach(LiveState::ftpUserGuide) {
            // Invisible rather than gone, so the pager keeps its layout space while the guide
            // banner covers it.
            mBinding.vpUploadPager.isInvisible = it
            mBinding.sibFtpUserGuide.isVisible = it
        }

        // Each entry becomes a string: null values become "" and others use toString. For example,
        // {count=3, mode=null} is sent as count "3" and mode "".
        liveViewModel.onEach(LiveState::eventParams, uniqueOnly("logEvent")) { params ->
            if(params == null) return@onEach
            val writableMap = Arguments.createMap()
            params.forEach { entry ->
                val key = entry.key
                val value = entry.value?.toString() ?: ""
                writableMap.putString(key, value)
            }
            LogUtils.i("eventParams", writableMap)
            reactContext.sendEventToJS(EVENT_STATISTICS_TRACKING, writableMap)
        }

        liveViewModel.onEach(LiveState::tokenInvalid, uniqueOnly("token_invalid")) { isInvalid ->
            if(isInvalid) {
                // Only a true value is forwarded; false produces no event.
                reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(reactNativeViewId, "onTokenInvalid", null)
            }
        }
    }

    /**
     * Reads the current state synchronously. When the album config has no category, it asks state
     * to open the category overlay, tagged so the overlay request can be told apart from others.
     */
    private fun renderFTPInfo(cameraConnectInfo: ConnectResponse) = withState(liveViewModel) { state ->
        val currentAlbumCategory = state.albumConfig?.albumCategory
        if (currentAlbumCategory == null) {
            liveViewModel.updateState { copy(mUniqueTag = "category", openOverlayView = "category") }
        }
    }

    /**
     * Builds the static parts of the screen and routes every clickable view through this
     * fragment's onClick.
     */
    private fun initView() {
        // Sizes go through pt2Px so corner radius and shadow scale with the adapted screen units.
        mBinding.xllAlbumConfigContainer.setRadiusAndShadow(
            AdaptScreenUtils.pt2Px(20f), AdaptScreenUtils.pt2Px(18f), 0.35f
        )

        initTabLayout()

        initTitleBar()

        initFTPUserGuide()

        // The back alert's buttons also point at onClick, so it has to be built after the
        // fragment's listeners can resolve ids.
        mBackAlertDialog = createBackAlert()

        mBinding.llAlbumInfo.setOnClickListener(this)
        mBinding.ivBtnAdd.setOnClickListener(this)
        mBinding.ivBack.setOnClickListener(this)
        mBinding.tvCategoryName.setOnClickListener(this)
        mBinding.tvUploadSize.setOnClickListener(this)
        mBinding.tvUploadMode.setOnClickListener(this)
        // Set again on each view creation, because the lazy sheet instance outlives the view.
        albumConfigBottomSheet.setOnConfigChangedListener(this)

        mBinding.sbBtnUploadAll.setOnClickListener(this)
        mBinding.sbBtnUploadToday.setOnClickListener(this)
    }

    private fun initTitleBar() {
        // Pushes the toolbar below the status bar by adding the status bar height as a top margin.
        BarUtils.addMarginTopEqualStatusBarHeight(mBinding.rlLiveToolbar)
        mBinding.amtvAlbumName.text = mAlbum.albumName

        val userInfo = UserInfoMPKVConfig.getUserInfo()
        if (userInfo != null) {
            // Shown only when user info is stored; name and account are joined by one space.
            mBinding.tvUserInfo.text = userInfo.userName + " " + userInfo.account
        }
    }

    /**
     * Creates one custom tab per UploadTab in enum order, so a tab's index equals its enum
     * ordinal. renderTabCount and the pager's position mapping both rely on this.
     */
    private fun initTabLayout() {
        for (tabType in UploadTab.values()) {
            mBinding.tlUploadTab.newTab().apply {
                val tabView = ItemLiveUploadTabBinding.inflate(LayoutInflater.from(this@LiveFragment.context))
                tabView.tvTitle.text = tabType.tabName
                if (tabType == UploadTab.UPLOAD_FAILED) {
                    // Only the failed tab's counter gets the alert colour.
                    tabView.tvCount.setTextColor(ColorUtils.getColor(R.color.color_cc0200))
                }
                // The enum is stored as the tab's tag, in the same way each page's RecyclerView is
                // tagged.
                tag = tabType

                customView = tabView.root
            }.also { mBinding.tlUploadTab.addTab(it) }
        }
        // With three pages and a limit of 3, every page stays attached, so findViewWithTag can
        // reach lists on tabs that are not visible.
        mBinding.vpUploadPager.offscreenPageLimit = 3
        mBinding.vpUploadPager.adapter = UploadPagerAdapter()
        mBinding.tlUploadTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.select()
                // Selecting a tab moves the pager to the same position; the pager's own swipes are
                // not mapped back here.
                tab?.let { mBinding.vpUploadPager.currentItem = it.position }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // Runs after the listener is added, so the pager is moved to the first page at setup.
        mBinding.tlUploadTab.getTabAt(0)?.select()
    }

    /**
     * Configures the FTP guide banner with five images, small rounded indicators, zoom-in
     * selection and fade-slide paging, then starts auto-scrolling.
     */
    private fun initFTPUserGuide() {
        val drawableResList = listOf(
            R.drawable.img_ftp_guide_1,
            R.drawable.img_ftp_guide_2,
            R.drawable.img_ftp_guide_3,
            R.drawable.img_ftp_guide_4,
            R.drawable.img_ftp_guide_5,
        )
        mBinding.sibFtpUserGuide.setIndicatorWidth(6f)
            .setIndicatorHeight(6f)
            .setIndicatorGap(12f)
            .setIndicatorCornerRadius(3.5f)
            .setSelectAnimClass(ZoomInEnter::class.java)
            .setTransformerClass(FadeSlideTransformer::class.java)
            .barPadding(0f, 10f, 0f, 10f)
            .setSource(drawableResList)
            .startScroll()
    }

    /**
     * Set once the history prompt has been shown, so it appears at most once for this fragment
     * instance.
     */
    private var hasShowedHistoryDialog: Boolean = false

    /**
     * Shows the import-from-history prompt for the given count, highlighting the count and the
     * album name in the alert colour. Manual import opens HistoryActivity, auto import asks the
     * view model to import, and close only dismisses.
     */
    private fun showHistoryInfoDialog(totalHistoryCounts: Int) = withState(liveViewModel) { liveState ->
        val albumConfig = liveState.albumConfig
        // Re-checks PTP manual mode against the latest state, because the mode may have changed
        // since the count was requested.
        if (albumConfig != null && !hasShowedHistoryDialog && albumConfig.isPTPMode && albumConfig.isManualMode) {
            // The flag is set before the dialog is built, so a second count arriving meanwhile
            // cannot open another prompt.
            hasShowedHistoryDialog = true

            val builder = MaterialDialog.Builder(requireContext())
                .canceledOnTouchOutside(false)

            val dialogView = DialogImportFromHistoryBinding.inflate(LayoutInflater.from(requireContext()))

            val highlightText = totalHistoryCounts.toString()
            val content = StringUtils.getString(
                R.string.tpl_dialog_import_history_content,
                totalHistoryCounts,
                mAlbum.albumName
            )
            val spannableString = SpannableStringBuilder(content)
            // indexOf finds the first occurrence of the number's text. Example: count 12 appearing
            // at index 6 is coloured from 6 to 8.
            val start = content.indexOf(highlightText)
            val end = highlightText.length + start
            spannableString.setSpan(
                ForegroundColorSpan(ColorUtils.getColor(R.color.color_cc0200)),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // also colour the characters around the album name
            val start1 = content.indexOf(mAlbum.albumName) - 1
            // Covers one character before the name, the name, and one after. Example: name "Party"
            // at index 10 gives start1 9 and end1 16.
            val end1 = start1 + mAlbum.albumName.length + 2
            spannableString.setSpan(
                ForegroundColorSpan(ColorUtils.getColor(R.color.color_cc0200)),
                start1,
                end1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            dialogView.tvContent.text = spannableString
            // All three dialog buttons share the fragment's onClick, where they are told apart by
            // view id.
            dialogView.ivBtnClose.setOnClickListener(this)
            dialogView.tvBtnManual.setOnClickListener(this)
            dialogView.tvBtnAuto.setOnClickListener(this)
            builder.customView(dialogView.root, false)
            mImportDialog = builder.build()
            mImportDialog?.show()
        }
    }

    /**
     * The cancel and confirm buttons are handled in onClick by id, which dismisses the dialog or
     * confirms going back.
     */
    private fun createBackAlert(): MaterialDialog {
        val builder = MaterialDialog.Builder(requireContext())
        val dialogView = DialogLiveBackWarningBinding.inflate(LayoutInflater.from(requireContext()))
        dialogView.tvBtnCancel.setOnClickListener(this)
        dialogView.tvBtnConfirm.setOnClickListener(this)
        builder.customView(dialogView.root, false)
        return builder.build()
    }

    /**
     * Builds the add menu. Phone import is always present, camera import only in PTP mode, and
     * live room settings only when isCN is true.
     */
    private fun createAddMenu(albumConfig: AlbumConfig): XUISimplePopup<*> {
        val options = arrayListOf<AdapterItem>()
        options.add(AdapterItem(StringUtils.getString(R.string.import_mobile_photos), R.drawable.ic_phone))
        if (albumConfig.connectMode == ConnectMode.PTP) {
            options.add(AdapterItem(StringUtils.getString(R.string.import_camera_photos), R.drawable.ic_camera))
        }
        if (isCN()) {
            options.add(AdapterItem(StringUtils.getString(R.string.live_room_setting), R.drawable.ic_live_setting))
        }

        // Fixed width in the isCN case; otherwise the popup wraps its content.
        val width = if(isCN())  AdaptScreenUtils.pt2Px(300f) else ViewGroup.LayoutParams.WRAP_CONTENT
        val popup = XUISimplePopup<XUISimplePopup<*>>(requireContext(), options)
        popup.setHasDivider(true)
        popup.adapter.setPaddingStartPx(AdaptScreenUtils.pt2Px(12f))
        popup.create(width, AdaptScreenUtils.pt2Px(300f)) { _, _, position ->
            // Without the camera entry, the entries after position 0 map one slot further on.
            val index = if (albumConfig.connectMode == ConnectMode.PTP || position == 0) position else position + 1
            // Example: in FTP mode with isCN true, the entries are phone and settings. Tapping
            // position 1 maps to index 2, which raises onSetting.
            when (index) {
                0 -> mPickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                // Index 1 either shows the FTP user guide or asks state to open the camera
                // connection, depending on isFTPMode.
                1 -> withState(liveViewModel) { state ->
                    if (state.albumConfig?.isFTPMode == true) liveViewModel.updateState { copy(ftpUserGuide = true, mUniqueTag = "TAG_USER_GUIDE") }
                    else liveViewModel.updateState { copy(openConnectCamera = true, mUniqueTag = "TAG_CONNECTED_CAMERA", connectedCamera = true) }
                }
                2 -> {
                    reactContext.getJSModule(RCTEventEmitter::class.java)
                            .receiveEvent(reactNativeViewId, "onSetting", null)
                }
            }
        }
        return popup
    }

    /**
     * The launcher returns a list of picked media URIs, and only a non-empty list is passed on for
     * import.
     */
    private fun createPickMedia(): ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) {
            // An empty list comes back when the user picks nothing, and then nothing is imported.
            if (it.isNotEmpty()) {
                liveViewModel.importLocalMediaUris(it)
            }
        }

    /**
     * A positive size is shown in a fitting unit with two decimals and marks the view as selected.
     * Zero or negative shows "--" and clears the selection.
     */
    private fun renderUsedCloudSpace(usedCloudSpace: Long) {
        mBinding.tvUsedCapacity.isSelected = usedCloudSpace > 0
        val usedSpace =
            if (usedCloudSpace > 0)
                ConvertUtils.byte2FitMemorySize(usedCloudSpace, 2) else "--"
        mBinding.tvUsedCapacity.text = StringUtils.getString(R.string.total_size_title, usedSpace)
    }

    /**
     * Passes straight through to renderCameraStatus.
     */
    private fun renderConnectionStatusInfo(
        isUSBAttached: Boolean,
        connectMode: ConnectMode,
        cameraConnectInfo: ConnectResponse,
    ) {
        renderCameraStatus(isUSBAttached, connectMode, cameraConnectInfo)
    }

    private fun renderCameraStatus(
        isUSBAttached: Boolean,
        connectMode: ConnectMode,
        cameraConnectInfo: ConnectResponse,
    ) {
        // The first pair is for the USB badge and the second for the camera badge; each holds text
        // and a background.
        val (usbInfo, cameraInfo) = getConnectionStatusTextAndColor(
            isUSBAttached,
            connectMode,
            cameraConnectInfo
        )
        // USB
        mBinding.tvUsbStatus.text = usbInfo.first
        mBinding.tvUsbStatus.background = usbInfo.second

        // Camera
        mBinding.tvCameraStatus.text = cameraInfo.first
        mBinding.tvCameraStatus.background = cameraInfo.second
    }

    /**
     * Fills the config chips (category, upload size, upload mode, card slot). The category chip is
     * hidden when there is no category.
     */
    private fun renderAlbumConfig(albumConfig: AlbumConfig?) {
        if (albumConfig == null) return

        mBinding.tvCategoryName.isGone = albumConfig.albumCategory == null
        // When isUS is true, the four chips use a 20pt text size.
        if (isUS()) {
            mBinding.tvCategoryName.setTextSize(TypedValue.COMPLEX_UNIT_PT, 20f)
            mBinding.tvUploadSize.setTextSize(TypedValue.COMPLEX_UNIT_PT, 20f)
            mBinding.tvUploadMode.setTextSize(TypedValue.COMPLEX_UNIT_PT, 20f)
            mBinding.tvCardSlot.setTextSize(TypedValue.COMPLEX_UNIT_PT, 20f)
        }
        mBinding.tvCategoryName.text = ""
        mBinding.tvCategoryName.text = albumConfig.albumCategory?.categoryName ?: ""

        mBinding.tvUploadSize.text = albumConfig.uploadSize.simpleName

        mBinding.tvUploadMode.text = albumConfig.uploadMode.simpleName

        // Always shows the first card slot's label, whatever the config holds.
        mBinding.tvCardSlot.text = StringUtils.getString(R.string.card_slot_1)
    }

    /**
     * Uses the enum ordinal as the tab index, which holds because initTabLayout adds the tabs in
     * enum order.
     */
    private fun renderTabCount(tab: UploadTab, counts: Int) {
        mBinding.tlUploadTab.getTabAt(tab.ordinal)!!.customView!!.findViewById<TextView>(R.id.tv_count).text =
            "$counts"
    }

    /**
     * Maps the server state code, connect mode and USB flag to badge texts and colours. Only codes
     * 10001, 10002 and 10004 are treated specially; all others fall to the default branches.
     */
    private fun getConnectionStatusTextAndColor(
        isUSBAttached: Boolean,
        connectMode: ConnectMode,
        cameraConnectInfo: ConnectResponse
    ): Pair<Pair<String, Drawable>, Pair<String, Drawable>> {
        val colorGreen = R.color.color_00d195
        val colorRed = R.color.color_fd4443
        val colorYellow = R.color.color_ffa600
        val serverState = cameraConnectInfo.serverState
        // 10001 gives green. 10002 gives red when connectedCount is -1 and yellow otherwise (a
        // null serverInfo counts as not -1). Any other code gives red.
        val statusBgColor = when (serverState) {
            10001 -> colorGreen
            10002 -> {
                val noConnectedCount = cameraConnectInfo.serverInfo?.connectedCount == -1
                if (noConnectedCount) colorRed else colorYellow
            }
            else -> colorRed
        }

        val usbConnected = StringUtils.getString(R.string.connected)
        val usbDisconnected = StringUtils.getString(R.string.disconnected)
        val cameraConnected = StringUtils.getString(R.string.started)
        val cameraDisconnected = StringUtils.getString(R.string.not_started)
        val cameraConnectionError = StringUtils.getString(R.string.connection_error)
        val cameraFTPConnectionError = StringUtils.getString(R.string.tip_ftp_server_error)

        var cameraStatus = when (serverState) {
            10001 -> {
                var status = cameraConnected
                if (connectMode == ConnectMode.FTP) {
                    val connectedCount = cameraConnectInfo.serverInfo?.connectedCount ?: 0
                    // Example: 10001 in FTP mode with two connections gives the started text plus
                    // " (2)"; with zero or null connections nothing is appended.
                    status += if (connectedCount > 0) " ($connectedCount)" else ""
                }
                status
            }

            // 10004 gives the PTP or FTP error text depending on the mode; every code other than
            // 10001 and 10004 shows not started.
            10004 -> {
                if (connectMode == ConnectMode.PTP) {
                    cameraConnectionError
                } else {
                    cameraFTPConnectionError
                }
            }
            else -> cameraDisconnected
        }
        var usbStatus = if (serverState == 10001) usbConnected else usbDisconnected
        // An attached USB device forces the connected text, whatever the server state.
        if (isUSBAttached) usbStatus = usbConnected

        var deviceDesc = ""
        var connectionType = ""
        when (connectMode) {
            ConnectMode.PTP -> {
                deviceDesc = cameraConnectInfo.deviceInfo?.deviceModel ?: ""
                connectionType = "USB"
            }

            ConnectMode.FTP -> {
                deviceDesc = cameraConnectInfo.serverInfo?.serverIpAddress ?: ""
                connectionType = "FTP"
            }

            else -> Unit
        }
        // The connection type is always appended after a newline, so for a mode other than PTP or
        // FTP the text ends with an empty line.
        usbStatus = "$usbStatus\n$connectionType"

        // The device model (PTP) or server IP (FTP) is added as a second line only when known.
        if (deviceDesc.isNotEmpty()) {
            cameraStatus = "$cameraStatus\n$deviceDesc"
        }

        val cameraBgDrawable = DrawableCreator.Builder()
            .setCornersRadius(AdaptScreenUtils.pt2Px(80f).toFloat())
            .setSolidColor(ColorUtils.getColor(statusBgColor))
            .build()
        // An attached USB device always gets green; otherwise the USB badge shares the camera
        // badge's colour.
        val usbBgDrawable = DrawableCreator.Builder()
            .setCornersRadius(AdaptScreenUtils.pt2Px(80f).toFloat())
            .setSolidColor(if (!isUSBAttached) ColorUtils.getColor(statusBgColor) else ColorUtils.getColor(colorGreen))
            .build()
        return Pair(Pair(usbStatus, usbBgDrawable), Pair(cameraStatus, cameraBgDrawable))
    }

    /**
     * Returns the display text and resolved colour for an item status. Statuses not listed get an
     * empty text, which renderItem uses to hide the status label.
     */
    fun getObjectStatusInfo(status: Status): Pair<String, Int> {
        // INFO_READING has its own colour; otherwise any failed status uses the alert colour, and
        // the rest use the default.
        val style = if (status == Status.INFO_READING) R.color.color_7b
        else if (status.isFailed) R.color.color_fd4443
        else R.color.color_0077cc
        val statusInfo = ColorUtils.getColor(style)

        val stringRes = when (status) {
            Status.INFO_READING -> R.string.item_status_info_loading
            Status.INFO_READ_FAILED, Status.OBJECT_READ_FAILED -> R.string.item_status_info_load_failed
            Status.SCALING, Status.UPLOADING -> R.string.item_status_uploading
            Status.NOT_UPLOAD, Status.WAITING_FOR_UPLOAD -> R.string.item_status_not_upload
            Status.UPLOADED -> R.string.item_status_uploaded
            Status.UPLOAD_FAILED_NET -> R.string.item_status_upload_failed
            Status.DUPLICATE_CHECK_FAILED -> R.string.item_status_checking_failed
            Status.EDITING_PICTURE -> R.string.item_status_retouching
            Status.SELECTING_PICTURES -> R.string.item_status_selecting_pictures
            else -> -1
        }
        // -1 marks an unmapped status and becomes an empty string.
        val statusText =
            if (stringRes > -1) StringUtils.getString(stringRes) else ""
        return statusText to statusInfo
    }

    /**
     * Each flow pairs a tab with its current list. They are filled by handleObjectListChanged and
     * drained by one collector per tab.
     */
    private val updateAllListFlow = MutableStateFlow(UploadTab.ALL to emptyList<CameraObject>())
    private val updateUploadedListFlow = MutableStateFlow(UploadTab.UPLOADED to emptyList<CameraObject>())
    private val updateFailedListFlow = MutableStateFlow(UploadTab.UPLOAD_FAILED to emptyList<CameraObject>())

    /**
     * Provides three pages, each a RecyclerView of CameraObject rows. The page instance itself is
     * the pager key, and each page is tagged with its UploadTab so list updates can find it.
     */
    inner class UploadPagerAdapter : PagerAdapter() {

        override fun getCount() = UploadTab.values().size

        // instantiateItem returns the view itself as the key, so identity comparison is enough.
        override fun isViewFromObject(view: View, any: Any) = view === any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val recyclerView = RecyclerView(requireActivity())
            container.addView(recyclerView, ViewGroup.LayoutParams(-1, -1))
            // Positions 0, 1 and 2 map to ALL, UPLOADED and UPLOAD_FAILED, matching both the tab
            // order and the enum ordinals.
            recyclerView.tag = when (position) {
                1 -> UploadTab.UPLOADED
                2 -> UploadTab.UPLOAD_FAILED
                else -> UploadTab.ALL
            }
            // No item animator, so payload-only updates redraw rows in place instead of
            // cross-fading them.
            recyclerView.itemAnimator = null
            recyclerView.linear().setup {
                addType<CameraObject>(R.layout.item_live_object)
                // One stateless differ instance is shared by all three pages.
                itemDifferCallback = objectListDiffer

                R.id.tv_btnUpload.onClick {
                    // Priority level 1 ignores taps. Otherwise, an uploaded object is re-uploaded,
                    // an object not in UPLOADING starts uploading, and one already uploading is
                    // moved ahead in priority.
                    if (getModel<CameraObject>().priorityLevel != 1) {
                        if (getModel<CameraObject>().status!!.isUploaded) {
                            liveViewModel.reUploadFile(getModel<CameraObject>())
                        } else if (getModel<CameraObject>().status != Status.UPLOADING) {
                            liveViewModel.uploadFile(getModel<CameraObject>())
                        } else {
                            liveViewModel.priorityUpload(getModel<CameraObject>())
                        }
                    }
                }

                // Only the first payload is used. It holds only the changed fields, so renderItem
                // touches just those views.
                onPayload { payloads ->
                    (payloads.firstOrNull() as? ObjectListDiffer.Payload)?.let {
                        renderItem(getBinding<ItemLiveObjectBinding>(), it)
                    }
                }

                onBind {
                    val binding = getBinding<ItemLiveObjectBinding>()
                    // A full bind converts the whole model to a Payload, so full and partial
                    // updates share one renderer.
                    renderItem(binding, transformObjectToPayload(getModel<CameraObject>()))
                }
            }
            return recyclerView
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }

        // The button shows only for WAITING_FOR_UPLOAD, UPLOADING, SHOWN, HIDDEN or a failed
        // status, and only at priority 0 (null counts as 0). A payload without a status leaves the
        // button untouched.
        private fun renderUploadBtn(uploadBtn: TextView, payload: ObjectListDiffer.Payload) {
            val status = payload.status ?: return
            val priorityLevel = payload.priorityLevel ?: 0
            val isFailedUpload =
                status == Status.WAITING_FOR_UPLOAD || status == Status.UPLOADING || status == Status.SHOWN || status == Status.HIDDEN || status.isFailed
            val uploadBtnVisible = isFailedUpload && priorityLevel == 0
            // Uploaded statuses read as re-upload, UPLOADING as priority upload, and all others as
            // upload.
            val uploadBtnText = if (status.isUploaded) R.string.btn_re_upload
            else if (status == Status.UPLOADING) R.string.btn_priority_upload
            else R.string.btn_upload

            uploadBtn.isVisible = uploadBtnVisible
            uploadBtn.text = StringUtils.getString(uploadBtnText)
            if(isUS()) {
                uploadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PT, 22f)
            }
        }

        // Updates only views whose payload field is non-null. The upload button is always passed
        // through, and renderUploadBtn skips it when there is no status.
        private fun renderItem(
            binding: ItemLiveObjectBinding,
            payload: ObjectListDiffer.Payload
        ) {
            // The reading-info drawable is the placeholder shown while the thumbnail loads.
            if (payload.thumbUri != null) {
                ImageLoader.get().loadImage(
                    binding.rivThumb,
                    payload.thumbUri!!,
                    ResourceUtils.getDrawable(R.drawable.ic_info_reading),
                    DiskCacheStrategyEnum.AUTOMATIC
                )
            }

            payload.fileName?.let {
                binding.tvObjectName.text = it
            }

            payload.size?.let {
                binding.tvObjectSize.text = ConvertUtils.byte2FitMemorySize(it, 2)
            }

            payload.width?.let {
                // The resolution text is written whenever width is present, together with whatever
                // height the payload carries.
                binding.tvObjectResolution.text = "$it x ${payload.height}"
            }

            payload.status?.let { status ->
                val objectStatusInfo = getObjectStatusInfo(status)
                // The status label is hidden when getObjectStatusInfo returns an empty text.
                binding.tvObjectStatus.isGone = objectStatusInfo.first.isEmpty()
                binding.tvObjectStatus.text = objectStatusInfo.first
                binding.tvObjectStatus.setTextColor(objectStatusInfo.second)

                // The visibility tag shows only for SHOWN or HIDDEN, and it is selected for SHOWN.
                binding.tvObjectVisibility.isVisible = status == Status.SHOWN || status == Status.HIDDEN
                binding.tvObjectVisibility.isSelected = status == Status.SHOWN
                binding.tvObjectVisibility.text =
                    if (status == Status.SHOWN) StringUtils.getString(R.string.item_status_shown) else StringUtils.getString(
                        R.string.item_status_hidden
                    )
            }
            renderUploadBtn(binding.tvBtnUpload, payload)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VibrateUtils.cancel()
        // Stops the work that onViewCreated started, so each view lifetime runs exactly one
        // startWork and stopWork pair.
        liveViewModel.stopWork(requireContext())
    }

    /**
     * Handles clicks from the fragment's views, the back alert and the history prompt, telling
     * them apart by view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_albumInfo -> {
                reactContext.getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(reactNativeViewId, "onNavigationTitle", null)
            }

            R.id.iv_back -> {
                mBackAlertDialog.show()
            }

            R.id.tv_btnCancel -> {
                mBackAlertDialog.dismiss()
            }

            R.id.tv_btnConfirm -> {
                // Scrolling stops and animators are cleared on every page before the back event is
                // sent to JavaScript.
                mBinding.vpUploadPager.children
                    .map { it as? RecyclerView }
                    .forEach {
                        it?.itemAnimator = null
                        it?.stopScroll()
                    }
                mBackAlertDialog.dismiss()
                reactContext.getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(reactNativeViewId, "onBack", null)
            }

            // Does nothing until the first non-null album config has created the menu.
            R.id.iv_btnAdd -> mAddMenuPop?.showDown(v)

            R.id.tv_categoryName,
            R.id.tv_uploadSize,
            R.id.tv_uploadMode -> {
                // showNow commits synchronously, so isAdded is already true on a second quick tap
                // and the sheet is not added twice.
                if (!albumConfigBottomSheet.isAdded) albumConfigBottomSheet.showNow(childFragmentManager, "ALBUM_CONFIG")
            }

            R.id.iv_btnClose -> {
                mImportDialog?.dismiss()
            }

            R.id.tv_btnManual -> {
                mImportDialog?.dismiss()
                // Manual import hands the album id to HistoryActivity.
                HistoryActivity.start(mAlbum.encAlbumId)
            }

            R.id.tv_btnAuto -> {
                mImportDialog?.dismiss()
                liveViewModel.importHistoryObjectList()
            }

            // Both upload buttons collapse the floating menu before calling the view model.
            R.id.sb_btnUploadAll -> {
                mBinding.amUploadMenu.toggleMenu()
                liveViewModel.uploadAll()
            }

            R.id.sb_btnUploadToday -> {
                mBinding.amUploadMenu.toggleMenu()
                liveViewModel.uploadToday()
            }
        }
    }

    /**
     * A change in connect mode, upload mode or upload size restarts the work with the new config.
     * Any other change only replaces the config in state.
     */
    override fun onConfigChanged(newConfig: AlbumConfig) {
        // it is the state before either action below, so both checks compare against the previous
        // config.
        withState(liveViewModel) {
            if (it.albumConfig?.connectMode != newConfig.connectMode ||
                it.albumConfig?.uploadMode != newConfig.uploadMode ||
                it.albumConfig?.uploadSize != newConfig.uploadSize
            ) {
                liveViewModel.reStart(requireContext(), newConfig, true)
            } else {
                liveViewModel.updateState {
                    copy(albumConfig = newConfig)
                }
            }

            // A category change also calls chooseAlbumCategory. The !! requires the new config to
            // have a category whenever its id differs from the old one.
            if (it.albumConfig?.albumCategory?.categoryId != newConfig.albumCategory?.categoryId) {
                liveViewModel.chooseAlbumCategory(newConfig.albumCategory!!)
            }
        }
    }

    /**
     * Tab order and page order both follow this declaration. Each name is resolved once, when the
     * enum class is first used.
     */
    enum class UploadTab(val tabName: String) {

        ALL(StringUtils.getString(R.string.tab_all)),

        UPLOADED(StringUtils.getString(R.string.tab_uploaded)),

        UPLOAD_FAILED(StringUtils.getString(R.string.tab_upload_failed)),
    }

    /**
     * Builds a full Payload for a fresh bind. The thumbnail falls back from the thumbnail path to
     * the original path and then to an empty string.
     */
    private fun transformObjectToPayload(model: CameraObject): ObjectListDiffer.Payload = ObjectListDiffer.Payload(
        fileName = model.fileName,
        width = model.width,
        height = model.height,
        status = model.status,
        size = model.size,
        priorityLevel = model.priorityLevel,
        thumbUri = model.thumbnailFilePath ?: model.originalFilePath ?: "",
    )

    /**
     * Identifies rows by id and reports field changes as a Payload, so the adapter can update rows
     * in place.
     */
    class ObjectListDiffer : ItemDifferCallback {

        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            val old = oldItem as CameraObject
            val new = newItem as CameraObject
            // Equal ids mean the same object, so a status change updates the row instead of
            // replacing it.
            return old.id == new.id
        }

        // Copies only the fields that differ into a fresh Payload. Returns null when nothing
        // differs, so the adapter falls back to its default change handling.
        override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
            val old = oldItem as CameraObject
            val new = newItem as CameraObject
            val payload = Payload()
            val oldUri = old.thumbnailFilePath ?: old.originalFilePath
            val newUri = new.thumbnailFilePath ?: new.originalFilePath
            if (old.fileName != new.fileName) {
                payload.fileName = new.fileName
            }
            if (old.status != new.status) {
                payload.status = new.status
            }
            if (old.width != new.width) {
                payload.width = new.width
            }
            if (old.height != new.height) {
                payload.height = new.height
            }
            if (old.size != new.size) {
                payload.size = new.size
            }
            if (oldUri != newUri) {
                payload.thumbUri = newUri
            }
            if (old.retryCount != new.retryCount) {
                payload.retryCount = new.retryCount
            }
            if (old.progress != new.progress) {
                payload.progress = new.progress
            }
            // Status is sent along with a priority change because renderUploadBtn returns early
            // without a status, and the button would otherwise not refresh.
            if (old.priorityLevel != new.priorityLevel) {
                payload.priorityLevel = new.priorityLevel
                payload.status = new.status
            }
            return if (payload.hasChanged()) payload else null
        }

        // Each field is either null (unchanged) or the new value, and the same class carries a
        // full snapshot on bind.
        data class Payload(
            var fileName: String? = null,
            var status: Status? = null,
            var width: Int? = null,
            var height: Int? = null,
            var size: Long? = null,
            var thumbUri: String? = null,
            var retryCount: Int? = null,
            var progress: Int? = null,
            var priorityLevel: Int? = null,
        ) {

            /**
             * Any non-null field counts as a change, including retryCount and progress.
             */
            fun hasChanged(): Boolean = (fileName != null) || (status != null) ||
                    width != null || height != null || size != null || thumbUri != null || retryCount != null || progress != null || priorityLevel != null
        }
    }
    /**
     * Property initialisers run at construction, before any page is instantiated, so this differ
     * is ready for every page.
     */
    private val objectListDiffer: ObjectListDiffer = ObjectListDiffer()
}
