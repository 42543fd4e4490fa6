/*
 * Runs the snapshot live page, listing captured photos by upload status and showing camera, FTP,
 * drone and printer status from an activity-scoped Mavericks view model. onViewCreated loads the
 * saved config for the intent's snap type, builds the views, subscribes to state and then calls
 * configureMediaSource. That method validates the config and either starts camera work or sets up
 * a drone page delegate, which starts work once its prerequisites are ready. workStarted,
 * uploadCacheRestoreRequested and mGetHistoryListTag keep work start, cache restore and history
 * scans to one each until stopWorkIfNeeded resets them. EventBus handlers forward uploads, deletes
 * and log reports to the view model, React Native and analytics.
 */
package com.peltaria.live.ui.fragment

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.airbnb.mvrx.activityViewModel
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.VibrateUtils
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_common.constants.Constant
import com.peltaria.lib_common.constants.rootCachePath
import com.peltaria.lib_common.event.AlbumImageDeleteEvent
import com.peltaria.lib_common.event.CameraErrorEvent
import com.peltaria.lib_common.event.CameraErrorLogEvent
import com.peltaria.lib_common.event.CameraLogEvent
import com.peltaria.lib_common.event.CameraPermissionEvent
import com.peltaria.lib_common.event.LogEventParamsEvent
import com.peltaria.lib_common.event.UploadLogEvent
import com.peltaria.lib_common.printer.PrinterConnectionStatus
import com.peltaria.lib_common.printer.PrinterConnectionStatusProvider
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.rn.RnRouter
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.Converter
import com.peltaria.lib_common.utils.reactContext
import com.peltaria.lib_common.utils.sendEventToJS
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.lib_ui.widget.dialog.materialdialog.MaterialDialog
import com.peltaria.lib_ui.adapter.simple.AdapterItem
import com.peltaria.lib_ui.widget.popupwindow.popup.XUISimplePopup
import com.peltaria.live.R
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.CameraTimeTipEvent
import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.SnapshotLiveConfig
import com.peltaria.live.bean.Status
import com.peltaria.live.bean.UploadCameraEvent
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.config.AlbumKVConfig
import com.peltaria.live.data.ImagerUploadImager
import com.peltaria.live.databinding.DialogSnapshotLiveExitConfirmBinding
import com.peltaria.live.databinding.FragmentSnapshotLiveBinding
import com.peltaria.live.databinding.ItemSnapshotUploadTabBinding
import com.peltaria.live.drone.SnapshotDroneConnectionState
import com.peltaria.live.drone.SnapshotDroneModeEntry
import com.peltaria.live.drone.SnapshotDroneModePolicy
import com.peltaria.live.drone.SnapshotDronePageDelegate
import com.peltaria.live.ui.activity.SnapshotLiveActivity
import com.peltaria.live.ui.dialog.LocalGalleryDialog
import com.peltaria.live.ui.viewmodel.SnapshotLiveState
import com.peltaria.live.ui.widget.SnapshotLiveUploadListView
import com.peltaria.live.utils.SnapshotLiveExitGuard
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.analytics.MobclickAgent

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Matches a whole size string: a decimal number, the spaces after it, then a unit without spaces,
 * ignoring outer blanks; "12.345 MB" yields the groups "12.345", " " and "MB".
 */
private val CACHE_SIZE_PATTERN = 
	"^\\s*(\\d+(?:\\.\\d+)?)(\\s*)(\\S+)\\s*$".toRegex()

/**
 * 快照直播页，用于实时拍摄并上传照片
 */
