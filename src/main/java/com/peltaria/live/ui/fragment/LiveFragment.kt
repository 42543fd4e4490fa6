/*
 * Runs the live-upload screen for one album. It reads the Album from its arguments, starts the
 * activity-scoped CommonLiveViewModel with the album's saved config, and turns LiveState changes
 * into the connection pills, config bar, cloud-space label, three upload tabs and dialogs. Data
 * flows one way: the view model publishes LiveState, processState subscribes with onEach, and the
 * render methods write to the binding. Taps come back through onClick and go to the view model or
 * to small action objects. EventBus subscribers handle camera events and analytics, forwarding
 * logs to the React Native side through sendEventToJS.
 */
package com.peltaria.live.ui.fragment

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.withState
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.VibrateUtils
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_common.event.CameraErrorCameraInfoEvent
import com.peltaria.lib_common.event.CameraErrorEvent
import com.peltaria.lib_common.event.CameraErrorLogEvent
import com.peltaria.lib_common.event.CameraLogEvent
import com.peltaria.lib_common.event.CameraPermissionEvent
import com.peltaria.lib_common.event.LogEventParamsEvent
import com.peltaria.lib_common.event.UploadLogEvent
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.Converter
import com.peltaria.lib_common.utils.reactContext
import com.peltaria.lib_common.utils.sendEventToJS
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.lib_ui.adapter.simple.AdapterItem
import com.peltaria.lib_ui.widget.dialog.materialdialog.MaterialDialog
import com.peltaria.lib_ui.widget.popupwindow.easypopup.EasyPopup
import com.peltaria.lib_ui.widget.popupwindow.popup.XUISimplePopup
import com.peltaria.live.R
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.CameraTimeTipEvent
import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.RepeatCameraDialogEvent
import com.peltaria.live.bean.ServerState
import com.peltaria.live.bean.Status
import com.peltaria.live.bean.UploadCameraEvent
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.config.AlbumKVConfig
import com.peltaria.live.data.ImagerUploadImager
import com.peltaria.live.databinding.DialogLiveBackWarningBinding
import com.peltaria.live.databinding.FragmentLiveBinding
import com.peltaria.live.databinding.ItemLiveUploadTabBinding
import com.peltaria.live.ui.activity.HistoryActivity
import com.peltaria.live.ui.dialog.LiveSpecifyUploadDialog
import com.peltaria.live.ui.dialog.LocalGalleryDialog
import com.peltaria.live.ui.dialog.ShareAlbumDialog
import com.peltaria.live.ui.dialog.UploadRepeatPicDialog
import com.peltaria.live.ui.viewmodel.LiveState
import com.peltaria.live.ui.widget.LiveUploadListView
import com.drake.brv.listener.ItemDifferCallback
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.noober.background.drawable.DrawableCreator
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.facebook.react.bridge.Arguments

