/*
 * Shows a live camera preview from a drone on a SurfaceView, along with battery, focus mode and
 * the latest photo thumbnail. Before any preview runs, runtime permissions, the app key and SDK
 * initialization must succeed. SDK state updates arrive through sdkStateListener and set
 * productConnected. A bind is then posted to the surface, and the shared DjiPreviewSession is
 * bound under previewOwner; its states return through previewListener. Pausing, losing window
 * focus, destroying the surface or disconnecting unbinds the session. A refresh, guarded by
 * DjiPreviewRefreshGate, unbinds and rebinds it.
 */
package com.peltaria.live.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.SurfaceHolder
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.peltaria.lib_common.ui.BaseActivity
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.viewbinding.ActivityViewBindingDelegate
import com.peltaria.lib_dji.DjiFocusMode
import com.peltaria.lib_dji.DjiPrerequisites
import com.peltaria.lib_dji.DjiPreviewListener
import com.peltaria.lib_dji.DjiPreviewRefreshGate
import com.peltaria.lib_dji.DjiPreviewRefreshPolicy
import com.peltaria.lib_dji.DjiPreviewSession
import com.peltaria.lib_dji.DjiPreviewState
import com.peltaria.lib_dji.DjiPreviewStatus
import com.peltaria.lib_dji.DjiRegistrationStatus
import com.peltaria.lib_dji.DjiRuntimeInstaller
import com.peltaria.lib_dji.DjiSdkSessionManager
import com.peltaria.lib_dji.DjiSdkState
import com.peltaria.lib_dji.DjiSdkStateListener
import com.peltaria.live.R
import com.peltaria.live.data.drone.DroneLatestThumbnailStore
import com.peltaria.live.databinding.ActivityDronePreviewBinding
import com.peltaria.live.ui.DroneLowBatteryAlertGate
import com.peltaria.live.ui.DroneLowBatterySessionRegistry
import com.peltaria.live.ui.displayTextRes
import com.peltaria.live.ui.drone.DjiAppKeyReadResult
import com.peltaria.live.ui.drone.DjiAppKeyReader
import com.peltaria.live.ui.drone.DjiRuntimePermissionPolicy
import java.io.File
import kotlinx.coroutines.launch

/**
 * 大疆无人机实时画面预览页。
 */