class SnapshotLiveFragmentFragment :
    BaseFragment(R.layout.fragment_snapshot_live),
    View.OnClickListener,
    SnapshotLiveConfigDialogFragment.OnConfigChangedListener {

    private val TAG = "SnapshotLiveFragmentFragment"

    // Scoped to the host activity, so the same instance survives this view's recreation;
    // onCreateView also attaches it to the view lifecycle as an observer.
    internal val liveViewModel: SnapshotLiveLiveViewModel by activityViewModel()
    // Internal because the extension functions in this package, such as clearCacheConfirmed and
    // renderFTPInfoState, write into these views.
    internal val mBinding by FragmentViewBindingDelegate(FragmentSnapshotLiveBinding::class.java, this)
    // Built in initView; handleBackNavigation, exitSnapshotLive and onClick read it, so none of
    // them may run before initView.
    private lateinit var mBackAlertDialog: MaterialDialog
    // Created in initView and registered against the view lifecycle; exitSnapshotLive disables it
    // so its own re-dispatched back press is not caught here again.
    private lateinit var mBackPressedCallback: OnBackPressedCallback
    // Created on first access, which initView triggers when it sets the config listener; it reads
    // the same KEY_SNAP_TYPE extra as mSnapType.
    private val albumConfigBottomSheet by lazy {
        SnapshotLiveConfigDialogFragment.newInstance(
            true,
            requireActivity().intent.getStringExtra("KEY_SNAP_TYPE")
        )
    }
    // True once a history scan has been issued. requestHistoryIfNeeded passes it as
    // alreadyRequested. It is cleared when the source disconnects, drone prerequisites are blocked
    // or work stops, so the next connection scans again.
    internal var mGetHistoryListTag = false
    // Last config known here; requestHistoryIfNeeded and startWorkIfNeeded fall back to it while
    // the view model state has no albumConfig yet.
    internal var currentAlbumConfig: SnapshotLiveConfig? = null
    // Exists only in drone mode with a valid config; configureMediaSource creates it once, and
    // deactivateDroneDelegate or onDestroyView drops it.
    private var dronePageDelegate: SnapshotDronePageDelegate? = null
    // Copy of the latest productConnected flag; in drone mode it alone decides whether history may
    // be scanned.
    private var droneProductConnected = false
    // Gates forwarding of onStart and onResume to the drone delegate; onPause and onStop forward
    // whenever a delegate exists.
    private var droneConfigurationValid = false
    internal var dronePrerequisitesReady = false
    // Makes startWorkIfNeeded and stopWorkIfNeeded run their bodies once per session. It also
    // tells onConfigChanged whether to update the running work or reconfigure the source.
    private var workStarted = false
    // Keeps restoreSnapshotUploadCache to one call per started session; stopWorkIfNeeded clears
    // it.
    private var uploadCacheRestoreRequested = false
    // Cached so state emissions and renderCameraStatus can redraw the drone status without waiting
    // for the delegate's next callback.
    private var latestDroneConnectionState: SnapshotDroneConnectionState? = null
    // Read from the receipt printer template on each onStart; the auto tag shows only when this
    // flag and the printer connection are both true.
    private var printerAutoPrintEnabled = false
    // Null when the application does not implement PrinterConnectionStatusProvider, in which case
    // every printer listener call is skipped.
    private var printerConnectionStatusProvider: PrinterConnectionStatusProvider? = null
    // One stored lambda, so the add in onStart and the removes in onStop and onDestroyView refer
    // to the same listener; it renders through the posting wrapper.
    private val printerConnectionStatusListener = { status: PrinterConnectionStatus ->
        renderPrinterConnectionStatusSafely(status)
    }
    // Rebuilt only when the connect mode changes, since the camera import option depends on it;
    // mAddMenuConnectMode records the mode the menu was built for.
    private var mAddMenuPop: XUISimplePopup<*>? = null
    private var mAddMenuConnectMode: ConnectMode? = null
    private var mImportDialog: MaterialDialog? = null
    // 普通列表（TAB_ALL）
    internal var mAllLiveList: SnapshotLiveUploadListView? = null

    // 已上传列表（TAB_UPLOADED）
    internal var mUploadedLiveList: SnapshotLiveUploadListView? = null

    // 上传失败列表（TAB_UPLOAD_FAILED）
    internal var mFailedLiveList: SnapshotLiveUploadListView? = null

    // Passed to the all-photos list; forced false in drone mode and taken from the device info
    // while the camera runs.
    private var isSonyCamera = false
    internal var isTrailedAd = false
    // Time in milliseconds of the last "pullLogs" event; uploadLog sends again only after three
    // minutes have passed.
    private var mUploadLogTime = 0L
    // Description attached to the next camera log report; CameraPermissionEvent replaces it, and
    // onUploadLogEvent restores this default after each report.
    var cameraPermission = "usb permission granted"

    // 快照类型
    internal var mSnapType = "snapshot"
    // The observer is added on the view lifecycle before super inflates the view, so the view
    // model follows this view and not the fragment.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 手动管理LiveViewModel的生命周期
        viewLifecycleOwner.lifecycle.addObserver(liveViewModel)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // Order matters. The snap type must be known before the config lookup. Views must exist before
    // the state subscriptions render into them. configureMediaSource runs last because it may
    // start work and attach drone views.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtils.i(TAG, "onViewCreated")
        registerEventBus()
        // The "face" snap type switches the titles and the exit dialog text; a missing extra falls
        // back to "snapshot".
        mSnapType = requireActivity().intent.getStringExtra("KEY_SNAP_TYPE")
            ?: "snapshot"
        // A snap type with no saved config throws here, so a config must be saved before the page
        // opens.
        val albumConfig = AlbumKVConfig.getSnapshotConfig(mSnapType)
            ?: throw IllegalArgumentException("快照配置不存在")
        currentAlbumConfig = albumConfig
        // The as? cast leaves the provider null instead of throwing when the application lacks the
        // interface.
        printerConnectionStatusProvider = requireActivity().application as? PrinterConnectionStatusProvider
        mBinding.ivMore.visibility = View.VISIBLE
        renderSnapshotConfigInfo(albumConfig)
        initView()
        processState()
        handleObjectListChanged()
        configureMediaSource(albumConfig)
    }

    // The current printer status is rendered right after the listener is added, and the auto-print
    // flag is fetched again on every start. The drone delegate gets onStart only while its config
    // is valid.
    override fun onStart() {
        super.onStart()
        printerConnectionStatusProvider?.let { provider ->
            provider.addPrinterConnectionStatusListener(printerConnectionStatusListener)
            renderPrinterConnectionStatus(provider.printerConnectionStatus)
        }
        refreshPrinterAutoPrintStatus()
        if (droneConfigurationValid) {
            dronePageDelegate?.onStart()
        }
    }

    override fun onResume() {
        super.onResume()
        if (droneConfigurationValid) {
            dronePageDelegate?.onResume()
        }
    }

    // The delegate pauses before super; when drone mode is off the delegate is null and the call
    // does nothing.
    override fun onPause() {
        dronePageDelegate?.onPause()
        super.onPause()
    }

    // Removing the listener here pairs with the add in onStart, so status changes are not rendered
    // while stopped.
    override fun onStop() {
        printerConnectionStatusProvider?.removePrinterConnectionStatusListener(printerConnectionStatusListener)
        dronePageDelegate?.onStop()
        super.onStop()
    }

    // Picks the media source in one of three ways. An invalid config tears down the drone
    // delegate, stops work and shows the error. A non-drone config drops the drone delegate and
    // starts work. A drone config creates the delegate if needed, replays the lifecycle and starts
    // work.
    private fun configureMediaSource(albumConfig: SnapshotLiveConfig) {
        currentAlbumConfig = albumConfig
        // Runs before validation, so the view model receives the config even when it is rejected
        // below.
        liveViewModel.prepareAlbumConfig(albumConfig)
        val validationError = SnapshotDroneModePolicy.validationError(
            config = albumConfig,
            availableConnectModes = SnapshotDroneModeEntry.availableConnectModes(),
        )
        // Work is stopped only in this branch; in the non-drone branch an already started session
        // is kept, because startWorkIfNeeded then does nothing.
        if (validationError != null) {
            deactivateDroneDelegate()
            droneConfigurationValid = false
            stopWorkIfNeeded()
            publishConfigurationError(validationError)
            return
        }
        if (!albumConfig.isDjiMode) {
            deactivateDroneDelegate()
            droneConfigurationValid = false
            startWorkIfNeeded()
            return
        }
        // Created once; later calls keep the existing delegate and its callbacks. The host must be
        // SnapshotLiveActivity, or the cast throws.
        if (dronePageDelegate == null) {
            val activity = requireActivity() as SnapshotLiveActivity
            dronePageDelegate = SnapshotDroneModeEntry.createPageDelegate(
                fragment = this,
                previewContainer = mBinding.dronePreviewContainer,
                sessionToken = activity.dronePageSessionToken,
                callbacks = object : SnapshotDronePageDelegate.Callbacks {
                    // Sets the flag, makes sure work is running, starts the drone media session,
                    // then asks for history, which still needs droneProductConnected to be true.
                    override fun onPrerequisitesReady() {
                        dronePrerequisitesReady = true
                        startWorkIfNeeded()
                        liveViewModel.startDroneMediaSession()
                        requestHistoryIfNeeded()
                    }

                    // Clears the drone flags and the history marker, so the next ready and
                    // connected state triggers a fresh scan.
                    override fun onPrerequisitesBlocked() {
                        dronePrerequisitesReady = false
                        droneProductConnected = false
                        mGetHistoryListTag = false
                        liveViewModel.stopDroneMediaSession()
                    }

                    // Caches the state, pushes its response into the view model and redraws. It
                    // then requests history when the product connects, or clears the marker when
                    // it does not.
                    override fun onConnectionStateChanged(state: SnapshotDroneConnectionState) {
                        latestDroneConnectionState = state
                        droneProductConnected = state.productConnected
                        liveViewModel.updateCameraConnectionState(state.response)
                        renderDroneConnectionState(state)
                        if (state.productConnected) {
                            requestHistoryIfNeeded()
                        } else {
                            mGetHistoryListTag = false
                        }
                    }
                },
            )
        }
        // Set before activation, because activateDroneDelegateForCurrentLifecycle returns early
        // while this is false.
        droneConfigurationValid = true
        activateDroneDelegateForCurrentLifecycle()
        // Work starts even before the prerequisites are ready; the later call from
        // onPrerequisitesReady then does nothing because workStarted is already true.
        startWorkIfNeeded()
    }

    // Works with no delegate too: the flags are reset and the preview container is emptied and
    // hidden either way.
    private fun deactivateDroneDelegate() {
        dronePageDelegate?.onDestroyView()
        dronePageDelegate = null
        latestDroneConnectionState = null
        droneProductConnected = false
        dronePrerequisitesReady = false
        mBinding.dronePreviewContainer.removeAllViews()
        mBinding.dronePreviewContainer.visibility = View.GONE
    }

    // Replays the start and resume that a late-created delegate missed. When called from
    // onViewCreated neither runs and onStart forwards later; a config change while resumed replays
    // both.
    private fun activateDroneDelegateForCurrentLifecycle() {
        if (!droneConfigurationValid) return
        if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            dronePageDelegate?.onStart()
        }
        if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            dronePageDelegate?.onResume()
        }
    }

    // Builds a failed connection response with serverState 10004 and the message, which
    // getConnectionStatusUi shows as the connection_error title.
    private fun publishConfigurationError(message: String) {
        val response = ConnectResponse(
            serverState = 10004,
            deviceInfo = ConnectResponse.DeviceInfo(manufacture = "DJI"),
            lastErrorMessage = message,
        )
        liveViewModel.updateCameraConnectionState(response)
        if (currentAlbumConfig?.isDjiMode == true) {
            // In drone mode it also draws a disconnected drone state in color_fd4443, which
            // renderStatusItem shows with the red dot.
            val state = SnapshotDroneConnectionState(
                response = response,
                productConnected = false,
                controllerConnected = false,
                connectionColorRes = R.color.color_fd4443,
                deviceColorRes = R.color.color_fd4443,
            )
            latestDroneConnectionState = state
            droneProductConnected = false
            renderDroneConnectionState(state)
        }
    }

    /**
     * 处理照片列表变化
     */
    private fun handleObjectListChanged() {
        // Collection runs only while the view is at least STARTED; it is cancelled on stop,
        // restarted on the next start, and ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectAllListChanges()
            }
        }
    }

    // Each onEach below watches its own slice of state; three of them react to cameraConnectInfo,
    // each for a different part of the screen.
    private fun processState() {
        // 生命周期感知的状态收集
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeCameraServiceReady()
            }
        }

        // USB状态
        liveViewModel.onEach(
            SnapshotLiveState::isUSBAttached,
            SnapshotLiveState::albumConfig,
            SnapshotLiveState::cameraConnectInfo
        ) { isUsbConnected, albumConfig, cameraConnectInfo ->
            if (albumConfig == null) {
                // State emitted before the view model has a config is ignored.
                return@onEach
            }
            currentAlbumConfig = albumConfig
            renderSnapshotConfigInfo(albumConfig)
            // The add menu is rebuilt only on a connect mode change, because only PTP mode offers
            // the camera import entry.
            if (mAddMenuPop == null || mAddMenuConnectMode != albumConfig.connectMode) {
                mAddMenuPop = createAddMenu(albumConfig)
                mAddMenuConnectMode = albumConfig.connectMode
            }
            // In drone mode the cached drone state wins. Until the first drone state arrives the
            // camera status renderer is used, which for ConnectMode.DJI only redraws a cached
            // drone state.
            if (albumConfig.isDjiMode) {
                latestDroneConnectionState?.let(::renderDroneConnectionState)
                    ?: renderConnectionStatusInfo(isUsbConnected, albumConfig.connectMode, cameraConnectInfo)
            } else {
                renderConnectionStatusInfo(isUsbConnected, albumConfig.connectMode, cameraConnectInfo)
            }
            // Called on every emission; mGetHistoryListTag keeps repeated calls from scanning
            // again.
            requestHistoryIfNeeded()
        }
        // 相机状态
        liveViewModel.onEach(SnapshotLiveState::cameraConnectInfo, uniqueOnly("vibrate")){ cameraConnectInfo ->
            val isDrone = currentAlbumConfig?.isDjiMode == true
            // This subscription uses uniqueOnly("vibrate"), so a value already handled is not
            // replayed when the subscription restarts. In drone mode only a connected product
            // stops the vibration.
            if (isDrone) {
                isSonyCamera = false
                mAllLiveList?.setIsSonyCamera(isSonyCamera)
                if (droneProductConnected) {
                    VibrateUtils.cancel()
                }
            } else if (cameraConnectInfo.isRunning()) {
                // A running camera sets the flag from its device info, or false when there is
                // none, and stops any alarm vibration.
                isSonyCamera = cameraConnectInfo.deviceInfo?.isSonyCamera() ?: false
                mAllLiveList?.setIsSonyCamera(isSonyCamera)
                VibrateUtils.cancel()
            } else if (!cameraConnectInfo.isInitialize()) {
                // Pattern in milliseconds, starting with no delay and alternating one-second
                // pulses with half-second pauses. Repeat index 1 loops it until
                // VibrateUtils.cancel(), which a running camera, a connected drone or
                // onDestroyView triggers.
                VibrateUtils.vibrate(longArrayOf(0, 1000, 500, 1000, 500, 1000), 1)
                // A camera neither running nor initializing clears the history marker, so
                // reconnecting scans again.
                mGetHistoryListTag = false
            }
        }
        // FTP状态
        liveViewModel.onEach(SnapshotLiveState::cameraConnectInfo) { cameraConnectInfo ->
            renderFTPInfo(cameraConnectInfo)
        }
        // 已使用空间
        liveViewModel.onEach(SnapshotLiveState::usedCloudSpace) { usedCloudSpace ->
            renderUsedCloudSpace(usedCloudSpace)
        }
        // 照片数量
        liveViewModel.onEach(SnapshotLiveState::totalHistoryCounts) { cameraCount ->
            if (cameraCount == null) {
                // A null count is only logged; nothing on screen changes.
                LogUtils.e(TAG,"获取相机图片数目失败")
            }
        }
        // 打点上报
        liveViewModel.onEach(SnapshotLiveState::logEventParams,uniqueOnly("logEvent")) { response ->
            logEventParams(response)
        }

    }

    // Decides whether to reload history. The source counts as connected in drone mode when the
    // product is connected, or in PTP mode when the camera runs.
    // SnapshotDroneModePolicy.shouldScanHistory weighs that with the upload mode, the scan-all
    // preference, service readiness and the marker.
    internal fun requestHistoryIfNeeded() {
        withState(liveViewModel) { state ->
            val albumConfig = state.albumConfig ?: currentAlbumConfig ?: return@withState
            // For example, FTP mode never counts as connected here, since only drone mode or PTP
            // can make this true.
            val allowScanHistory = if (albumConfig.isDjiMode) {
                droneProductConnected
            } else {
                albumConfig.connectMode == ConnectMode.PTP && state.cameraConnectInfo.isRunning()
            }
            if (SnapshotDroneModePolicy.shouldScanHistory(
                    connectMode = albumConfig.connectMode,
                    uploadMode = albumConfig.uploadMode,
                    scanAllPhotosEnabled = SPUtils.getInstance().getBoolean("SP_LIVE_SCAN_ALL_PHOTO", false),
                    sourceConnected = allowScanHistory,
                    serviceReady = liveViewModel.cameraServiceReady.value,
                    alreadyRequested = mGetHistoryListTag,
                )
            ) {
                // Old camera data is cleared before the new history request, and the marker is set
                // right after so later calls skip.
                liveViewModel.clearCameraData()
                liveViewModel.getHistoryObjects()
                mGetHistoryListTag = true
            } else if (!allowScanHistory && !state.cameraConnectInfo.isInitialize()) {
                // Reached when no scan ran: a disconnected source whose camera is not initializing
                // clears the marker, while an initializing one keeps it.
                mGetHistoryListTag = false
            }
        }
    }

    // The saved config is preferred over currentAlbumConfig and is validated here as well before
    // any work starts.
    private fun startWorkIfNeeded() {
        if (workStarted) return
        val savedConfig = AlbumKVConfig.getSnapshotConfig(mSnapType)
            ?: currentAlbumConfig
            ?: return
        currentAlbumConfig = savedConfig
        val validationError = SnapshotDroneModePolicy.validationError(
            config = savedConfig,
            availableConnectModes = SnapshotDroneModeEntry.availableConnectModes(),
        )
        // A rejected config only marks drone mode invalid and publishes the error; workStarted
        // stays false, so a later call can try again.
        if (validationError != null) {
            droneConfigurationValid = false
            publishConfigurationError(validationError)
            return
        }
        // workStarted is set only after startWork returns, so a throw leaves it false.
        liveViewModel.startWork(requireContext(), albumConfig = savedConfig, reuseFlag = false)
        workStarted = true
        // With the scan-all preference off, the saved upload cache is restored once per session.
        if (!SPUtils.getInstance().getBoolean("SP_LIVE_SCAN_ALL_PHOTO", false) &&
            !uploadCacheRestoreRequested
        ) {
            uploadCacheRestoreRequested = true
            liveViewModel.restoreSnapshotUploadCache(mSnapType)
        }
    }

    // Does nothing unless work runs; it clears the cache-restore and history flags so the next
    // session restores and scans again.
    private fun stopWorkIfNeeded() {
        if (!workStarted) return
        liveViewModel.stopWork(requireContext())
        workStarted = false
        uploadCacheRestoreRequested = false
        mGetHistoryListTag = false
    }

    // Runs on every cameraConnectInfo emission and is skipped in drone mode. PTP hides the FTP
    // panel; other modes show it and fill it. renderCameraStatus also sets this panel's visibility
    // from the same camera state.
    private fun renderFTPInfo(cameraConnectInfo: ConnectResponse) {
        withState(liveViewModel) { state ->
            if (currentAlbumConfig?.isDjiMode == true) return@withState
            // PTP 模式隐藏FTP连接状态,其他模式显示FTP连接状态
            if (state.albumConfig?.connectMode == ConnectMode.PTP) {
                mBinding.viewFtpConnect.viewContent.visibility = View.GONE
            } else {
                mBinding.viewFtpConnect.viewContent.visibility = View.VISIBLE
                renderFTPInfoState(cameraConnectInfo, state)
            }
        }
    }

    private fun initView() {
        // Face mode swaps the page title, the running text and its start icon.
        val faceMode = mSnapType == "face"
        mBinding.amtvAlbumName.setText(
            if (faceMode) R.string.snapshot_live_exit_title_face else R.string.snapshot_live_exit_title,
        )
        mBinding.tvSnapshotRunning.setText(
            if (faceMode) R.string.snapshot_live_running_face else R.string.snapshot_live_running,
        )
        mBinding.tvSnapshotRunning.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (faceMode) R.drawable.ic_people else R.drawable.ic_snapshot_flash,
            0,
            0,
            0,
        )
        // 初始化 TabLayout
        initTabLayout()
        // 初始化标题栏
        initTitleBar()
        // 初始化返回弹窗
        mBackAlertDialog = createBackAlert()
        // The back arrow and album info both lead to handleBackNavigation through onClick.
        mBinding.llAlbumInfo.setOnClickListener(this)
        mBinding.ivBtnAdd.setOnClickListener(this)
        mBinding.ivBack.setOnClickListener(this)
        mBinding.llAlbumInfo.setOnClickListener(this)
        // First access to the lazy sheet happens here, creating it with this listener set.
        albumConfigBottomSheet.setOnConfigChangedListener(this)
        mBinding.ivMore.setOnClickListener(this)
        // Opens the ReceiptPrintTasks page, passing {"fromNative": true} as a JSON string.
        mBinding.viewActionPrint.setOnClickListener {
            val param = JSONObject()
            param.put("fromNative", true)
            val jsonObjectString = param.toString()
            RnRouter.routeToRnPage(
                RnRouter.RNRouterModel(
                    "ReceiptPrintTasks",
                    extraBundle = jsonObjectString
                )
            )
        }
        // Enabled from the start, so every back press goes to handleBackNavigation first.
        mBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackNavigation()
            }
        }

        // Batch controls act only on the all-photos list.
        mBinding.tvBatchUpload.setOnClickListener {
            mBinding.viewBatchOperate.visibility = View.VISIBLE
            mBinding.viewUpload.visibility = View.GONE
            mAllLiveList?.setBatchModel(true)
        }
        mBinding.tvCancelBatch.setOnClickListener {
            mBinding.viewBatchOperate.visibility = View.GONE
            mBinding.viewUpload.visibility = View.VISIBLE
            mAllLiveList?.setBatchModel(false)
        }
        // Uploads the selection, then leaves batch mode and restores the normal bottom bar.
        mBinding.tvUploadSelect.setOnClickListener {
            mAllLiveList?.uploadSelected()
            mAllLiveList?.setBatchModel(false)
            mBinding.viewBatchOperate.visibility = View.GONE
            mBinding.viewUpload.visibility = View.VISIBLE
        }
        mBinding.tvPhoneImport.setOnClickListener {
            checkAndRequestPermissions()
        }
        // Initial printer render; without a provider the default PrinterConnectionStatus is drawn.
        renderPrinterConnectionStatus(
            printerConnectionStatusProvider?.printerConnectionStatus
                ?: PrinterConnectionStatus(),
        )

        // Bound to viewLifecycleOwner, so the dispatcher drops the callback when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            mBackPressedCallback,
        )
    }

    /**
     * 初始化标题栏
     */
    private fun initTitleBar() {
        // Pushes the toolbar below the status bar by the status bar's height.
        BarUtils.addMarginTopEqualStatusBarHeight(mBinding.rlLiveToolbar)
    }

    /**
     * 初始化 TabLayout
     */
    private fun initTabLayout() {
        // 创建 TAB
        UploadTab.entries.forEach { tab ->
            val tabItem = mBinding.tlUploadTab.newTab()
            // Inflated without a parent; the tab becomes its host.
            val tabBinding = ItemSnapshotUploadTabBinding.inflate(LayoutInflater.from(requireContext()))
            tabBinding.tvTitle.text = tab.tabName
            // The enum value is stored as the tag. Tabs are added in enum order, so tab index,
            // pager position and ordinal match, which renderTabCount and the adapter rely on.
            tabItem.tag = tab
            tabItem.customView = tabBinding.root
            mBinding.tlUploadTab.addTab(tabItem)
        }

        // 设置 ViewPager
        mBinding.vpUploadPager.offscreenPageLimit = 3
        // Three pages, one per UploadTab, built by UploadPagerAdapter.
        mBinding.vpUploadPager.adapter = UploadPagerAdapter()

        // TabLayout 和 ViewPager 联动
        mBinding.tlUploadTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Moves the pager to the tab's page, shows the bottom bar only on the first (ALL) page
            // where batch actions apply, and restyles the titles.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.select()
                tab?.let { mBinding.vpUploadPager.currentItem = it.position }
                if(tab?.position == 0){
                    mBinding.viewBottom.visibility = View.VISIBLE
                }else{
                    mBinding.viewBottom.visibility = View.GONE
                }
                updateUploadTabStyle(tab?.position ?: 0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // 设置默认选中第一个 Tab
        mBinding.tlUploadTab.getTabAt(0)?.select()
        // TabLayout already selected the first added tab before this listener existed, so select()
        // above lands in onTabReselected; the initial style is applied here instead.
        updateUploadTabStyle(0)
    }

    /**
     * 更新上传 Tab 选中态、未选中态样式
     */
    private fun updateUploadTabStyle(selectedPosition: Int) {
        // The selected title becomes color_222 and bold, the others color_7b and normal; counts
        // share the color but stay normal. Tabs without a custom view are skipped.
        for (index in 0 until mBinding.tlUploadTab.tabCount) {
            val tab = mBinding.tlUploadTab.getTabAt(index) ?: continue
            val customView = tab.customView ?: continue
            val title = customView.findViewById<TextView>(R.id.tv_title)
            val count = customView.findViewById<TextView>(R.id.tv_count)
            val isSelected = index == selectedPosition
            val textColor = ColorUtils.getColor(
                if (isSelected) R.color.color_222 else R.color.color_7b,
            )
            title.setTextColor(textColor)
            count.setTextColor(textColor)
            title.setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
            count.setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * 创建返回弹窗
     */
    private fun createBackAlert(): MaterialDialog {

        // The dialog wraps the inflated layout; close and cancel only dismiss it, and confirm
        // exits the page.
        val dialogBinding = DialogSnapshotLiveExitConfirmBinding.inflate(
            LayoutInflater.from(requireContext())
        )
        val dialog = MaterialDialog.Builder(requireContext())
            .customView(dialogBinding.root, false)
            .build()
        if (mSnapType == "face") {
            dialogBinding.tvTitle.text = "确认退出人脸模式？"
        } else {
            dialogBinding.tvTitle.text = "确认退出快照模式？"
        }
        dialogBinding.ivClose.setOnClickListener { dialog.dismiss() }
        dialogBinding.tvBtnCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.tvBtnConfirm.setOnClickListener { exitSnapshotLive() }
        return dialog
    }

    /**
     * 处理返回按钮
     */
    private fun handleBackNavigation() {
        // If any item still reports as not uploaded, the confirm dialog is shown; otherwise the
        // page exits at once.
        val hasUnfinishedData = hasUnfinishedUploadData()
        if (hasUnfinishedData) {
            mBackAlertDialog.show()
            return
        }
        exitSnapshotLive()
    }

    private fun hasUnfinishedUploadData(): Boolean {
        // Scans the current list snapshot and stops at the first item whose status reports
        // unUpload(); an empty list means no prompt.
        liveViewModel.allListStateFlow.value.allList.forEach { item ->
            if (item.status.unUpload()) {
                return true
            }
        }
        return false
    }

    // True for NOT_UPLOAD, WAITING_FOR_UPLOAD, SCALING, UPLOADING and SYNC_SERVER_STATUS, and
    // false for every other status.
    internal fun Status.isSnapshotExitBlocked(): Boolean {
        return this == Status.NOT_UPLOAD ||
            this == Status.WAITING_FOR_UPLOAD ||
            this == Status.SCALING ||
            this == Status.UPLOADING ||
            this == Status.SYNC_SERVER_STATUS
    }

    private fun exitSnapshotLive() {
        // Only direct pager children that are RecyclerView instances get their animator removed
        // and their scrolling stopped before leaving.
        mBinding.vpUploadPager.children.forEach { child ->
            (child as? RecyclerView)?.apply {
                // 1. 停止RecyclerView动画
                itemAnimator = null
                // 2. 停止滑动
                stopScroll()
            }
        }
        if (mBackAlertDialog.isShowing) {
            mBackAlertDialog.dismiss()
        }
        // Disabled first so the re-dispatched back press skips this callback and reaches the next
        // handler instead of reopening the prompt.
        mBackPressedCallback.isEnabled = false
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    /**
     * 已使用空间显示本地缓存大小
     */
    private fun renderUsedCloudSpace(usedCloudSpace: Long) {
        // Runs on every usedCloudSpace emission; the text shows the local cache size, and the
        // click listener is replaced each time.
        mBinding.tvUsedCapacity.text = getCacheSizeString()
        mBinding.viewUsedCapacity.setOnClickListener {
            val tipsDialog = BaseAlertDialog.newInstance()
                .setTitle("清除缓存")
                .setMessage("确认要清除缓存吗？")
                .setPositive(R.string.confirm) {
                    // Deletes rootCachePath itself via FileUtils.delete, then re-reads the size.
                    FileUtils.delete(rootCachePath)
                    mBinding.tvUsedCapacity.text = getCacheSizeString()
                }
                .setNegative(R.string.cancel) {
                }
            tipsDialog.show(requireActivity().supportFragmentManager, "tips_dialog")
        }
    }

    internal fun getCacheSizeString(): String {
        // Blank, "0B" and "0 B" all become "0.0 KB".
        val cacheSize = FileUtils.getSize(rootCachePath)
            .takeIf { !it.isNullOrBlank() && it != "0B" && it != "0 B" }
            .orEmpty()
        if (cacheSize.isEmpty()) return "0.0 KB"

        // 匹配数值和单位
        val matchResult = CACHE_SIZE_PATTERN.matchEntire(cacheSize)
            ?: return cacheSize // 解析失败返回原字符串
        // Here the second group holds the spacing and the third the unit. For example, "12.345 MB"
        // formats as "12.3 MB" and "512B" as "512.0B", and Locale.US keeps a dot as the decimal
        // separator.
        val (numberStr, unit, otherStr) = matchResult.destructured
        val number = numberStr.toDoubleOrNull() ?: return cacheSize
        // 格式化为一位小数
        return String.format(Locale.US, "%.1f%s%s", number, unit, otherStr)
    }

    // Captures the current view and posts the render onto its queue. The post is dropped if the
    // fragment was detached or the view replaced in the meantime, so a late callback never touches
    // a newer binding.
    private fun renderPrinterConnectionStatusSafely(status: PrinterConnectionStatus) {
        val view = getView() ?: return
        view.post {
            if (!isAdded || getView() !== view) return@post
            renderPrinterConnectionStatus(status)
        }
    }

    // When connected, shows "已使用" in color_0abab5 with the printer name, or "小票打印机" when the name
    // is blank; otherwise shows "未使用" and "未连接打印机" in color_7b. The auto tag needs both the
    // connection and printerAutoPrintEnabled.
    private fun renderPrinterConnectionStatus(status: PrinterConnectionStatus) {
        val connected = status.connected
        val statusColor = ColorUtils.getColor(
            if (connected) {
                R.color.color_0abab5
            } else {
                R.color.color_7b
            }
        )
        mBinding.tvPrinterStatus.text = if (connected) "已使用" else "未使用"
        mBinding.tvPrinterStatus.setTextColor(statusColor)
        mBinding.ivPrinterStatus.setColorFilter(statusColor)
        mBinding.tvPrinterAutoTag.visibility = if (connected && printerAutoPrintEnabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBinding.tvPrinterName.text = if (connected) {
            status.name?.takeIf { it.isNotBlank() } ?: "小票打印机"
        } else {
            "未连接打印机"
        }
    }

    private fun refreshPrinterAutoPrintStatus() {
        // Launched in the view lifecycle scope; the request runs on Dispatchers.IO and NetDeferred
        // awaits its result.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                val config = LiveApi.getReceiptPrinterTemplate()
                NetDeferred(
                    async(Dispatchers.IO + SupervisorJob()) {
                        config.execute()
                    }
                ).await()
            }.onSuccess { template ->
                printerAutoPrintEnabled = template.flg_auto_print
                // Re-renders with the current status so the auto tag reflects the new flag.
                renderPrinterConnectionStatus(
                    printerConnectionStatusProvider?.printerConnectionStatus
                        ?: PrinterConnectionStatus(),
                )
            }.onFailure {
                // Failures are only logged, and the previous flag stays in place.
                LogUtils.e(TAG, "get receipt printer template failed", it)
            }
        }
    }

    /**
     * 渲染快照配置信息
     */
    private fun renderSnapshotConfigInfo(albumConfig: SnapshotLiveConfig) {
        // Drone mode hides the print action and receipt printing in the lists; lists not yet
        // created get the same rule from UploadPagerAdapter.
        val isPrintEnable = !albumConfig.isDjiMode
        mBinding.viewActionPrint.visibility = if (isPrintEnable) View.VISIBLE else View.GONE
        mBinding.viewUsedCapacity.visibility = View.VISIBLE
        listOf(mAllLiveList, mUploadedLiveList, mFailedLiveList).forEach {
            it?.setReceiptPrintVisible(isPrintEnable)
        }
        // Blank or missing names show the snapshot_live_empty_value text.
        mBinding.tvSnapshotPosition.text = albumConfig.positionName?.takeIf { it.isNotBlank() } ?: getString(R.string.snapshot_live_empty_value)
        mBinding.tvSnapshotMode.text = albumConfig.packageName?.takeIf { it.isNotBlank() } ?: getString(R.string.snapshot_live_empty_value)
        mBinding.tvSnapshotPreset.text = albumConfig.topName?.takeIf { it.isNotBlank() } ?: getString(R.string.snapshot_live_empty_value)
    }

    private fun renderConnectionStatusInfo(
        isUSBAttached: Boolean,
        connectMode: ConnectMode,
        cameraConnectInfo: ConnectResponse
    ) {
        // Passes straight to renderCameraStatus.
        renderCameraStatus(isUSBAttached, connectMode, cameraConnectInfo)
    }

    // The top row shows the controller link; the second shows the device model, or a started/not
    // started label. Empty details hide the detail texts, and the phone import and list are shown
    // with the FTP panel hidden.
    private fun renderDroneConnectionState(state: SnapshotDroneConnectionState) {
        val response = state.response
        val connectionUi = SnapshotStatusUi(
            connectTitle = StringUtils.getString(
                if (state.controllerConnected) R.string.connected else R.string.disconnected,
            ),
            connectDetail = "",
            connectColorRes = state.connectionColorRes,
            cameraTitle = response.deviceInfo?.deviceModel?.takeIf { it.isNotBlank() }
                ?: StringUtils.getString(
                    if (state.productConnected) R.string.started else R.string.not_started,
                ),
            cameraDetail = "",
            cameraColorRes = state.deviceColorRes,
        )
        renderStatusItem(
            dotView = mBinding.viewConnectDot,
            titleView = mBinding.tvUsbStatus,
            detailView = mBinding.tvConnectMode,
            title = connectionUi.connectTitle,
            detail = connectionUi.connectDetail,
            colorRes = connectionUi.connectColorRes,
        )
        renderStatusItem(
            dotView = mBinding.viewCameraDot,
            titleView = mBinding.tvCameraStatus,
            detailView = mBinding.tvCameraStatusDetail,
            title = connectionUi.cameraTitle,
            detail = connectionUi.cameraDetail,
            colorRes = connectionUi.cameraColorRes,
        )
        mBinding.tvPhoneImport.visibility = View.VISIBLE
        mBinding.viewFtpConnect.viewContent.visibility = View.GONE
        mBinding.vpUploadPager.visibility = View.VISIBLE
    }

    /**
     * 渲染连接状态文案
     */
    private fun renderCameraStatus(
        isUSBAttached: Boolean,
        connectMode: ConnectMode,
        cameraConnectInfo: ConnectResponse
    ) {
        // For ConnectMode.DJI only a cached drone state is redrawn; with none cached, the views
        // stay as they are.
        if (connectMode == ConnectMode.DJI) {
            latestDroneConnectionState?.let(::renderDroneConnectionState)
            return
        }
        val connectionUi = getConnectionStatusUi(isUSBAttached, connectMode, cameraConnectInfo)
        renderStatusItem(
            dotView = mBinding.viewConnectDot,
            titleView = mBinding.tvUsbStatus,
            detailView = mBinding.tvConnectMode,
            title = connectionUi.connectTitle,
            detail = connectionUi.connectDetail,
            colorRes = connectionUi.connectColorRes,
        )
        renderStatusItem(
            dotView = mBinding.viewCameraDot,
            titleView = mBinding.tvCameraStatus,
            detailView = mBinding.tvCameraStatusDetail,
            title = connectionUi.cameraTitle,
            detail = connectionUi.cameraDetail,
            colorRes = connectionUi.cameraColorRes,
        )
        // Phone import is hidden only in FTP mode.
        mBinding.tvPhoneImport.visibility = if (connectMode == ConnectMode.FTP) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // In FTP mode with serverState 10002 and connectedCount -1, the FTP panel replaces the
        // photo list; any other combination shows the list. The same pair gives the camera row
        // color_cc0200 in getConnectionStatusUi.
        if (
            connectMode == ConnectMode.FTP &&
            cameraConnectInfo.serverState == 10002 &&
            cameraConnectInfo.serverInfo?.connectedCount == -1
        ) {
            mBinding.viewFtpConnect.viewContent.visibility = View.VISIBLE
            mBinding.vpUploadPager.visibility = View.GONE
        } else {
            mBinding.viewFtpConnect.viewContent.visibility = View.GONE
            mBinding.vpUploadPager.visibility = View.VISIBLE
        }
    }

    private fun renderStatusItem(
        dotView: View,
        titleView: android.widget.TextView,
        detailView: android.widget.TextView,
        title: String,
        detail: String,
        colorRes: Int,
    ) {
        // Title and detail share the color, and a blank detail is hidden.
        val color = ColorUtils.getColor(colorRes)
        titleView.text = title
        titleView.setTextColor(color)
        detailView.text = detail
        detailView.setTextColor(color)
        detailView.visibility = if (detail.isBlank()) View.GONE else View.VISIBLE
        // Only color_0abab5 and color_ffa600 have their own dot drawables; any other color, such
        // as color_cc0200 or color_fd4443, gets the red dot.
        dotView.setBackgroundResource(
            when (colorRes) {
                R.color.color_0abab5 -> R.drawable.bg_snapshot_status_dot_teal
                R.color.color_ffa600 -> R.drawable.bg_snapshot_status_dot_yellow
                else -> R.drawable.bg_snapshot_status_dot_red
            },
        )
    }

    // Relies on tab index equal to the enum ordinal. It throws if the tab or its custom view is
    // missing, so it must run after initTabLayout.
    internal fun renderTabCount(tab: UploadTab, count: Int) {
        val tabItem = mBinding.tlUploadTab.getTabAt(tab.ordinal)
        checkNotNull(tabItem)
        val countView = tabItem.customView!!.findViewById<android.widget.TextView>(R.id.tv_count)
        countView.text = count.toString()
    }

    // Text and color for the two status rows: the connection link and the camera.
    private data class SnapshotStatusUi(
        val connectTitle: String,
        val connectDetail: String,
        val connectColorRes: Int,
        val cameraTitle: String,
        val cameraDetail: String,
        val cameraColorRes: Int,
    )

    // Maps the connect mode, USB flag and server state to both rows. FTP with serverState 10001
    // and connectedCount 2 gives connected, detail "FTP", and a started title plus " (2)" with the
    // server address, all in color_0abab5. FTP with 10002, count -1 and no USB gives disconnected
    // and the server error tip, both in color_cc0200.
    private fun getConnectionStatusUi(
        isUSBAttached: Boolean,
        connectMode: ConnectMode,
        cameraConnectInfo: ConnectResponse
    ): SnapshotStatusUi {
        val serverState = cameraConnectInfo.serverState
        val connectedText = StringUtils.getString(R.string.connected)
        val disconnectedText = StringUtils.getString(R.string.disconnected)
        val startedText = StringUtils.getString(R.string.started)
        val notStartedText = StringUtils.getString(R.string.not_started)
        val connectionErrorText = StringUtils.getString(R.string.connection_error)
        /**
         * serverState 10001 counts as initializing here, so both rows read as up even without USB.
         */
        val isInitializing = serverState == 10001

        val connectTitle = when {
            serverState == 10010 -> {
                // State 10010 replaces the connection title with the usb_permission text, whatever
                // the USB flag.
                StringUtils.getString(R.string.usb_permission)
            }
            !isUSBAttached && !isInitializing -> disconnectedText
            else -> connectedText
        }
        val connectColorRes = when {
            isUSBAttached || isInitializing -> R.color.color_0abab5
            // An attached USB or an initializing server always wins; 10002 is yellow unless
            // connectedCount is -1, which makes it red.
            serverState == 10002 && cameraConnectInfo.serverInfo?.connectedCount == -1 ->
                R.color.color_cc0200
            serverState == 10002 -> R.color.color_ffa600
            else -> R.color.color_cc0200
        }
        val connectDetail = when (connectMode) {
            ConnectMode.PTP -> "USB"
            ConnectMode.FTP -> "FTP"
            ConnectMode.DJI -> ""
        }

        val wifiAddress = cameraConnectInfo.serverInfo?.serverIpAddress.orEmpty()
        /**
         * The tip string is reused with the "或连接WIFI" and "或连接WI-FI" phrases cut out.
         */
        val serverErrorText = StringUtils.getString(R.string.tip_ftp_server_error)
            .replace("或连接WIFI", "")
            .replace("或连接WI-FI", "")
        val cameraTitle = when {
            isInitializing -> {
                val suffix = if (connectMode == ConnectMode.FTP) {
                    val count = cameraConnectInfo.serverInfo?.connectedCount ?: 0
                    // A count of 0 or a missing count adds no suffix; a count of 3 adds " (3)".
                    if (count > 0) " ($count)" else ""
                } else {
                    ""
                }
                startedText + suffix
            }
            connectMode == ConnectMode.FTP -> serverErrorText
            // Reached only outside FTP mode; 10004, the state publishConfigurationError sets,
            // shows connection_error.
            serverState == 10004 -> connectionErrorText
            else -> notStartedText
        }
        val cameraDetail = when {
            isInitializing && connectMode == ConnectMode.FTP -> wifiAddress
            isInitializing -> ""
            // Outside initialization, FTP shows the address, or the
            // snapshot_live_status_wifi_detail text when none is known; PTP and drone details stay
            // empty and are hidden.
            connectMode == ConnectMode.FTP -> wifiAddress.ifBlank {
                getString(R.string.snapshot_live_status_wifi_detail)
            }
            else -> ""
        }
        val cameraColorRes = when {
            isInitializing -> R.color.color_0abab5
            serverState == 10002 &&
                cameraConnectInfo.serverInfo?.connectedCount == -1 -> R.color.color_cc0200
            serverState == 10002 -> R.color.color_ffa600
            else -> R.color.color_cc0200
        }

        return SnapshotStatusUi(
            connectTitle = connectTitle,
            connectDetail = connectDetail,
            connectColorRes = connectColorRes,
            cameraTitle = cameraTitle,
            cameraDetail = cameraDetail,
            cameraColorRes = cameraColorRes,
        )
    }

    // Teardown order: the printer listener and provider, vibration, and the drone delegate go
    // first. Work stops next, while requireContext still works. Then come list cleanup, the album
    // upload task, the exit guard and a log pull, with super last.
    override fun onDestroyView() {
        printerConnectionStatusProvider?.removePrinterConnectionStatusListener(
            printerConnectionStatusListener,
        )
        printerConnectionStatusProvider = null
        VibrateUtils.cancel()
        dronePageDelegate?.onDestroyView()
        dronePageDelegate = null
        stopWorkIfNeeded()
        mAllLiveList?.onDestroyView()
        // 清空相册任务
        ImagerUploadImager.clearAlbumTask("SNAPSHOT_ALBUM_ID")
        SnapshotLiveExitGuard.reset()
        // Goes through the three-minute throttle, so it may be dropped.
        uploadLog("直播页面销毁")
        super.onDestroyView()
    }

    // Tab 枚举
    enum class UploadTab(val tabName: String) {
        /**
         * Ordinals fix the tab index and pager position; names are read from resources once, when
         * the enum is first used.
         */
        ALL(StringUtils.getString(R.string.tab_all)),
        UPLOADED(StringUtils.getString(R.string.tab_uploaded)),
        UPLOAD_FAILED(StringUtils.getString(R.string.tab_upload_failed))
    }

    // The back arrow and album info share the back flow. iv_more opens the config sheet only when
    // it is not already added, and showNow commits at once, so a quick second tap sees isAdded.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back, R.id.ll_albumInfo -> {
                handleBackNavigation()
            }

            R.id.tv_btnCancel -> {
                mBackAlertDialog.dismiss()
            }

            R.id.tv_btnConfirm -> {
                exitSnapshotLive()
            }

            R.id.iv_btnAdd -> {
                // Does nothing until processState has built the menu from a config.
                mAddMenuPop?.showDown(v)
            }

            R.id.iv_more -> {
                if (!albumConfigBottomSheet.isAdded) albumConfigBottomSheet.showNow(childFragmentManager, "ALBUM_CONFIG")
            }
            R.id.iv_btnClose -> {
                mImportDialog?.dismiss()
            }

        }
    }

    // Renders the new config first. While work runs, the view model only switches config, and the
    // media source, drone delegate included, is left as is. Otherwise configureMediaSource
    // validates the config and starts the source.
    override fun onConfigChanged(newConfig: SnapshotLiveConfig) {
        renderSnapshotConfigInfo(newConfig)
        currentAlbumConfig = newConfig
        if (workStarted) {
            liveViewModel.changeAlbumConfig(newConfig)
        } else {
            configureMediaSource(newConfig)
        }
    }

    // MAIN thread mode delivers these events on the main thread, so the handlers can touch views
    // directly.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadCameraEvent(event: UploadCameraEvent) {
        liveViewModel.upload(event.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraPermissionEvent(event: CameraPermissionEvent) {
        // Kept only for the next CameraLogEvent report.
        cameraPermission = event.camera_permission_description
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogEventParamsEvent(event: LogEventParamsEvent) {
        logEventParams(event.logEventParams)
    }

    /**
     * 删除图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumImageDeleteEvent(event: AlbumImageDeleteEvent) {
        // Matches event.encImageId against encImgId and removes the first hit by its id; no match
        // does nothing.
        val deleteEventImage = liveViewModel.allListStateFlow.value.allList.firstOrNull {
            it.encImgId == event.encImageId
        }
        if (deleteEventImage != null) {
            liveViewModel.removeCameraData(deleteEventImage.id)
        }
    }

    // Builds one report and sends it twice: as a map to React Native under
    // EVENT_STATISTICS_TRACKING, and as a MobclickAgent event with user, phone and camera fields.
    // Any exception inside is logged and swallowed.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadLogEvent(event: CameraLogEvent) {
        try {
            val errorEvent = CameraErrorEvent()

            val uploadLog = CameraErrorLogEvent(
                event.name,
                System.currentTimeMillis().toString(),
                UserInfoKVConfig.getUserInfo()?.customerId.toString(),
                cameraPermission
            )
            // Reset right after use, so the permission description goes out with this report only.
            cameraPermission = "usb permission granted"

            errorEvent.isRealTime = true
            errorEvent.name = event.name
            errorEvent.log_info = uploadLog
            errorEvent.camera_info = event.device
            errorEvent.ptp_error = event.errorPhp
            errorEvent.ftp_error = event.errorFhp
            errorEvent.image_upload_error = event.imageError
            errorEvent.image_info = event.imageInfo

            withState(liveViewModel) {
                // A deviceId equal to Constant.DEFAULT_UDID is used as is; otherwise the camera's
                // serial number is used, falling back to deviceId.
                errorEvent.serial_number =
                    if(it.deviceId == Constant.DEFAULT_UDID) it.deviceId else it.cameraConnectInfo.deviceInfo?.serialNumber ?: it.deviceId
                errorEvent.album_id = "SNAPSHOT_ALBUM_ID"
                errorEvent.push_content_sdk = "10"
                errorEvent.userId =
                    UserInfoKVConfig.getUserInfo()?.customerId.toString()
            }

            // Round-trips through Gson to get an untyped map for Converter; in that map Gson reads
            // every JSON number back as Double.
            val jsonString = Gson().toJson(errorEvent)
            val type = object : TypeToken<Map<String?, Any?>?>() {
            }.type
            val dataMap = Gson().fromJson<Map<String, Any>>(jsonString, type)
            val writableMap: WritableMap = Converter.toWritableMap(dataMap)
            reactContext?.let { context ->
                sendEventToJS(
                    context,
                    EVENT_STATISTICS_TRACKING,
                    writableMap
                )
            }


            //区分第三方用户数据
            val umPoint = HashMap<String, Any>()
            umPoint["user_id"] = UserInfoKVConfig.getUserInfo()?.customerId.toString()
            umPoint["phone_brand"] = DeviceUtils.getManufacturer() //手机品牌
            umPoint["phone_model"] = DeviceUtils.getModel() //手机型号
            event.device?.let {
                umPoint["camera_device"] =
                    it.manufacturer + "-" + it.model + "-" + it.device_version + "-" + it.serial_number
            }
            event.errorPhp?.let {
                umPoint["ptp_response_description"] = it.ptp_response_description ?: ""
            }
            event.errorFhp?.let { umPoint["error_description"] = it.error_description ?: "" }
            // When both are present, the image error's description overwrites the FTP one under
            // error_description.
            event.imageError?.let { umPoint["error_description"] = it.error_description ?: "" }
            MobclickAgent.onEventObject(requireContext(), event.name, umPoint)
            LogUtils.d("onUploadLogEvent---->" + event.name, umPoint)
        } catch (e: Exception) {
            LogUtils.e("onUploadLogEvent Exception-->", e)
        }
    }

    /**
     * 文件上传记录日志
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadLogEvent(event: UploadLogEvent) {
        // Goes through uploadLog, so it is subject to the three-minute throttle.
        uploadLog(event.message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraTimeTipEvent(event: CameraTimeTipEvent) {
        cameraTimeTips()
    }

    // Throttled: a message within 180000 ms of the last sent one is dropped, not queued. The first
    // call always passes because the time starts at 0. The time is updated even when no React
    // context exists.
    private fun uploadLog(message: String = "相机出现异常") {
        val currentTime = System.currentTimeMillis()
        // 限制上报时间，上报过于频繁
        if (currentTime - mUploadLogTime > 3 * 60 * 1000) {
            reactContext?.let {
                sendEventToJS(
                    it,
                    "pullLogs",
                    message
                )
            }
            mUploadLogTime = currentTime
        }
    }

    // Null params send nothing. album_id and from_source_type are put first, so a params key with
    // the same name overwrites them, and null values become empty strings. The state subscription
    // uses uniqueOnly("logEvent"), so each params map arrives once.
    private fun logEventParams(logEventParams: Map<String, Any?>? = null) {
        if (logEventParams != null) {
            val writableMap = Arguments.createMap()
            writableMap.putString("album_id", "SNAPSHOT_ALBUM_ID")
            withState(liveViewModel) {
                writableMap.putString("from_source_type", it.albumConfig?.uploadMode?.name ?: "")
            }
            for ((key, value) in logEventParams) {
                writableMap.putString(key, value?.toString() ?: "")
            }
            LogUtils.i("eventParams", writableMap)
            reactContext?.let { context ->
                sendEventToJS(
                    context,
                    EVENT_STATISTICS_TRACKING,
                    writableMap
                )
            }
        }
    }

    // Shown only while the SP_CAMERA_TIME_TIPS_SNAPSHOT_ALBUM_ID preference is false; the button
    // merely closes the dialog.
    fun cameraTimeTips() {
        if (
            SPUtils.getInstance().getBoolean(
                "SP_CAMERA_TIME_TIPS_SNAPSHOT_ALBUM_ID",
                false
            )
        ) {
            return
        }
        val tipsDialog = BaseAlertDialog.newInstance()
            .setMessage(R.string.camera_time_tips)
            .setPositive(R.string.i_know) {
            }
        tipsDialog.show(requireActivity().supportFragmentManager, "tips_dialog")
    }


    fun checkAndRequestPermissions() {
        // API 33 and later ask for READ_MEDIA_IMAGES, and older versions for
        // READ_EXTERNAL_STORAGE.
        val permissions: Array<String> = if (Build.VERSION.SDK_INT >= 33) {
            arrayOf<String>("android.permission.READ_MEDIA_IMAGES")
        } else if (Build.VERSION.SDK_INT < 33) {
            arrayOf<String>("android.permission.READ_EXTERNAL_STORAGE")
        } else {
            arrayOf<String>(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        }

        // 0 is PackageManager.PERMISSION_GRANTED; every permission must be granted for the gallery
        // to open directly.
        val allGranted = permissions.all { permission ->
            ContextCompat.checkSelfPermission(
                this.requireContext(),
                permission
            ) == 0
        }
        if (!allGranted) {
            // An explanation dialog comes first; only Allow issues the request, with code 1001,
            // which onRequestPermissionsResult matches.
            val tipsDialog = BaseAlertDialog.newInstance()
                .setMessage(R.string.common_permission_photo_tips)
                .setPositive(R.string.allow) {
                    this.requestPermissions(permissions, 1001)
                }.setNegative(R.string.prohibit) {

                }
            tipsDialog.show(requireActivity().supportFragmentManager, "tips_dialog")
        } else {
            gotoPhoneGallery()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1001) {
            // Only the first result is checked, which covers the single permission requested; an
            // empty result, as after a cancelled prompt, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                gotoPhoneGallery()
            } else {
                R.string.common_permission_denied.toast()
            }
        }
    }

    /** The "+" menu: phone photos open the gallery import; camera photos (USB mode) read the camera's photos into the list. */
    private fun createAddMenu(albumConfig: SnapshotLiveConfig): XUISimplePopup<*> {
        val options = arrayListOf(AdapterItem(StringUtils.getString(R.string.import_mobile_photos), R.drawable.ic_phone))
        if (albumConfig.connectMode == ConnectMode.PTP) options.add(AdapterItem(StringUtils.getString(R.string.import_camera_photos), R.drawable.ic_camera))
        // Position 0 always imports phone photos. Any other position, present only in PTP mode,
        // calls getHistoryObjects directly, bypassing mGetHistoryListTag.
        return XUISimplePopup<XUISimplePopup<*>>(requireContext(), options).setHasDivider(true).create(ViewGroup.LayoutParams.WRAP_CONTENT, 0) { _, _, position ->
            if (position == 0) checkAndRequestPermissions() else liveViewModel.getHistoryObjects()
        }
    }

    private fun gotoPhoneGallery() {
        // Picked URIs go to importLocalMediaUris.
        LocalGalleryDialog.newInstance("SNAPSHOT_ALBUM_ID").also {
            it.setSelectCallBack { uris ->
                liveViewModel.importLocalMediaUris(uris)
            }
        }.show(requireActivity().supportFragmentManager, "LocalGalleryDialog")
    }

    /**
     * 上传列表适配器
     */
    inner class UploadPagerAdapter : PagerAdapter() {

        override fun getCount(): Int = UploadTab.entries.size

        /**
         * Each page object is its own view.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean = view == any

        /**
         * Creates a fresh list view per call and stores it in the field for its position, so later
         * renders and batch actions reach it.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val context = requireContext()
            val listContainer = SnapshotLiveUploadListView(context).apply {
                initData(this@SnapshotLiveFragmentFragment.liveViewModel, mSnapType)
                // Mirrors renderSnapshotConfigInfo for lists created after it ran.
                setReceiptPrintVisible(currentAlbumConfig?.isDjiMode != true)
            }
            container.addView(listContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            if(position == 0){
                mAllLiveList  = listContainer
            }
            if(position == 1){
                mUploadedLiveList  = listContainer
            }
            if(position == 2){
                mFailedLiveList  = listContainer
            }
            return listContainer
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }

    }

    // Plain data holder whose platform defaults to "native".
    data class RnSelectPhotoParams(
        val type: String,
        val collectionUid: String,
        val platform: String = "native"
    )

    companion object {
        /**
         * Event name used by onUploadLogEvent(CameraLogEvent) and logEventParams when sending to
         * React Native.
         */
        const val EVENT_STATISTICS_TRACKING = "EVENT_STATISTICS_TRACKING"

        /**
         * Arguments stay empty; the page reads its snap type from the activity intent.
         */
        fun newInstance() =
            SnapshotLiveFragmentFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }
}