class LiveFragment : BaseFragment(R.layout.fragment_live), View.OnClickListener,
    AlbumConfigDialogFragment.OnConfigChangedListener {
    private val TAG = "LiveFragment"

    /**
     * Set from the device info each time the connection reports running, and passed on to the
     * "all" list so it can treat Sony bodies differently.
     */
    private var isSonyCamera = false

    internal val liveViewModel: CommonLiveViewModel by activityViewModel()
    internal val mBinding: FragmentLiveBinding by FragmentViewBindingDelegate(FragmentLiveBinding::class.java, this)
    private lateinit var mBackAlertDialog: MaterialDialog
    private var mImportDialog: MaterialDialog? = null
    internal lateinit var mAlbum: Album
    private var mAddMenuPop: XUISimplePopup<*>? = null

    /**
     * The three list fields are filled by UploadPagerAdapter.instantiateItem by page position and
     * stay null until the ViewPager builds that page, hence the safe calls everywhere.
     */
    internal var mAllLiveList: LiveUploadListView? = null //所有上传列表

    internal var mUploadedLiveList: LiveUploadListView? = null //已上传列表

    internal var mFailedLiveList: LiveUploadListView? = null //上传失败列表

    /**
     * Time in milliseconds of the last log pull sent by uploadLog. It starts at 0, so the first
     * call always passes the three-minute throttle.
     */
    private var mUploadLogTime: Long = 0

    internal var isTrailedAd = false

    /**
     * Guards the one-time history scan in processState: set once a scan is started and cleared
     * when the connection drops back to a non-initialized, non-running state, so each new
     * connection can scan again.
     */
    private var mGetHistoryListTag = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is registered on the view lifecycle, not the fragment lifecycle, so its
        // observer callbacks follow the view being created and destroyed.
        viewLifecycleOwner.lifecycle.addObserver(liveViewModel)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtils.i(TAG, "onViewCreated")
        // Registration must come before any EventBus event can arrive; the @Subscribe methods
        // below read mAlbum, which is assigned on the next line before any work starts.
        registerEventBus()
        // The album comes only from newInstance's arguments; a missing or wrong argument fails
        // here with a cast error.
        mAlbum = requireArguments().getSerializable(KEY_ALBUM_INFO) as Album
        // The config is looked up by the album's encrypted id and force-unwrapped below, so the
        // screen requires a config to have been saved for this album beforehand.
        val albumConfig = AlbumKVConfig.getAlbumConfig(mAlbum.encAlbumId)
        mBinding.ivMore.isVisible = albumConfig?.isPTPMode == true
        liveViewModel.setAlbumType(mAlbum)
        // useHistory = true and reuseCameraOperator = false are passed for a fresh start of this
        // screen; stopWork in onDestroyView is the matching call.
        liveViewModel.startWork(requireContext(), albumConfig!!, reuseCameraOperator = false, useHistory = true)
        mBinding.viewBottom.isVisible = albumConfig.isManualMode || albumConfig.isAutomaticMode
        initView()
        processState()
        handleObjectListChanged()
    }

    // 处理列表变化的函数
    private fun handleObjectListChanged() {
        // The observer runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed and never touches a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            ObjectListObserver(this@LiveFragment).observe()
        }
    }

    /**
     * Registers every LiveState subscription. Each onEach block re-runs whenever its listed
     * properties change, and those marked uniqueOnly are not re-delivered the same value when the
     * lifecycle restarts.
     */
    private fun processState() {
        liveViewModel.onEach(
            LiveState::isUSBAttached,
            LiveState::albumConfig,
            LiveState::cameraConnectInfo
        ) { isUSBAttached, usbCamera, cameraConnectInfo ->
            if (usbCamera != null) {
                // The status pills are only drawn once a config exists, since the connect mode
                // comes from it.
                renderConnectionStatusInfo(isUSBAttached, usbCamera.connectMode, cameraConnectInfo)
                //处于正在运行状态，且显示
                if (cameraConnectInfo.isRunning()
                    && usbCamera.connectMode == ConnectMode.PTP
                    && (usbCamera.uploadMode == UploadMode.MANUAL_MODE || usbCamera.uploadMode == UploadMode.AUTOMATIC_MODE)
                    && !mGetHistoryListTag
                    && SPUtils.getInstance().getBoolean("SP_LIVE_SCAN_ALL_PHOTO", false)
                ) {
                    // The full camera scan only runs for PTP in manual or automatic upload mode
                    // with the scan-all preference on. The cached camera data is cleared first so
                    // the history list is rebuilt from scratch, and the flag blocks a second scan
                    // while the connection stays running.
                    liveViewModel.clearCameraData()
                    liveViewModel.getHistoryObjects()
                    mGetHistoryListTag = true
                }
            }
        }
        liveViewModel.onEach(
            LiveState::cameraConnectInfo,
            uniqueOnly("vibrate")
        ) { cameraConnectInfo ->
            mBinding.tvConnectHelp.isVisible = cameraConnectInfo.serverState != 10001
            if (cameraConnectInfo.isRunning()) {
                // A missing deviceInfo counts as not Sony.
                isSonyCamera = cameraConnectInfo.deviceInfo?.isSonyCamera() ?: false
                mAllLiveList?.setIsSonyCamera(isSonyCamera)
                VibrateUtils.cancel()
            } else if (!cameraConnectInfo.isInitialize()) {
                //持续震动
                VibrateUtils.vibrate(longArrayOf(0, 1000, 500, 1000, 500, 1000), 1)
                mGetHistoryListTag = false
            }
        }
        liveViewModel.onEach(
            LiveState::usedCloudSpace
        ) { }

        liveViewModel.onEach(
            LiveState::albumConfig
        ) { albumConfigState ->
            if (albumConfigState != null) {
                renderAlbumConfig(albumConfigState)
                // The add menu is built only once, from the first non-null config, so its PTP-only
                // "camera photos" entry reflects the connect mode at that moment.
                if (mAddMenuPop == null) mAddMenuPop = createAddMenu(albumConfigState)
            }
        }

        liveViewModel.onEach(
            LiveState::cameraConnectInfo
        ) { cameraConnectInfo ->
            renderFTPInfo(cameraConnectInfo)
        }

        liveViewModel.onEach(
            LiveState::usedCloudSpace
        ) { it ->
            renderUsedCloudSpace(it)
        }

        liveViewModel.onEach(
            LiveState::totalHistoryCounts
        ) {
            // A null count means the camera photo count could not be fetched; it is only logged,
            // with no retry here.
            if (it == null) {
                LogUtils.e(TAG, "获取相机图片数目失败")
            }
        }

        liveViewModel.onEach(
            LiveState::logEventParams,
            uniqueOnly("logEvent")
        ) { logeEventParams ->
            logEventParams(logeEventParams)
        }

        // 相机中有重复图片时，让用户选择上传方式
        liveViewModel.onEach(
            LiveState::repeatPic,
            uniqueOnly("token_invalid")
        ) { it ->
            if (it.isNotEmpty()) {
                // The dialog appears only for a non-empty list; the chosen option and the user's
                // selection are handed to RepeatPicDialogAction, which receives a mutable copy of
                // the list.
                val result = it as ArrayList<CameraObject>
                val dialog = UploadRepeatPicDialog.newInstance(
                    result,
                    mAlbum.isLaiPai()
                )
                dialog.setCallBack { option, list ->
                    RepeatPicDialogAction(this@LiveFragment)(option, list.toMutableList())
                }
                dialog.show(childFragmentManager, "UploadRepeatPicDialog")
            }
        }
    }

    private fun renderFTPInfo(cameraConnectInfo: ConnectResponse) {
        // withState runs FtpInfoRenderer once, synchronously, with the current LiveState snapshot,
        // so the FTP panel sees the config and the connection info together.
        withState(liveViewModel, FtpInfoRenderer(cameraConnectInfo, this))
    }

    private fun initView() {
        // The two pt values are converted to pixels for the current screen; 0.35f is passed as the
        // third argument.
        mBinding.xllAlbumConfigContainer.setRadiusAndShadow(
            AdaptScreenUtils.pt2Px(20f),
            AdaptScreenUtils.pt2Px(18f),
            0.35f
        )
        initTabLayout()
        initTitleBar()
        mBinding.ivShare.isVisible = mAlbum.subLiveType != AlbumLiveType.TRAVEL
        mBackAlertDialog = createBackAlert()
        mBinding.llAlbumInfo.setOnClickListener(this)
        mBinding.ivBtnAdd.setOnClickListener(this)
        mBinding.ivBack.setOnClickListener(this)
        mBinding.tvCategoryName.setOnClickListener(this)
        mBinding.tvUploadSize.setOnClickListener(this)
        mBinding.tvUploadMode.setOnClickListener(this)
        // First access of the lazy albumConfigBottomSheet; mAlbum is already set at this point,
        // which its factory needs.
        albumConfigBottomSheet.setOnConfigChangedListener(this)
        mBinding.ivShare.setOnClickListener(this)
        mBinding.ivMore.setOnClickListener(this)
        mBinding.tvConnectHelp.setOnClickListener(this)
        // The callback always opens the leave-confirmation dialog; it is only disabled in onClick
        // after the user confirms, so the next dispatch leaves the screen.
        mBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                mBackAlertDialog.show()
            }
        }
        // Batch mode swaps the upload bar for the batch bar and only affects the "all" list;
        // cancel and upload-selected both restore the upload bar and leave batch mode.
        mBinding.tvBatchUpload.setOnClickListener {
            mBinding.viewBatchOperate.isVisible = true
            mBinding.viewUpload.isVisible = false
            mAllLiveList?.setBatchModel(true)
        }
        mBinding.tvCancelBatch.setOnClickListener {
            mBinding.viewBatchOperate.isVisible = false
            mBinding.viewUpload.isVisible = true
            mAllLiveList?.setBatchModel(false)
        }
        mBinding.tvUploadSelect.setOnClickListener {
            // Selected items are uploaded before batch mode is turned off, so the selection is
            // still present when uploadSelected reads it.
            mAllLiveList?.uploadSelected()
            mAllLiveList?.setBatchModel(false)
            mBinding.viewBatchOperate.isVisible = false
            mBinding.viewUpload.isVisible = true
        }
        mBinding.tvSpecifyUpload.setOnClickListener {
            val dialog = LiveSpecifyUploadDialog.newInstance()
            dialog.setSelectCallBack { selectInfo ->
                SpecifyUploadAction(this, dialog)(selectInfo)
                dialog.dismiss()
            }
            dialog.show(requireActivity().supportFragmentManager, "LiveSpecifyUploadDialog")
        }
        // Tied to viewLifecycleOwner, so the callback is removed with the view and cannot fire
        // after onDestroyView.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            mBackPressedCallback
        )
    }

    private fun initTitleBar() {
        BarUtils.addMarginTopEqualStatusBarHeight(mBinding.rlLiveToolbar)
        mBinding.amtvAlbumName.text = mAlbum.albumName
        UserInfoKVConfig.getUserInfo()?.let {
            // The account is shown masked, for example "12345678901" becomes "123****8901"; a null
            // user info leaves the label untouched.
            mBinding.tvUserInfo.text = "${it.userName} ${maskPhoneNumber(it.account)}"
        }
    }

    private fun maskPhoneNumber(phoneNumber: String): String {
        val length = phoneNumber.length
        // Only 11-character values are masked, keeping the first three and last four characters.
        return if (length == 11) {
            val start = phoneNumber.substring(0, 3)
            val end = phoneNumber.substring(7)
            "${start}****${end}"
        } else {
            phoneNumber // 如果号码长度不是11位，直接返回原号码
        }
    }

    private fun initTabLayout() {
        // Tabs are added in enum order, so a tab's position equals its UploadTab ordinal;
        // renderTabCount and getTabAt rely on that.
        UploadTab.values().forEach { item ->
            mBinding.tlUploadTab.newTab().also {
                val tabBinding = ItemLiveUploadTabBinding.inflate(LayoutInflater.from(context))
                tabBinding.tvTitle.text = item.tabName
                if (item == UploadTab.UPLOAD_FAILED) {
                    tabBinding.tvCount.setTextColor(ColorUtils.getColor(R.color.color_cc0200))
                }
                it.tag = item
                it.customView = tabBinding.root
                mBinding.tlUploadTab.addTab(it)
            }
        }
        // With three pages and a limit of 3, every page stays alive, so the list fields set in
        // instantiateItem keep pointing at the live views.
        mBinding.vpUploadPager.offscreenPageLimit = 3
        mBinding.vpUploadPager.adapter = UploadPagerAdapter()
        mBinding.tlUploadTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.select()
                tab?.let { mBinding.vpUploadPager.currentItem = it.position }
                // Only the "all" tab shows the bottom bar, and only in manual mode; other tabs
                // always hide it.
                if (tab != null && tab.position == 0) {
                    withState(liveViewModel) { state ->
                        mBinding.viewBottom.isVisible = state.albumConfig?.isManualMode ?: false
                    }
                } else {
                    mBinding.viewBottom.isVisible = false
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // Forces the "all" tab to start out selected, as the ViewPager does.
        mBinding.tlUploadTab.getTabAt(UploadTab.ALL.ordinal)?.select()
    }

    companion object {

        private const val KEY_ALBUM_INFO = "KEY_ALBUM_INFO"

        const val EVENT_STATISTICS_TRACKING = "EVENT_STATISTICS_TRACKING"

        /**
         * The only way to build this fragment; onViewCreated reads KEY_ALBUM_INFO back from these
         * arguments.
         */
        fun newInstance(albumInfo: Album) =
            LiveFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_ALBUM_INFO, albumInfo)
                }
            }
    }

    /**
     * Tab titles are resolved from string resources when the enum is first used and kept for the
     * life of the process.
     */
    enum class UploadTab(val tabName: String) {
        ALL(StringUtils.getString(R.string.tab_all)), UPLOADED(StringUtils.getString(R.string.tab_uploaded)), UPLOAD_FAILED(
            StringUtils.getString(R.string.tab_upload_failed)
        )
    }

    private fun createBackAlert(): MaterialDialog {
        // Both dialog buttons route to this fragment's onClick through tv_btnCancel and
        // tv_btnConfirm.
        return MaterialDialog.Builder(requireContext()).apply {
            val binding = DialogLiveBackWarningBinding.inflate(LayoutInflater.from(requireContext()))
            binding.tvBtnCancel.setOnClickListener(this@LiveFragment)
            binding.tvBtnConfirm.setOnClickListener(this@LiveFragment)
            // TRAVEL albums with the upload-photo preference on get a different message; the same
            // condition in onDestroyView decides whether the album's upload tasks are kept.
            if (mAlbum.subLiveType == AlbumLiveType.TRAVEL && SPUtils.getInstance().getBoolean("SP_LIVE_UPLOAD_PHOTO", false)) {
                binding.tvContent.text = getString(R.string.back_alert_content2)
            } else {
                binding.tvContent.text = getString(R.string.back_alert_content)
            }
            customView(binding.root, false)
        }.build()
    }

    private fun renderUsedCloudSpace(usedCloudSpace: Long) {
        // Zero or negative usage shows "--" and clears the selected state; for example, 1536 bytes
        // is formatted with two decimals as 1.50KB.
        mBinding.tvUsedCapacity.isSelected = usedCloudSpace > 0
        val usedSize = if (usedCloudSpace > 0) {
            ConvertUtils.byte2FitMemorySize(usedCloudSpace, 2)
        } else {
            "--"
        }
        mBinding.tvUsedCapacity.text = StringUtils.getString(R.string.total_size_title, usedSize)
    }

    private fun renderConnectionStatusInfo(
        isUSBAttached: Boolean, connectMode: ConnectMode, cameraConnectInfo: ConnectResponse
    ) {
        renderCameraStatus(isUSBAttached, connectMode, cameraConnectInfo)
    }

    private fun renderCameraStatus(
        isUSBAttached: Boolean, connectMode: ConnectMode, cameraConnectInfo: ConnectResponse
    ) {
        // The first pair fills the USB pill and the second fills the camera/server pill, each with
        // its text and a rounded background.
        val text = getConnectionStatusTextAndColor(isUSBAttached, connectMode, cameraConnectInfo)
        val usbInfo = text.first
        val cameraInfo = text.second
        mBinding.tvUsbStatus.text = usbInfo.first
        mBinding.tvUsbStatus.background = usbInfo.second
        mBinding.tvCameraStatus.text = cameraInfo.first
        mBinding.tvCameraStatus.background = cameraInfo.second
        // An FTP server in state 10002 with connectedCount -1 swaps the upload pager for the FTP
        // connect guide; any other combination shows the pager again.
        if (connectMode == ConnectMode.FTP && cameraConnectInfo.serverState == 10002 && cameraConnectInfo.serverInfo?.connectedCount == -1) {
            mBinding.viewFtpConnect.viewContent.isVisible = true
            mBinding.vpUploadPager.isVisible = false
        } else {
            mBinding.viewFtpConnect.viewContent.isVisible = false
            mBinding.vpUploadPager.isVisible = true
        }
    }

    private fun renderAlbumConfig(albumConfigState: AlbumConfig?) {
        if (albumConfigState == null) return
        // The category label stays in the layout as invisible, not gone, when there is no category
        // and the album is not TRAVEL, so the bar keeps its layout.
        mBinding.tvCategoryName.isInvisible =
            albumConfigState.albumCategory == null && mAlbum.subLiveType != AlbumLiveType.TRAVEL
        mBinding.viewBottom.isVisible =
            albumConfigState.isManualMode || albumConfigState.isAutomaticMode
        // For isLaiPai albums the label shows topName; for others it shows the category name, with
        // "--" when either is missing.
        if (mAlbum.isLaiPai()) {
            mBinding.tvCategoryName.text = albumConfigState.topName ?: "--"
        } else {
            mBinding.tvCategoryName.text = albumConfigState.albumCategory?.categoryName ?: "--"
        }
        mBinding.tvUploadSize.text = albumConfigState.uploadSize.simpleName
        mBinding.tvUploadMode.text = albumConfigState.uploadMode.simpleName
    }

    /** The "+" menu: phone photos open the gallery import; camera photos (USB mode) the camera's history. */
    private fun createAddMenu(albumConfig: AlbumConfig): XUISimplePopup<*> {
        // The phone entry is always first, so position 0 in the click handler always means phone
        // import; the camera entry exists only in PTP mode.
        val options = arrayListOf(AdapterItem(StringUtils.getString(R.string.import_mobile_photos), R.drawable.ic_phone))
        if (albumConfig.connectMode == ConnectMode.PTP) options.add(AdapterItem(StringUtils.getString(R.string.import_camera_photos), R.drawable.ic_camera))
        return XUISimplePopup<XUISimplePopup<*>>(requireContext(), options).setHasDivider(true).create(ViewGroup.LayoutParams.WRAP_CONTENT, 0) { _, _, position ->
            if (position == 0) checkAndRequestPermissions() else HistoryActivity.start(mAlbum.encAlbumId)
        }
    }

    /**
     * Created once and reused for every opening; onClick checks isAdded before showing it, so
     * repeated taps cannot add it twice.
     */
    private val albumConfigBottomSheet by lazy {
        AlbumConfigDialogFragment.newInstance(mAlbum, false, true, true)
    }

    internal fun renderTabCount(tab: UploadTab, counts: Int) {
        // Throws if the tab has no custom view; initTabLayout gives each tab one with a tv_count
        // child.
        mBinding.tlUploadTab.getTabAt(tab.ordinal)?.customView!!
            .findViewById<TextView>(R.id.tv_count).text = counts.toString()
    }

    private fun getConnectionStatusTextAndColor(
        isUSBAttached: Boolean,
        connectMode: ConnectMode,
        cameraConnectInfo: ConnectResponse
    ): Pair<Pair<String, Drawable>, Pair<String, Drawable>> {
        // 10001: 已连接, 10004: 连接错误, 10010: 无USB权限
        val colorId = when (cameraConnectInfo.serverState) {
            // The shared pill color is teal for connected, red for errors and unlisted states, and
            // for 10002 amber unless connectedCount is -1, which is red.
            10001 -> R.color.color_0abab5
            10002 -> {
                if (cameraConnectInfo.serverInfo?.connectedCount == -1) R.color.color_fd4443 else R.color.color_ffa600
            }

            else -> R.color.color_fd4443
        }

        var usbText = StringUtils.getString(R.string.connected)
        var usbCameraText = StringUtils.getString(R.string.disconnected)
        var ftpText = StringUtils.getString(R.string.started)
        val usbFtpStopText = StringUtils.getString(R.string.not_started)
        val ptpErrorText = StringUtils.getString(R.string.connection_error)
        val ftpErrorText = StringUtils.getString(R.string.tip_ftp_server_error)

        // Example: PTP in state 10001 with USB attached gives "connected\nUSB" and
        // "started\n<device model>", both teal. FTP in 10001 with two clients gives "started
        // (2)\n<server ip>".
        when (cameraConnectInfo.serverState) {
            10001 -> {
                if (connectMode == ConnectMode.FTP) {
                    val connectedCount = cameraConnectInfo.serverInfo?.connectedCount ?: 0
                    // A null serverInfo counts as zero clients, so no count suffix is added.
                    ftpText += if (connectedCount > 0) " ($connectedCount)" else ""
                }
                usbCameraText = usbText
            }

            10004 -> {
                if (connectMode == ConnectMode.PTP) {
                    ftpText = ptpErrorText
                } else {
                    ftpText = ftpErrorText
                }
            }

            else -> {
                // Every state other than 10001 and 10004 shows the not-started text; 10010 also
                // changes the detached-USB label to the USB-permission text.
                if (cameraConnectInfo.serverState == 10010) {
                    usbCameraText = StringUtils.getString(R.string.usb_permission)
                }
                ftpText = usbFtpStopText
            }
        }
        // When no USB device is attached, the USB pill shows the camera-side text instead:
        // connected in state 10001, the USB-permission text in 10010, otherwise disconnected.
        if (!isUSBAttached) usbText = usbCameraText
        var title = ""
        var connect = ""
        // Modes other than FTP and PTP leave the title and connect line empty, so the USB pill
        // ends with an empty second line.
        when (connectMode) {
            ConnectMode.FTP -> {
                title = "FTP"
                connect = cameraConnectInfo.serverInfo?.serverIpAddress ?: ""
            }

            ConnectMode.PTP -> {
                title = "USB"
                connect = cameraConnectInfo.deviceInfo?.deviceModel ?: ""
            }

            else -> {}
        }

        val usbTitle = "$usbText\n$title"
        // The address or model line is only appended when it is non-empty.
        val ftpTitle = if (connect.isNotEmpty()) "$ftpText\n$connect" else ftpText

        val backgroundDrawable = DrawableCreator.Builder().setCornersRadius(
            AdaptScreenUtils.pt2Px(80f)
        ).setSolidColor(ColorUtils.getColor(colorId)).build()

        // The USB pill is teal whenever a device is attached, whatever the server state; otherwise
        // it takes the shared state color.
        val usbColorId = if (isUSBAttached) {
            R.color.color_0abab5
        } else {
            colorId
        }
        val usbBackgroundDrawable = DrawableCreator.Builder().setCornersRadius(
            AdaptScreenUtils.pt2Px(80f)
        ).setSolidColor(ColorUtils.getColor(usbColorId)).build()

        return Pair(Pair(usbTitle, usbBackgroundDrawable), Pair(ftpTitle, backgroundDrawable))
    }

    /**
     * Assigned in initView before being registered, and disabled in onClick once leaving is
     * confirmed.
     */
    private lateinit var mBackPressedCallback: OnBackPressedCallback

    inner class UploadPagerAdapter : PagerAdapter() {
        override fun getCount() = UploadTab.values().size

        /**
         * Each call builds a new list view bound to the shared view model and album, and records
         * it in the field for its position.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val rv = LiveUploadListView(requireContext())
            rv.initData(liveViewModel, mAlbum)
            container.addView(rv, ViewGroup.LayoutParams(-1, -1))
            if (position == 0) mAllLiveList = rv   //取第一个item
            if (position == 1) mUploadedLiveList = rv
            if (position == 2) mFailedLiveList = rv
            return rv
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View?)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VibrateUtils.cancel()
        // The work started in onViewCreated is stopped before the list is torn down.
        liveViewModel.stopWork(requireContext())
        mAllLiveList?.onDestroyView()
        // Upload tasks for this album are cleared on leave, unless the album is TRAVEL with the
        // upload-photo preference on, in which case they are kept.
        if ((!(mAlbum.subLiveType == AlbumLiveType.TRAVEL && SPUtils.getInstance().getBoolean("SP_LIVE_UPLOAD_PHOTO", false)))) ImagerUploadImager.clearAlbumTask(
            mAlbum.encAlbumId
        )
        // This goes through uploadLog's three-minute throttle, so it is skipped if a log pull was
        // sent recently.
        uploadLog("直播页面销毁")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_share -> {
                ShareAlbumDialog.newInstance(mAlbum)
                    .show(requireActivity().supportFragmentManager, "ShareAlbumDialog")
            }

            R.id.iv_more -> {
                val popup = EasyPopup(requireContext())
                    .setContentView(R.layout.popup_live_more)
                    .setFocusAndOutsideEnable(true)
                    .createPopup()
                popup.showAtAnchorView(mBinding.ivMore, 2, 3, 0, 0)
                // The popup's only wired action closes the popup and starts the same
                // permission-checked gallery import as the phone entry of the add menu.
                popup.getView<TextView>(R.id.tv_local_upload).setOnClickListener {
                    popup.dismiss()
                    checkAndRequestPermissions()
                }
            }

            R.id.iv_back -> {
                onBackPressed()
            }

            R.id.tv_btnCancel -> {
                mBackAlertDialog.dismiss()
            }

            R.id.tv_btnConfirm -> {
                // Children that are RecyclerViews drop their item animator and stop scrolling
                // before the screen is left.
                mBinding.vpUploadPager.children.forEach { listView ->
                    val recyclerView = listView as? RecyclerView
                    recyclerView?.itemAnimator = null
                    recyclerView?.stopScroll()
                }
                mBackAlertDialog.dismiss()
                // Disabling the callback first makes the dispatcher skip it and pass the back
                // press on, instead of reopening this dialog.
                mBackPressedCallback.isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }

            R.id.iv_btnAdd -> {
                mAddMenuPop?.showDown(v)
            }

            R.id.tv_categoryName, R.id.tv_uploadSize, R.id.tv_uploadMode -> {
                // All three config labels open the same sheet; isAdded prevents a second show
                // while it is up.
                if (!albumConfigBottomSheet.isAdded) albumConfigBottomSheet.showNow(childFragmentManager, "ALBUM_CONFIG")
            }

            // These two ids belong to the import dialog built in onConfigChanged, whose buttons
            // use this fragment as their click listener.
            R.id.iv_btnClose -> {
                mImportDialog?.dismiss()
            }

            R.id.tv_btnManual -> {
                mImportDialog?.dismiss()
                HistoryActivity.start(mAlbum.encAlbumId)
            }

            R.id.tv_connect_help -> {
                ARouter.getInstance()
                    .build("/common/web_view_activity")
                    .withString("webUrl", "https://help.example/helpcenter/category/livephoto/%e7%9b%b8%e6%9c%ba%e8%bf%9e%e6%8e%a5/")
                    .navigation()
            }
        }
    }

    /**
     * Called by the config sheet when the user changes settings.
     */
    override fun onConfigChanged(newConfig: AlbumConfig) {
        withState(liveViewModel) { state ->
            ConfigChangedAction(newConfig, this)(state)
            // state is the snapshot taken before ConfigChangedAction runs, so comparing with
            // state.albumConfig checks against the previous config. The import prompt appears only
            // when switching into manual mode with no history loaded and no fetch in progress.
            if (newConfig.isManualMode && !state.isFetching && state.historyObjectList.isEmpty() && newConfig != state.albumConfig) {
                mImportDialog = MaterialDialog.Builder(requireContext()).apply {
                    customView(R.layout.dialog_live_import)
                }.build()
                val view = mImportDialog!!.getCustomView()
                view.findViewById<View>(R.id.iv_btnClose).setOnClickListener(this)
                view.findViewById<View>(R.id.tv_btnManual).setOnClickListener(this)
                mImportDialog!!.show()
            }
        }
    }

    //以下是直播相机 start..........................
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadCameraEvent(event: UploadCameraEvent) {
        // The view model is asked to upload the object with the event's id.
        liveViewModel.upload(event.id)
    }

    /**
     * Holds the last USB permission description from CameraPermissionEvent; the next
     * CameraLogEvent attaches it to its log entry and then resets it to this default.
     */
    var cameraPermission = "usb permission granted"

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraPermissionEvent(event: CameraPermissionEvent) {
        cameraPermission = event.camera_permission_description
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogEventParamsEvent(event: LogEventParamsEvent) {
        logEventParams(event.logEventParams)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadLogEvent(event: CameraLogEvent) {
        // The event is reported twice: as a map sent to JS under EVENT_STATISTICS_TRACKING, and as
        // an analytics event named after the camera event. Any exception is logged and swallowed,
        // so a bad event never reaches the EventBus caller.
        try {
            val cameraErrorEvent = CameraErrorEvent()
            val logInfo = CameraErrorLogEvent(
                event.name,
                System.currentTimeMillis().toString(),
                UserInfoKVConfig.getUserInfo()?.customerId.toString(),
                cameraPermission
            )
            cameraPermission = "usb permission granted"
            cameraErrorEvent.isRealTime = true
            cameraErrorEvent.name = event.name
            cameraErrorEvent.log_info = logInfo

            cameraErrorEvent.camera_info = event.device
            cameraErrorEvent.ptp_error = event.errorPhp //相机错误
            cameraErrorEvent.ftp_error = event.errorFhp //FTP错误
            cameraErrorEvent.image_upload_error = event.imageError //图片上传错误
            cameraErrorEvent.image_info = event.imageInfo
            // A round trip through Gson turns the event object into a Map<String, Any?>, which
            // Converter then turns into a React WritableMap.
            val gson = Gson().toJson(cameraErrorEvent)
            val type = object : TypeToken<Map<String?, Any?>?>() {}.type
            val eventParams = Gson().fromJson<Map<String, Any?>>(gson, type)
            val result = Converter.toWritableMap(eventParams)

            // Without a React context, the JS copy is dropped but the analytics copy below is
            // still sent.
            reactContext?.let {
                sendEventToJS(
                    it,
                    EVENT_STATISTICS_TRACKING,
                    result
                )
            }
            val params = HashMap<String, Any>()
            params["user_id"] = UserInfoKVConfig.getUserInfo()?.customerId.toString()
            params["phone_brand"] = DeviceUtils.getManufacturer()
            params["phone_model"] = DeviceUtils.getModel()
            event.device?.let {
                params["camera_device"] =
                    "${it.manufacturer}-${it.model}-${it.device_version}-${it.serial_number}"
            }
            event.errorPhp?.let {
                params["ptp_response_description"] = it.ptp_response_description ?: ""
            }
            event.errorFhp?.let {
                params["error_description"] = it.error_description ?: ""
            }
            event.imageError?.let {
                // When both an FTP error and an image error are present, the image error's
                // description overwrites the FTP one under the same key.
                params["error_description"] = it.error_description ?: ""
            }
            MobclickAgent.onEventObject(requireContext(), event.name, params)
            LogUtils.d("onUploadLogEvent---->${event.name}", params)
        } catch (e: java.lang.Exception) {
            LogUtils.e("onUploadLogEvent Exception-->", e)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRepeatCameraDialogEvent(event: RepeatCameraDialogEvent) {
        // Unlike the LiveState repeatPic path, this dialog is shown on the top activity's fragment
        // manager, so it can appear while another activity is in front.
        if (event.camObjects.isNotEmpty()) {
            val topActivity = ActivityUtils.getTopActivity() as FragmentActivity
            val dialog = UploadRepeatPicDialog.newInstance(
                event.camObjects,
                mAlbum.isLaiPai()
            )
            // Closing the dialog clears the pending repeat list and the camera operator's
            // progress, so the same prompt is not shown again.
            dialog.setDismiss {
                liveViewModel.clearRepeatPic()
                liveViewModel.mCameraOperator?.dismissRepeatProgress()
            }
            dialog.setCallBack { option, list ->
                RepeatCameraDialogAction(topActivity, this@LiveFragment)(option, list.toMutableList())
            }
            dialog.show(
                topActivity.supportFragmentManager,
                "UploadRepeatPicDialog"
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadLogEvent(event: UploadLogEvent) {
        // The event's message goes through the same three-minute throttle as every other log pull.
        uploadLog(event.message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraTimeTipEvent(event: CameraTimeTipEvent) {
        cameraTimeTips()
    }

    private fun uploadLog(message: String = "相机出现异常") {
        val current = System.currentTimeMillis()
        //距离上次3分钟以上
        if ((current - mUploadLogTime) > 1000 * 60 * 3) {
            // The message is sent to JS as a "pullLogs" event; without a React context nothing is
            // sent, but the timestamp is still updated.
            reactContext?.let { sendEventToJS(it, "pullLogs", message) }
            mUploadLogTime = current
        }
    }

    private fun logEventParams(eventParams: Map<String, Any?>? = null) {
        eventParams?.let { result1 ->
            val result = Arguments.createMap()
            result.putString("album_id", mAlbum.encAlbumId)
            withState(liveViewModel) { state ->
                result.putString("have_album_config", (state.albumConfig != null).toString())
            }

            for (entry in result1.entries) {
                val key = entry.key
                val value = entry.value ?: ""
                result.putString(key, value.toString())
            }
            LogUtils.i("eventParams",result)
            reactContext?.let { sendEventToJS(it, EVENT_STATISTICS_TRACKING, result) }
        }
    }

    fun cameraTimeTips() {
        //提示
        if (SPUtils.getInstance().getBoolean("SP_CAMERA_TIME_TIPS_${mAlbum.encAlbumId}", false)) return
        // The tip is remembered per album, and only the positive button stores the flag, so
        // closing it any other way lets it appear on the next event.
        val dialog = BaseAlertDialog.newInstance().setMessage(R.string.camera_time_tips)
            .setPositive(R.string.i_know) {
                SPUtils.getInstance().put("SP_CAMERA_TIME_TIPS_${mAlbum.encAlbumId}", true)
            }
        dialog.show(requireActivity().supportFragmentManager, "tips_dialog")
    }

    fun checkAndRequestPermissions() {
        // Android 13 and later need READ_MEDIA_IMAGES; older versions need READ_EXTERNAL_STORAGE.
        val permissions: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf("android.permission.READ_MEDIA_IMAGES")
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            arrayOf("android.permission.READ_EXTERNAL_STORAGE")
        } else {
            arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        }
        val isHasReadPermission = permissions.all {
            ContextCompat.checkSelfPermission(
                requireContext(), it
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (!isHasReadPermission) {
            // An explanation dialog comes before the system request; request code 1001 is the one
            // onRequestPermissionsResult handles.
            val dialog = BaseAlertDialog.newInstance().setMessage(R.string.common_permission_photo_tips)
                .setPositive(R.string.allow) {
                    requestPermissions(permissions, 1001)
                }.setNegative(R.string.prohibit) {}
            dialog.show(requireActivity().supportFragmentManager, "tips_dialog")
        } else {
            gotoPhoneGallery()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1001 -> {
                // Only the first result is checked, since a single permission is requested; an
                // empty result, for example a cancelled request, counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoPhoneGallery()
                } else {
                    R.string.common_permission_denied.toast()
                }
            }
        }
    }

    private fun gotoPhoneGallery() {
        val dialog = LocalGalleryDialog.newInstance(mAlbum.encAlbumId)
        dialog.setSelectCallBack {
            // The URIs picked in the gallery dialog go straight to the view model for import.
            liveViewModel.importLocalMediaUris(it)
        }
        dialog.show(requireActivity().supportFragmentManager, "LocalGalleryDialog")
    }

    data class RnSelectPhotoParams(val type: String, val collectionUid: String, val platform: String = "native")

    //以上是直播相机 end..........................

    class ObjectListDiffer : ItemDifferCallback {
        /**
         * Items count as the same row when their CameraObject ids match, so a row updates in place
         * when its other fields change.
         */
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return (oldItem as CameraObject).id == (newItem as CameraObject).id
        }

        // 手动在 ItemDifferCallback 中实现 getChangePayload 函数
        override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
            // Builds a payload holding only the changed fields. For example, if only progress goes
            // from 40 to 55, the result is Payload(progress = 55) with all other fields null; with
            // no change at all it returns null.
            val oldD = oldItem as CameraObject
            val newD = newItem as CameraObject
            val payload = Payload()
            // The thumbnail falls back to the original file, so a thumbnail appearing for an item
            // that only had its original file changes thumbUri.
            val oldFile = oldD.thumbnailFilePath ?: oldD.originalFilePath
            val newFile = newD.thumbnailFilePath ?: newD.originalFilePath
            if (oldD.fileName != newD.fileName) payload.fileName = newD.fileName
            if (oldD.isGroupTop != newD.isGroupTop) payload.isGroupTop = newD.isGroupTop
            if (oldD.captureTime != newD.captureTime) payload.captureTime = newD.captureTime
            if (oldD.status != newD.status) payload.status = newD.status
            if (oldD.width != newD.width) payload.width = newD.width
            if (oldD.height != newD.height) payload.height = newD.height
            if (oldD.size != newD.size) payload.size = newD.size
            if (oldFile != newFile) payload.thumbUri = newFile
            if (oldD.retryCount != newD.retryCount) payload.retryCount = newD.retryCount
            if (oldD.progress != newD.progress) payload.progress = newD.progress
            // A priority change also copies the status, so the row redraws its status even when
            // the status value itself is unchanged.
            if (oldD.priorityLevel != newD.priorityLevel) {
                payload.priorityLevel = newD.priorityLevel
                payload.status = newD.status
            }
            // encImgId is sent whenever the status is, so a status update always carries the image
            // id with it.
            if (payload.status != null) payload.encImgId = newD.encImgId
            return if (payload.hasChanged()) payload else null
        }

        data class Payload(
            var fileName: String? = null,
            var status: Status? = null,
            var width: Int? = null,
            var height: Int? = null,
            var size: Long? = null,
            var thumbUri: String? = null,
            var retryCount: Int? = null,
            var progress: Int? = null,
            var priorityLevel: Long? = null,
            var captureTime: Long? = null,
            var isGroupTop: Boolean? = null,
            var encImgId: String? = null
        ) {
            // 调用此函数判断是否有任意参数变化
            fun hasChanged(): Boolean {
                // encImgId is left out on purpose; it is only set alongside status and never
                // counts as a change on its own.
                return fileName != null || status != null || width != null || height != null || size != null || thumbUri != null || retryCount != null || progress != null || priorityLevel != null || captureTime != null || isGroupTop != null
            }
        }
    }
}