class DronePreviewActivity :
    BaseActivity(R.layout.activity_drone_preview),
    SurfaceHolder.Callback {

    private val binding by ActivityViewBindingDelegate(ActivityDronePreviewBinding::class.java, this)
    private var sdkManager: DjiSdkSessionManager? = null
    /**
     * Guards add and remove so the listener is registered on the manager at most once. It is
     * cleared when the listener is detached in onStop, in onDestroy, or when permissions are found
     * missing.
     */
    private var sdkListenerAttached = false
    private var previewSession: DjiPreviewSession? = null
    /**
     * True only after surfaceChanged reports a positive width and height. Both bind paths require
     * it.
     */
    private var surfaceReady = false
    /**
     * Set by renderSdkState only when the SDK is registered and a product is connected, and
     * cleared by showBlockedState. Binding, refresh and the loading state all depend on it.
     */
    private var productConnected = false
    /**
     * Set when the user opens system settings from the settings dialog. If permissions are still
     * missing on the next prompting check, the settings dialog is shown again instead of the
     * request dialog.
     */
    private var openedSettingsForPermissions = false
    /**
     * While true, onResume checks permissions without prompting. The "later" buttons set it, and a
     * permission result or opening settings clears it.
     */
    private var permissionPromptDismissed = false
    private var surfaceWidth = 0
    private var surfaceHeight = 0
    /**
     * Keeps previewBindRunnable queued at most once. The runnable itself and cancelPreviewBind
     * reset it.
     */
    private var previewBindPosted = false
    /**
     * Null whenever no product is connected, so the low-battery alert cannot fire on stale values.
     */
    private var latestBatteryPercentage: Int? = null
    /**
     * Non-null only when the activity was started with a session token and the registry returned a
     * gate for it.
     */
    private var lowBatteryAlertGate: DroneLowBatteryAlertGate? = null
    /**
     * Identity token passed to bind and unbind so the shared session can match this screen's
     * binding.
     */
    private val previewOwner = Any()
    private val previewRefreshGate = DjiPreviewRefreshGate()
    /**
     * Last preview status, either reported by the session or forced to NO_DATA on teardown.
     * Refresh start and refresh-button visibility read it.
     */
    private var latestPreviewStatus = DjiPreviewStatus.LOADING
    /**
     * Clears the posted flag first so a later schedule can post again. If the refresh gate is
     * still pending once the bind attempt returns, the refresh is ended as failed. Preview states
     * delivered during bind go through renderPreviewState and the gate.
     */
    private val previewBindRunnable = Runnable {
        previewBindPosted = false
        bindPreviewNow()
        if (previewRefreshGate.isPending) {
            finishFailedRefresh()
        }
        if (!isFinishing && !isDestroyed) {
            binding.ivPreviewRefresh.isVisible = shouldShowRefresh(latestPreviewStatus)
            binding.ivPreviewRefresh.isEnabled = binding.ivPreviewRefresh.isVisible
        }
    }

    /**
     * Both listeners are held in fields so the same instance can later be removed or rebound.
     */
    private val previewListener = DjiPreviewListener { state ->
        renderPreviewState(state)
    }

    private val sdkStateListener = DjiSdkStateListener { state ->
        renderSdkState(state)
    }

    /**
     * The result map itself is not read; permissions are rechecked through the policy.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (DjiRuntimePermissionPolicy.hasAllPermissions(this)) {
            permissionPromptDismissed = false
            openedSettingsForPermissions = false
            // Renders the manager's current state at once instead of waiting for the next listener
            // callback.
            ensureSdkManagerAndListener(requestPermission = false)?.let { manager ->
                renderSdkState(manager.state)
            }
        } else {
            // The prompt flag is reset here, so a later onResume can prompt again. The settings
            // dialog shown next blocks the request dialog through the tag check.
            permissionPromptDismissed = false
            showBlockedState(getString(R.string.drone_permission_denied))
            showSettingsDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The token is only present when the screen was opened through startForUploadSession.
        val lowBatterySessionToken = intent.getStringExtra(KEY_LOW_BATTERY_SESSION_TOKEN)
        lowBatteryAlertGate = lowBatterySessionToken?.let(DroneLowBatterySessionRegistry::acquire)
        BarUtils.addMarginTopEqualStatusBarHeight(binding.toolbar)
        binding.ivBack.setOnClickListener { finish() }
        binding.ivPreviewRefresh.setOnClickListener { refreshPreview() }
        binding.ivPreviewRefresh.isVisible = false
        binding.ivPreviewRefresh.isEnabled = false
        binding.viewPreviewLiveIndicator.isVisible = false
        binding.previewLoading.isVisible = true
        binding.tvPreviewStatus.isVisible = false
        // The thumbnail slot starts on its placeholder until the store's flow emits.
        clearLatestPhoto()
        // SDK setup is not done here; it happens in onStart and onResume.
        binding.previewSurface.holder.addCallback(this)
        observeLatestThumbnail()
    }

    override fun onResume() {
        super.onResume()
        // Prompts for permissions unless the user chose "later". The bind may still fail here
        // because window focus usually arrives afterwards, and onWindowFocusChanged retries it.
        ensureSdkManagerAndListener(requestPermission = !permissionPromptDismissed)
        schedulePreviewBind()
        // Retried here because the alert requires the RESUMED state.
        maybeShowLowBatteryAlert()
    }

    override fun onStart() {
        super.onStart()
        // Runs before onResume and reattaches the listener after onStop, without prompting, so a
        // dialog is only shown once resumed.
        ensureSdkManagerAndListener(requestPermission = false)
    }

    override fun onPause() {
        // Queued binds and any pending refresh are dropped before the session is released.
        cancelPreviewBind()
        previewRefreshGate.cancel()
        previewSession?.unbind(previewOwner)
        binding.ivPreviewRefresh.isVisible = false
        binding.ivPreviewRefresh.isEnabled = false
        binding.viewPreviewLiveIndicator.isVisible = false
        super.onPause()
    }

    override fun onStop() {
        // Stops SDK state updates while not visible; onStart attaches the listener again.
        detachSdkListener()
        super.onStop()
    }

    override fun onDestroy() {
        cancelPreviewBind()
        detachSdkListener()
        binding.previewSurface.holder.removeCallback(this)
        previewSession?.unbind(previewOwner)
        super.onDestroy()
    }

    /**
     * Nothing happens here; readiness waits for surfaceChanged, which carries the size.
     */
    override fun surfaceCreated(holder: SurfaceHolder) = Unit

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        surfaceWidth = width
        surfaceHeight = height
        // For example, 1920×1080 marks the surface ready, while a width of 0 leaves it not ready
        // and schedulePreviewBind does nothing.
        surfaceReady = width > 0 && height > 0
        schedulePreviewBind()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        surfaceWidth = 0
        surfaceHeight = 0
        cancelPreviewBind()
        // The session is unbound before the surface is released, so it no longer draws into a dead
        // surface.
        previewSession?.unbind(previewOwner)
        binding.ivPreviewRefresh.isVisible = false
        binding.ivPreviewRefresh.isEnabled = false
        binding.viewPreviewLiveIndicator.isVisible = false
        // A refresh cannot complete without a surface, so it is ended as failed.
        if (previewRefreshGate.isPending) {
            finishFailedRefresh()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Window focus is one of the bind preconditions, so gaining it retries the bind.
            schedulePreviewBind()
        } else {
            cancelPreviewBind()
            binding.ivPreviewRefresh.isVisible = false
            binding.ivPreviewRefresh.isEnabled = false
            binding.viewPreviewLiveIndicator.isVisible = false
        }
    }

    /**
     * Returns true when a bind is queued or was already queued. It returns false if a precondition
     * fails or the post is rejected. refreshPreview uses false to fail a refresh immediately.
     */
    private fun schedulePreviewBind(): Boolean {
        if (
            isFinishing ||
            isDestroyed ||
            !surfaceReady ||
            !productConnected ||
            !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
            !hasWindowFocus()
        ) {
            return false
        }
        if (previewBindPosted) return true
        previewBindPosted = true
        // View.post returns false when the message cannot be queued. The flag is reset so a later
        // call can try again.
        if (!binding.previewSurface.post(previewBindRunnable)) {
            previewBindPosted = false
            return false
        }
        return true
    }

    /**
     * Rechecks every precondition because the state can change between the post and this run.
     */
    private fun bindPreviewNow() {
        if (
            isFinishing ||
            isDestroyed ||
            !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
            !hasWindowFocus() ||
            !productConnected ||
            !surfaceReady
        ) {
            return
        }
        val surface = binding.previewSurface.holder.surface
        // The holder's surface can be invalid or detached even when surfaceReady is still true.
        if (
            !binding.previewSurface.isAttachedToWindow ||
            !surface.isValid ||
            surfaceWidth <= 0 ||
            surfaceHeight <= 0
        ) {
            return
        }
        // The session singleton is obtained lazily on the first bind.
        previewSession = previewSession ?: DjiPreviewSession.getInstance()
        previewSession?.bind(previewOwner, surface, surfaceWidth, surfaceHeight, previewListener)
    }

    /**
     * Checks run in order: permissions, then the cached manager, then the app key, runtime install
     * and initialize. Any failure shows a blocked message and returns null. Once a manager is
     * cached, later calls skip the key read and initialization.
     */
    private fun ensureSdkManager(requestPermission: Boolean): DjiSdkSessionManager? {
        if (!DjiRuntimePermissionPolicy.hasAllPermissions(this)) {
            // No SDK updates are taken while permissions are missing.
            detachSdkListener()
            showBlockedState(getString(R.string.drone_permission_denied))
            if (requestPermission) {
                // Coming back from system settings without the permissions shows the settings
                // dialog again, once per trip to settings.
                if (openedSettingsForPermissions) {
                    openedSettingsForPermissions = false
                    showSettingsDialog()
                } else {
                    showPermissionDialog()
                }
            }
            return null
        }
        openedSettingsForPermissions = false
        sdkManager?.let { return it }

        when (val result = DjiAppKeyReader.read(this)) {
            DjiAppKeyReadResult.Missing -> {
                showBlockedState(getString(R.string.drone_app_key_missing))
                return null
            }
            is DjiAppKeyReadResult.Failed -> {
                showBlockedState(getString(R.string.drone_app_key_read_failed, result.error.errorMessage()))
                return null
            }
            is DjiAppKeyReadResult.Found -> {
                val prerequisites = DjiPrerequisites(true, result.value)
                try {
                    DjiRuntimeInstaller.install(application)
                    // sdkManager is assigned only after initialize returns. If it throws, the
                    // field stays null and the next call retries.
                    sdkManager = DjiSdkSessionManager.getInstance().also {
                        it.initialize(application, prerequisites)
                    }
                    return sdkManager
                } catch (error: RuntimeException) {
                    showBlockedState(getString(R.string.drone_sdk_init_failed, error.errorMessage()))
                    return null
                } catch (error: LinkageError) {
                    showBlockedState(getString(R.string.drone_sdk_init_failed, error.errorMessage()))
                    return null
                }
            }
        }
    }

    /**
     * Returns null whenever ensureSdkManager does. In that case no listener is attached.
     */
    private fun ensureSdkManagerAndListener(requestPermission: Boolean): DjiSdkSessionManager? {
        val manager = ensureSdkManager(requestPermission) ?: return null
        if (!sdkListenerAttached) {
            manager.addListener(sdkStateListener)
            sdkListenerAttached = true
        }
        return manager
    }

    /**
     * Does nothing when no manager exists or the listener is not attached.
     */
    private fun detachSdkListener() {
        val manager = sdkManager ?: return
        if (!sdkListenerAttached) return
        manager.removeListener(sdkStateListener)
        sdkListenerAttached = false
    }

    /**
     * State fields are reset even while finishing, so later callbacks see a disconnected screen.
     * View updates are skipped once finishing.
     */
    private fun showBlockedState(message: String) {
        productConnected = false
        latestBatteryPercentage = null
        previewRefreshGate.cancel()
        latestPreviewStatus = DjiPreviewStatus.NO_DATA
        cancelPreviewBind()
        if (isFinishing || isDestroyed) return
        previewSession?.unbind(previewOwner)
        renderFocusMode(DjiFocusMode.UNKNOWN)
        renderBatteryPercentage(null)
        binding.previewLoading.isVisible = false
        binding.ivPreviewRefresh.isVisible = false
        binding.ivPreviewRefresh.isEnabled = false
        binding.viewPreviewLiveIndicator.isVisible = false
        binding.tvPreviewStatus.isVisible = true
        binding.tvPreviewStatus.text = message
    }

    /**
     * A null or blank message falls back to the class name. For example, an IllegalStateException
     * without a message yields "IllegalStateException".
     */
    private fun Throwable.errorMessage(): String = message?.takeIf { it.isNotBlank() } ?: javaClass.simpleName

    private fun showPermissionDialog() {
        // If permissions were granted in the meantime, the screen goes straight to SDK setup.
        if (DjiRuntimePermissionPolicy.hasAllPermissions(this)) {
            ensureSdkManagerAndListener(requestPermission = false)
            return
        }
        // Showing a dialog after onSaveInstanceState would throw, so nothing is shown then.
        if (supportFragmentManager.isStateSaved) return
        // Only one of the two permission dialogs can be on screen at a time.
        if (
            supportFragmentManager.findFragmentByTag(DRONE_PERMISSION_TAG) != null ||
            supportFragmentManager.findFragmentByTag(DRONE_PERMISSION_SETTINGS_TAG) != null
        ) {
            return
        }

        BaseAlertDialog.newInstance()
            .setTitle(R.string.drone_permission_title)
            .setMessage(R.string.drone_permission_message)
            .setPositive(R.string.drone_permission_allow) {
                permissionLauncher.launch(DjiRuntimePermissionPolicy.requiredPermissions())
            }
            .setNegative(R.string.drone_permission_later) {
                // Stops onResume from prompting until a permission result arrives or settings are
                // opened.
                permissionPromptDismissed = true
                showBlockedState(getString(R.string.drone_permission_denied))
            }
            .setCanceledOnTouchOutside(false)
            .show(supportFragmentManager, DRONE_PERMISSION_TAG)
    }

    private fun showSettingsDialog() {
        // Uses the same guards as showPermissionDialog.
        if (DjiRuntimePermissionPolicy.hasAllPermissions(this)) {
            ensureSdkManagerAndListener(requestPermission = false)
            return
        }
        if (supportFragmentManager.isStateSaved) return
        if (
            supportFragmentManager.findFragmentByTag(DRONE_PERMISSION_TAG) != null ||
            supportFragmentManager.findFragmentByTag(DRONE_PERMISSION_SETTINGS_TAG) != null
        ) {
            return
        }

        BaseAlertDialog.newInstance()
            .setTitle(R.string.drone_permission_settings_title)
            .setMessage(R.string.drone_permission_settings_message)
            .setPositive(R.string.drone_permission_settings) {
                // Marks the trip to settings so the next prompting check can tell the user
                // returned from it.
                openedSettingsForPermissions = true
                permissionPromptDismissed = false
                AppUtils.launchAppDetailsSettings()
            }
            .setNegative(R.string.drone_permission_later) {
                // The blocked message is already on screen, so only prompting is stopped.
                permissionPromptDismissed = true
            }
            .setCanceledOnTouchOutside(false)
            .show(supportFragmentManager, DRONE_PERMISSION_SETTINGS_TAG)
    }

    private fun renderPreviewState(state: DjiPreviewState) {
        if (isFinishing || isDestroyed) return
        // A null status is treated as NO_DATA.
        val status = state.status ?: DjiPreviewStatus.NO_DATA
        latestPreviewStatus = status
        renderFocusMode(state.focusMode)
        // The gate sees every status first; && still calls onPreviewStatus when disconnected.
        // While it returns true and the product is connected, the loading indicator stays up and
        // other controls stay hidden.
        if (previewRefreshGate.onPreviewStatus(status) && productConnected) {
            binding.previewLoading.isVisible = true
            binding.viewPreviewLiveIndicator.isVisible = false
            binding.tvPreviewStatus.isVisible = false
            binding.ivPreviewRefresh.isVisible = false
            binding.ivPreviewRefresh.isEnabled = false
            return
        }
        // Without a product, any refresh is cancelled and "no data" is shown whatever status
        // arrived.
        if (!productConnected) {
            previewRefreshGate.cancel()
            binding.previewLoading.isVisible = false
            binding.viewPreviewLiveIndicator.isVisible = false
            binding.tvPreviewStatus.isVisible = true
            binding.tvPreviewStatus.text = getString(R.string.drone_preview_no_data)
            binding.ivPreviewRefresh.isVisible = false
            binding.ivPreviewRefresh.isEnabled = false
            return
        }
        binding.previewLoading.isVisible = status == DjiPreviewStatus.LOADING
        binding.viewPreviewLiveIndicator.isVisible = status == DjiPreviewStatus.LIVE
        binding.tvPreviewStatus.isVisible =
            status == DjiPreviewStatus.NO_DATA || status == DjiPreviewStatus.ERROR
        // ERROR shows the session's message when it is not blank, otherwise the generic "no data"
        // text.
        binding.tvPreviewStatus.text = when (status) {
            DjiPreviewStatus.LOADING -> ""
            DjiPreviewStatus.LIVE -> ""
            DjiPreviewStatus.NO_DATA -> getString(R.string.drone_preview_no_data)
            DjiPreviewStatus.ERROR -> state.message?.takeIf { it.isNotBlank() }
                ?: getString(R.string.drone_preview_no_data)
        }
        binding.ivPreviewRefresh.isVisible = shouldShowRefresh(status)
        binding.ivPreviewRefresh.isEnabled = binding.ivPreviewRefresh.isVisible
    }

    private fun renderSdkState(state: DjiSdkState) {
        // Both conditions are needed. A connected product on an unregistered SDK counts as
        // disconnected.
        productConnected =
            state.registrationStatus == DjiRegistrationStatus.REGISTERED &&
                state.isProductConnected
        latestBatteryPercentage = state.batteryPercentage.takeIf { productConnected }
        // The connection and battery fields are updated even while finishing; only the UI work
        // stops.
        if (isFinishing || isDestroyed) return
        renderBatteryPercentage(latestBatteryPercentage)
        maybeShowLowBatteryAlert()
        if (productConnected) {
            schedulePreviewBind()
        } else {
            // Disconnecting tears down the preview, clears focus mode and thumbnail, and shows a
            // message.
            latestPreviewStatus = DjiPreviewStatus.NO_DATA
            previewRefreshGate.cancel()
            cancelPreviewBind()
            previewSession?.unbind(previewOwner)
            renderFocusMode(DjiFocusMode.UNKNOWN)
            clearLatestPhoto()
            binding.previewLoading.isVisible = false
            binding.ivPreviewRefresh.isVisible = false
            binding.ivPreviewRefresh.isEnabled = false
            binding.viewPreviewLiveIndicator.isVisible = false
            binding.tvPreviewStatus.isVisible = true
            // Only a FAILED registration shows the SDK's own message. Every other disconnected
            // case shows "no data".
            binding.tvPreviewStatus.text = if (state.registrationStatus == DjiRegistrationStatus.FAILED) {
                state.message?.takeIf { it.isNotBlank() } ?: getString(R.string.drone_preview_no_data)
            } else {
                getString(R.string.drone_preview_no_data)
            }
        }
    }

    private fun renderFocusMode(focusMode: DjiFocusMode) {
        binding.tvFocusMode.text = getString(
            R.string.drone_focus_status_format,
            getString(focusMode.displayTextRes())
        )
    }

    private fun renderBatteryPercentage(batteryPercentage: Int?) {
        // A null percentage shows the placeholder label instead of a number.
        binding.tvPreviewBattery.text = batteryPercentage?.let {
            getString(R.string.drone_preview_battery_format, it)
        } ?: getString(R.string.drone_preview_battery)
    }

    /**
     * Called from onResume and on every SDK update. Each call returns early without a gate or a
     * known battery level.
     */
    private fun maybeShowLowBatteryAlert() {
        val gate = lowBatteryAlertGate ?: return
        val batteryPercentage = latestBatteryPercentage ?: return
        if (
            isFinishing ||
            isDestroyed ||
            !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
            supportFragmentManager.isStateSaved ||
            supportFragmentManager.findFragmentByTag(DRONE_LOW_BATTERY_TAG) != null ||
            !gate.tryReserve(batteryPercentage)
        ) {
            return
        }
        // If showing is no longer possible after reserving, the reservation is released so a later
        // call can show the alert.
        if (
            supportFragmentManager.isStateSaved ||
            !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            gate.releaseReservation()
            return
        }

        try {
            BaseAlertDialog.newInstance()
                .setTitle(R.string.drone_low_battery_title)
                .setMessage(getString(R.string.drone_low_battery_message, batteryPercentage))
                .setPositive(R.string.i_know)
                .setCanceledOnTouchOutside(false)
                .showNow(supportFragmentManager, DRONE_LOW_BATTERY_TAG)
            // The alert is recorded as shown only after the dialog is actually on screen.
            gate.markShown()
        } catch (error: IllegalStateException) {
            // Releasing the reservation lets the next SDK update or resume try again.
            gate.releaseReservation()
            Log.w(TAG, "低电量提示弹窗暂不可展示", error)
        }
    }

    private fun refreshPreview() {
        if (!productConnected || isFinishing || isDestroyed || !hasWindowFocus()) return
        // The gate decides from the latest status whether a refresh may start. A refused start
        // leaves the UI unchanged.
        if (!previewRefreshGate.tryStart(latestPreviewStatus)) return

        binding.ivPreviewRefresh.isVisible = false
        binding.ivPreviewRefresh.isEnabled = false
        binding.viewPreviewLiveIndicator.isVisible = false
        binding.tvPreviewStatus.isVisible = false
        binding.previewLoading.isVisible = true
        previewSession = previewSession ?: DjiPreviewSession.getInstance()
        // The current binding is dropped so the queued bind starts the preview anew.
        previewSession?.unbind(previewOwner)

        // If no bind could be queued, the pending refresh ends as failed immediately. Otherwise
        // previewBindRunnable settles it.
        if (!schedulePreviewBind() && previewRefreshGate.isPending) {
            finishFailedRefresh()
        }
    }

    /**
     * The button stays hidden while a refresh is pending and whenever the screen cannot bind. The
     * policy has the final say based on connection and status.
     */
    private fun shouldShowRefresh(status: DjiPreviewStatus): Boolean {
        return !previewRefreshGate.isPending &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            hasWindowFocus() &&
            surfaceReady &&
            DjiPreviewRefreshPolicy.shouldShow(productConnected, status)
    }

    private fun finishFailedRefresh() {
        // The gate is always cancelled. The UI is only updated when a product is connected and the
        // screen is alive.
        previewRefreshGate.cancel()
        if (!productConnected || isFinishing || isDestroyed) return
        latestPreviewStatus = DjiPreviewStatus.NO_DATA
        binding.previewLoading.isVisible = false
        binding.viewPreviewLiveIndicator.isVisible = false
        binding.tvPreviewStatus.isVisible = true
        binding.tvPreviewStatus.text = getString(R.string.drone_preview_no_data)
        binding.ivPreviewRefresh.isVisible = shouldShowRefresh(latestPreviewStatus)
        binding.ivPreviewRefresh.isEnabled = binding.ivPreviewRefresh.isVisible
    }

    private fun cancelPreviewBind() {
        // Removes a queued runnable and resets the flag, so schedulePreviewBind can post again.
        binding.previewSurface.removeCallbacks(previewBindRunnable)
        previewBindPosted = false
    }

    private fun observeLatestThumbnail() {
        lifecycleScope.launch {
            // Collection runs only while STARTED and restarts on each start, so the latest stored
            // value is rendered again on return.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                DroneLatestThumbnailStore.state.collect { state ->
                    if (isFinishing || isDestroyed) return@collect
                    val thumbnail = state.thumbnail
                    if (thumbnail == null) {
                        clearLatestPhoto()
                    } else {
                        renderLatestThumbnail(thumbnail.filePath)
                    }
                }
            }
        }
    }

    private fun renderLatestThumbnail(filePath: String) {
        if (isFinishing || isDestroyed) return
        val photoFile = File(filePath)
        // A missing or non-file path falls back to the placeholder.
        if (!photoFile.isFile) {
            clearLatestPhoto()
            return
        }

        // Clearing the drawable resets the ImageView's stored URI, so setImageURI loads again even
        // when the path equals the previous one.
        binding.ivLatestPhoto.setImageDrawable(null)
        binding.ivLatestPhoto.setBackgroundResource(R.drawable.bg_drone_preview_thumbnail)
        binding.ivLatestPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
        binding.ivLatestPhoto.contentDescription = getString(R.string.drone_latest_photo)
        binding.ivLatestPhoto.setImageURI(Uri.fromFile(photoFile))
        binding.ivLatestPhoto.isVisible = true
    }

    /**
     * The view stays visible and shows the placeholder background instead of being hidden.
     */
    private fun clearLatestPhoto() {
        binding.ivLatestPhoto.setImageDrawable(null)
        binding.ivLatestPhoto.setBackgroundResource(R.drawable.bg_drone_preview_thumbnail_placeholder)
        binding.ivLatestPhoto.scaleType = ImageView.ScaleType.CENTER_INSIDE
        binding.ivLatestPhoto.contentDescription = getString(R.string.drone_latest_photo_placeholder)
        binding.ivLatestPhoto.isVisible = true
    }

    companion object {
        private const val TAG = "DronePreviewActivity"
        /**
         * The two permission tags are also used to keep the two permission dialogs from stacking.
         */
        private const val DRONE_PERMISSION_TAG = "DRONE_PERMISSION_TAG"
        private const val DRONE_PERMISSION_SETTINGS_TAG = "DRONE_PERMISSION_SETTINGS_TAG"
        private const val DRONE_LOW_BATTERY_TAG = "DRONE_LOW_BATTERY"
        private const val KEY_LOW_BATTERY_SESSION_TOKEN = "KEY_LOW_BATTERY_SESSION_TOKEN"

        fun start(context: Context, albumName: String) {
            start(context)
        }

        fun start(context: Context) {
            context.startActivity(Intent(context, DronePreviewActivity::class.java))
        }

        /**
         * The token passed here is what onCreate uses to acquire the low-battery gate. Screens
         * opened without it never show the alert.
         */
        fun startForUploadSession(context: Context, lowBatterySessionToken: String) {
            context.startActivity(
                Intent(context, DronePreviewActivity::class.java)
                    .putExtra(KEY_LOW_BATTERY_SESSION_TOKEN, lowBatterySessionToken)
            )
        }
    }
}
