/*
 * Drives a drone upload page's preview card and DJI SDK connection status on behalf of a host
 * fragment, which must forward attachPreview, its lifecycle calls and, through
 * SurfaceHolder.Callback, surface events. Each onResume runs a prerequisite chain: location
 * permissions, then the manifest app key, then DjiPrerequisiteGate. Only a Ready outcome installs
 * the runtime, initializes the shared session manager and subscribes to SDK state. Each SDK
 * snapshot is turned into a DronePageConnectionState, published through Callbacks, and decides
 * whether the preview session is bound to the SurfaceView or the card falls back to its
 * unavailable look. Shared flags (prerequisitesReady, productConnected, resumed, started) gate
 * publishing, binding, listener attachment, manual refresh and the low-battery dialog.
 */
package com.peltaria.live.ui.drone

import com.peltaria.lib_dji.DjiRegistrationStatus
import com.peltaria.lib_dji.DjiSdkState
import com.peltaria.live.R
import com.peltaria.live.bean.ConnectResponse
import android.view.SurfaceHolder
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.AppUtils
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_dji.DjiFocusMode
import com.peltaria.lib_dji.DjiPrerequisiteGate
import com.peltaria.lib_dji.DjiPrerequisiteState
import com.peltaria.lib_dji.DjiPrerequisites
import com.peltaria.lib_dji.DjiPreviewListener
import com.peltaria.lib_dji.DjiPreviewRefreshGate
import com.peltaria.lib_dji.DjiPreviewRefreshPolicy
import com.peltaria.lib_dji.DjiPreviewSession
import com.peltaria.lib_dji.DjiPreviewState
import com.peltaria.lib_dji.DjiPreviewStatus
import com.peltaria.lib_dji.DjiRuntimeInstaller
import com.peltaria.lib_dji.DjiSdkSessionManager
import com.peltaria.lib_dji.DjiSdkStateListener
import com.peltaria.live.databinding.DronePreviewCardBinding
import com.peltaria.live.drone.diagnostics.DroneDiagnosticContext
import com.peltaria.live.drone.diagnostics.DroneDiagnosticReporter
import com.peltaria.live.drone.diagnostics.DroneDiagnosticScene
import com.peltaria.live.ui.DroneLowBatteryAlertGate
import com.peltaria.live.ui.DroneLowBatterySessionRegistry
import com.peltaria.live.ui.displayTextRes
import com.peltaria.live.ui.activity.DronePreviewActivity

private const val DJI_MANUFACTURER = "DJI"

/**
 * Pure mapping from one SDK snapshot to page state; both connected flags also require REGISTERED,
 * so a product that is attached before registration still counts as not connected.
 */
fun buildDronePageConnectionState(state: DjiSdkState): DronePageConnectionState {
    val productConnected = state.isProductConnected &&
        state.registrationStatus == DjiRegistrationStatus.REGISTERED
    val controllerConnected = state.isRemoteControllerConnected &&
        state.registrationStatus == DjiRegistrationStatus.REGISTERED

    // lastErrorMessage is null while the product is connected, otherwise it holds the SDK detail text.
    val response = ConnectResponse(
        serverState = when {
            // Checked in order: a registered, attached product gives 10001; FAILED gives 10004;
            // REGISTERED without a product gives 10002; any other registration status gives 10000.
            productConnected -> 10001
            state.registrationStatus == DjiRegistrationStatus.FAILED -> 10004
            state.registrationStatus == DjiRegistrationStatus.REGISTERED -> 10002
            else -> 10000
        },
        deviceInfo = ConnectResponse.DeviceInfo(
            deviceModel = state.productName,
            manufacture = DJI_MANUFACTURER
        ),
        lastErrorMessage = if (productConnected) null else djiSdkDetail(state)
    )

    return DronePageConnectionState(
        response = response,
        productConnected = productConnected,
        controllerConnected = controllerConnected,
        connectionColorRes = when {
            // A connected, registered controller gives color_0abab5; FAILED, or REGISTERED without
            // a controller, both give color_fd4443; any other status gives color_ffa600.
            controllerConnected -> R.color.color_0abab5
            state.registrationStatus == DjiRegistrationStatus.FAILED -> R.color.color_fd4443
            state.registrationStatus == DjiRegistrationStatus.REGISTERED -> R.color.color_fd4443
            else -> R.color.color_ffa600
        },
        deviceColorRes = when {
            // Order matters: an unrecognized product or a FAILED registration is checked before
            // the controller, so REGISTERED with no product but a connected controller yields
            // color_ffa600 rather than color_fd4443.
            productConnected -> R.color.color_0abab5
            state.isProductUnrecognized -> R.color.color_fd4443
            state.registrationStatus == DjiRegistrationStatus.FAILED -> R.color.color_fd4443
            controllerConnected -> R.color.color_ffa600
            state.registrationStatus == DjiRegistrationStatus.REGISTERED -> R.color.color_fd4443
            else -> R.color.color_ffa600
        }
    )
}

/**
 * Joins the non-blank parts of message and initEvent with " · "; e.g. message "Timeout" and a
 * blank initEvent give just "Timeout", and both blank give no detail text.
 */
private fun djiSdkDetail(state: DjiSdkState): String {
    return listOf(state.message, state.initEvent)
        .filter { it.isNotBlank() }
        .joinToString(" · ")
}

/**
 * sessionToken keys the low-battery gate and the diagnostics page session, and it is forwarded to
 * DronePreviewActivity as its low-battery session token.
 */
class DroneUploadPageCoordinator(
    private val fragment: Fragment,
    sessionToken: String,
    scene: DroneDiagnosticScene,
    albumId: String? = null,
    private val callbacks: Callbacks,
) : SurfaceHolder.Callback {

    /**
     * onPrerequisitesBlocked fires on every publishBlockedState; onPrerequisitesReady fires only
     * after manager.initialize returns without throwing; onConnectionStateChanged fires on every
     * published state.
     */
    interface Callbacks {
        fun onPrerequisitesBlocked()
        fun onPrerequisitesReady()
        fun onConnectionStateChanged(state: DronePageConnectionState)
    }

    /**
     * Opaque identity handed to every bind and unbind call on the singleton preview session; each
     * coordinator has its own instance, so its key never equals another owner's.
     */
    private val previewOwner = Any()
    /**
     * Tracks whether a manual refresh is waiting for the stream; tryStart, onPreviewStatus and
     * cancel move it, and isPending blocks taps and the refresh button meanwhile.
     */
    private val previewRefreshGate = DjiPreviewRefreshGate()
    /**
     * Obtained from DroneLowBatterySessionRegistry by session token rather than built per
     * coordinator.
     */
    private val lowBatteryAlertGate: DroneLowBatteryAlertGate =
        DroneLowBatterySessionRegistry.acquire(sessionToken)
    private val pageSessionToken = sessionToken
    private val diagnostics = DroneDiagnosticReporter(
        DroneDiagnosticContext(
            scene = scene,
            pageSessionId = sessionToken,
            albumId = albumId,
        ),
    )
    private var binding: DronePreviewCardBinding? = null
    private var previewSession: DjiPreviewSession? = null
    private var sdkManager: DjiSdkSessionManager? = null
    /**
     * Guards addListener and removeListener so the listener is registered at most once and is
     * never removed twice.
     */
    private var sdkListenerAttached = false
    private var prerequisitesReady = false
    private var productConnected = false
    /**
     * Set when the user picks "later"; onResume passes its negation, so the request dialog is not
     * reshown on each resume until a permission result or a trip to settings clears it.
     */
    private var permissionPromptDismissed = false
    /**
     * Set when the user opens app settings; the next evaluation that still finds permissions
     * missing shows the settings dialog instead of the request dialog, and clears the flag.
     */
    private var openedSettingsForPermissions = false
    /**
     * Feeds the refresh gate and the bind diagnostics; reset to NO_DATA whenever the preview
     * becomes unavailable or a refresh fails.
     */
    private var latestPreviewStatus = DjiPreviewStatus.NO_DATA
    /**
     * Null until the first publish; lets the host read the last state without waiting for a
     * callback.
     */
    private var latestConnectionState: DronePageConnectionState? = null
    /**
     * Holds a value only while a registered product is connected; null shows the plain battery
     * caption and suppresses the low-battery alert.
     */
    private var latestBatteryPercentage: Int? = null
    private var resumed = false
    private var started = false

    /**
     * Bound method references keep one listener instance, so removeListener receives the same
     * object that addListener did.
     */
    private val sdkStateListener = DjiSdkStateListener(::renderSdkState)
    private val previewListener = DjiPreviewListener(::renderPreviewState)
    /**
     * Registered at construction, so AndroidX requires the coordinator to be created early in the
     * fragment's lifecycle.
     */
    private val permissionLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) {
        // The result can arrive after the fragment is detached, when requireContext in the checks
        // below would throw.
        if (!fragment.isAdded) return@registerForActivityResult
        if (hasAllPermissions()) {
            permissionPromptDismissed = false
            openedSettingsForPermissions = false
            evaluatePrerequisites(showPermissionPrompt = false)
        } else {
            // On denial the page is blocked and goes straight to the settings dialog rather than
            // re-requesting.
            permissionPromptDismissed = false
            publishBlockedState(
                statusText = fragment.getString(R.string.drone_permission_denied),
                diagnosticStage = "permission",
            )
            showSettingsDialog()
        }
    }

    fun getLatestConnectionState(): DronePageConnectionState? = latestConnectionState

    /**
     * Detaches any previous card first so surface callbacks and click listeners are never
     * registered twice. The card starts in the unavailable look; the bind waits for onResume or
     * surfaceChanged to supply a valid, sized surface.
     */
    fun attachPreview(previewBinding: DronePreviewCardBinding) {
        detachPreview()
        this.binding = previewBinding
        previewBinding.root.isVisible = true
        diagnostics.logPage("attach_preview")
        previewBinding.previewSurface.holder.addCallback(this)
        previewBinding.ivPreviewRefresh.setOnClickListener { refreshPreview() }
        previewBinding.root.setOnClickListener {
            // Ignored while no product is connected or a refresh is pending; otherwise this
            // owner's binding is released before the full-screen activity starts.
            if (!productConnected || previewRefreshGate.isPending) return@setOnClickListener
            diagnostics.logPage("open_preview_activity")
            diagnostics.onPreviewUnbind("open_preview_activity")
            previewSession?.unbind(previewOwner)
            DronePreviewActivity.startForUploadSession(
                context = fragment.requireContext(),
                lowBatterySessionToken = pageSessionToken,
            )
        }
        // The new card shows its default text until the cached battery value is rendered again.
        renderBatteryPercentage(latestBatteryPercentage)
        renderPreviewUnavailable()
    }

    fun onStart() {
        started = true
        diagnostics.logPage("start")
        // Does nothing until sdkManager exists; the first runtime install attaches the listener
        // itself if the page is already started.
        attachSdkListenerIfNeeded()
    }

    fun onResume() {
        resumed = true
        diagnostics.logPage("resume")
        binding?.ivPreviewRefresh?.isEnabled = true
        // The permission chain re-runs on every resume, so returning from system settings
        // re-checks the grants; the prompt is suppressed once dismissed.
        evaluatePrerequisites(showPermissionPrompt = !permissionPromptDismissed)
        // Binds immediately if an earlier SDK state left productConnected true and the surface is
        // already valid.
        bindPreviewIfReady()
        maybeShowLowBatteryAlert()
    }

    fun onPause() {
        resumed = false
        diagnostics.logPage("pause")
        // Pausing ends any pending refresh, hides the refresh button and releases the binding;
        // resumed = false also stops bindPreviewIfReady until the next onResume.
        previewRefreshGate.cancel()
        binding?.ivPreviewRefresh?.isEnabled = true
        binding?.ivPreviewRefresh?.isVisible = false
        diagnostics.onPreviewUnbind("page_pause")
        previewSession?.unbind(previewOwner)
    }

    fun onStop() {
        started = false
        diagnostics.logPage("stop")
        // Events sent while stopped are lost, but a Ready evaluation on the next resume re-reads
        // manager.getState().
        detachSdkListener()
    }

    fun onDestroyView() {
        // Reuses the pause and stop paths, which tolerate a second call through their flags and
        // guards; diagnostics closes last, after the final unbind is logged.
        onPause()
        onStop()
        diagnostics.logPage("destroy_view")
        detachPreview()
        diagnostics.close()
    }

    /**
     * Binding waits for surfaceChanged, which always follows creation and reports a size.
     */
    override fun surfaceCreated(holder: SurfaceHolder) = Unit

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        diagnostics.onPreviewSurfaceChanged(width, height)
        bindPreviewIfReady()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Releases the binding before the surface goes away; the next surfaceChanged binds again.
        diagnostics.onPreviewUnbind("surface_destroyed")
        previewSession?.unbind(previewOwner)
    }

    /**
     * Checks stop at the first failure, which calls publishBlockedState. Only the Ready gate state
     * installs and initializes the SDK. Called from onResume, from a permission result and from
     * the dialogs; with showPermissionPrompt false it never opens a dialog.
     */
    private fun evaluatePrerequisites(showPermissionPrompt: Boolean) {
        if (!hasAllPermissions()) {
            publishBlockedState(
                statusText = fragment.getString(R.string.drone_permission_denied),
                diagnosticStage = "permission",
            )
            if (showPermissionPrompt) {
                // The settings flag is consumed once: back from settings and still denied shows
                // the settings dialog again, not the request dialog.
                if (openedSettingsForPermissions) {
                    openedSettingsForPermissions = false
                    showSettingsDialog()
                } else {
                    showPermissionDialog()
                }
            }
            return
        }

        openedSettingsForPermissions = false
        val appKeyResult = DjiAppKeyReader.read(fragment.requireContext())
        if (appKeyResult is DjiAppKeyReadResult.Missing) {
            publishBlockedState(
                statusText = fragment.getString(R.string.drone_app_key_missing),
                diagnosticStage = "app_key",
            )
            return
        }
        if (appKeyResult is DjiAppKeyReadResult.Failed) {
            publishBlockedState(
                statusText = fragment.getString(
                    R.string.drone_app_key_read_failed,
                    appKeyResult.error.errorMessage(),
                ),
                diagnosticStage = "app_key_read",
                error = appKeyResult.error,
            )
            return
        }
        // The reader returns only Missing, Failed or Found, and the first two have already
        // returned above.
        val appKey = (appKeyResult as DjiAppKeyReadResult.Found).value
        val prerequisites = DjiPrerequisites(true, appKey)
        val gateState = DjiPrerequisiteGate.evaluate(prerequisites)
        // Any other gate state leaves the previously published state unchanged.
        when (gateState) {
            is DjiPrerequisiteState.RuntimePermissionsRequired -> {
                publishBlockedState(
                    statusText = fragment.getString(R.string.drone_permission_denied),
                    diagnosticStage = "runtime_permission_gate",
                )
                if (showPermissionPrompt) showPermissionDialog()
            }
            is DjiPrerequisiteState.MissingAppKey -> {
                publishBlockedState(
                    statusText = fragment.getString(R.string.drone_app_key_missing),
                    diagnosticStage = "app_key_gate",
                )
            }
            is DjiPrerequisiteState.Ready -> {
                // Set before the SDK calls so renderSdkState can publish during initialization; a
                // bootstrap failure clears it again through publishBlockedState.
                prerequisitesReady = true
                diagnostics.onPrerequisiteReady()
                // Null means the runtime install failed and the blocked state is already
                // published.
                val manager = getSdkManagerAfterRuntimeInstall() ?: return
                try {
                    diagnostics.onSdkInitializeRequested()
                    // Runs on every evaluation that reaches Ready, including each onResume.
                    manager.initialize(fragment.requireActivity().application, prerequisites)
                } catch (t: RuntimeException) {
                    handleSdkBootstrapFailure(t)
                    return
                } catch (error: LinkageError) {
                    handleSdkBootstrapFailure(error)
                    return
                }
                callbacks.onPrerequisitesReady()
                // Renders the current snapshot at once instead of waiting for the next listener
                // event.
                renderSdkState(manager.getState())
            }
            else -> Unit
        }
    }

    /**
     * Returns the cached manager once a runtime install has succeeded. A failure leaves sdkManager
     * null, publishes the blocked state and returns null, so the next evaluation retries the
     * install.
     */
    private fun getSdkManagerAfterRuntimeInstall(): DjiSdkSessionManager? {
        sdkManager?.let { return it }
        try {
            diagnostics.onRuntimeInstallStart()
            DjiRuntimeInstaller.install(fragment.requireActivity().application)
            diagnostics.onRuntimeInstallSuccess()
            return DjiSdkSessionManager.getInstance().also {
                sdkManager = it
                // Attaches now if the page is already started; otherwise onStart does it.
                attachSdkListenerIfNeeded()
            }
        } catch (error: RuntimeException) {
            diagnostics.onRuntimeInstallFailure(error)
            return handleSdkBootstrapFailure(error)
        } catch (error: LinkageError) {
            diagnostics.onRuntimeInstallFailure(error)
            return handleSdkBootstrapFailure(error)
        }
    }

    /**
     * Always returns null, so callers can return its result directly as the missing manager.
     */
    private fun handleSdkBootstrapFailure(error: Throwable): DjiSdkSessionManager? {
        val errorMessage = error.errorMessage()
        diagnostics.onSdkBootstrapFailure(error)
        publishBlockedState(
            statusText = fragment.getString(R.string.drone_sdk_init_failed, errorMessage),
            diagnosticStage = "sdk_bootstrap",
            error = error,
        )
        return null
    }

    /**
     * Falls back to the class name, e.g. an IllegalStateException with a null or blank message
     * yields "IllegalStateException".
     */
    private fun Throwable.errorMessage(): String {
        val rawMessage = message
        return rawMessage?.takeIf { it.isNotBlank() } ?: javaClass.simpleName
    }

    private fun attachSdkListenerIfNeeded() {
        val manager = sdkManager ?: return
        if (sdkListenerAttached || !started) return
        manager.addListener(sdkStateListener)
        sdkListenerAttached = true
    }

    private fun detachSdkListener() {
        val manager = sdkManager ?: return
        if (!sdkListenerAttached) return
        manager.removeListener(sdkStateListener)
        sdkListenerAttached = false
    }

    /**
     * Runs for each listener event and after initialize. Battery, the low-battery alert and
     * diagnostics update even while blocked; publishing and preview binding need
     * prerequisitesReady, so a blocked page keeps its blocked state.
     */
    private fun renderSdkState(state: DjiSdkState) {
        val connectionState = buildDronePageConnectionState(state)
        productConnected = connectionState.productConnected
        latestBatteryPercentage = if (productConnected) state.batteryPercentage else null
        renderBatteryPercentage(latestBatteryPercentage)
        maybeShowLowBatteryAlert()
        diagnostics.onSdkState(
            state = state,
            controllerConnected = connectionState.controllerConnected,
            productConnected = connectionState.productConnected,
        )
        if (!prerequisitesReady) return
        publishConnectionState(connectionState)
        if (productConnected) {
            bindPreviewIfReady()
        } else {
            renderPreviewUnavailable()
        }
    }

    /**
     * Resets the flags and battery, notifies the host, and publishes a fixed state: code 10004, no
     * model, color_fd4443 for both indicators, and statusText as the error message.
     */
    private fun publishBlockedState(
        statusText: String,
        diagnosticStage: String = "unknown",
        error: Throwable? = null,
    ) {
        prerequisitesReady = false
        productConnected = false
        latestBatteryPercentage = null
        renderBatteryPercentage(null)
        diagnostics.onPrerequisiteBlocked(
            stage = diagnosticStage,
            message = statusText,
            throwable = error,
        )
        callbacks.onPrerequisitesBlocked()
        // Blocked state: DJI device, neither controller nor product connected
        publishConnectionState(
            DronePageConnectionState(
                ConnectResponse(
                    10004,
                    ConnectResponse.DeviceInfo(manufacture = "DJI"),
                    lastErrorMessage = statusText,
                ),
                false,
                false,
                R.color.color_fd4443,
                R.color.color_fd4443,
            ),
        )
        // Also cancels any pending refresh and releases the preview binding.
        renderPreviewUnavailable()
    }

    /**
     * The single path that keeps the cached state and the host callback in step.
     */
    private fun publishConnectionState(state: DronePageConnectionState) {
        latestConnectionState = state
        callbacks.onConnectionStateChanged(state)
    }

    /**
     * Ignored while no card is attached; a null status counts as NO_DATA.
     */
    private fun renderPreviewState(state: DjiPreviewState) {
        val currentBinding = binding ?: return
        val previewStatus = state.status ?: DjiPreviewStatus.NO_DATA
        latestPreviewStatus = previewStatus
        renderFocusMode(state.focusMode)
        diagnostics.onPreviewState(
            status = previewStatus,
            message = state.message,
            focusMode = state.focusMode,
            productConnected = productConnected,
        )
        // A manual refresh is still waiting for the stream: keep showing the loading state
        if (previewRefreshGate.onPreviewStatus(previewStatus) && productConnected) {
            currentBinding.previewSourceContainer.isVisible = true
            currentBinding.ivPreviewRefresh.isVisible = false
            currentBinding.previewLoading.isVisible = true
            currentBinding.viewPreviewLiveIndicator.isVisible = false
            currentBinding.tvPreviewStatus.isVisible = false
            return
        }
        // A disconnected product overrides whatever status the stream reports.
        if (!productConnected) {
            renderPreviewUnavailable()
            return
        }

        currentBinding.previewSourceContainer.isVisible = true
        // LOADING shows the spinner, LIVE the live indicator, and NO_DATA or ERROR the text; e.g.
        // an ERROR with a blank message shows the no-data string.
        currentBinding.previewLoading.isVisible = previewStatus == DjiPreviewStatus.LOADING
        currentBinding.viewPreviewLiveIndicator.isVisible = previewStatus == DjiPreviewStatus.LIVE
        currentBinding.tvPreviewStatus.isVisible =
            previewStatus == DjiPreviewStatus.NO_DATA || previewStatus == DjiPreviewStatus.ERROR
        currentBinding.tvPreviewStatus.text = when (previewStatus) {
            DjiPreviewStatus.NO_DATA -> fragment.getString(R.string.drone_preview_no_data)
            DjiPreviewStatus.ERROR -> state.message.ifBlank { fragment.getString(R.string.drone_preview_no_data) }
            DjiPreviewStatus.LOADING -> ""
            DjiPreviewStatus.LIVE -> ""
        }
        // The button is enabled exactly when visible: no refresh pending, page resumed, and
        // DjiPreviewRefreshPolicy agreeing.
        currentBinding.ivPreviewRefresh.isVisible = shouldShowRefresh(previewStatus)
        currentBinding.ivPreviewRefresh.isEnabled = currentBinding.ivPreviewRefresh.isVisible
    }

    /**
     * Used on attach, on a blocked state and whenever the product is not connected. It resets
     * status to NO_DATA, unbinds, resets focus to UNKNOWN and leaves only the no-data text
     * visible.
     */
    private fun renderPreviewUnavailable() {
        val currentBinding = binding ?: return
        previewRefreshGate.cancel()
        latestPreviewStatus = DjiPreviewStatus.NO_DATA
        diagnostics.onPreviewUnbind("preview_unavailable")
        previewSession?.unbind(previewOwner)
        renderFocusMode(DjiFocusMode.UNKNOWN)
        currentBinding.previewSourceContainer.isVisible = false
        currentBinding.ivPreviewRefresh.isVisible = false
        currentBinding.previewLoading.isVisible = false
        currentBinding.viewPreviewLiveIndicator.isVisible = false
        currentBinding.tvPreviewStatus.isVisible = true
        currentBinding.tvPreviewStatus.text = fragment.getString(R.string.drone_preview_no_data)
    }

    private fun renderFocusMode(focusMode: DjiFocusMode) {
        binding?.tvPreviewFocus?.text = fragment.getString(
            R.string.drone_preview_focus_format,
            fragment.getString(focusMode.displayTextRes()),
        )
    }

    /**
     * A known value uses the format string, e.g. 42 fills drone_preview_battery_format with 42;
     * null falls back to the plain caption.
     */
    private fun renderBatteryPercentage(batteryPercentage: Int?) {
        val batteryText = binding?.tvPreviewBattery ?: return
        val caption = batteryPercentage?.let { percentage ->
            fragment.getString(R.string.drone_preview_battery_format, percentage)
        } ?: fragment.getString(R.string.drone_preview_battery)
        batteryText.text = caption
    }

    /**
     * Called on resume and on each SDK state. It needs an added, resumed fragment, a known battery
     * value, an unsaved fragment manager and no dialog under the tag. The gate then decides per
     * value whether to reserve, and markShown runs only after showNow returns.
     */
    private fun maybeShowLowBatteryAlert() {
        if (!fragment.isAdded || !resumed) return
        val batteryPercentage = latestBatteryPercentage ?: return
        val fragmentManager = fragment.childFragmentManager
        if (fragmentManager.isStateSaved) return
        if (fragmentManager.findFragmentByTag("DRONE_LOW_BATTERY") != null) return
        if (!lowBatteryAlertGate.tryReserve(batteryPercentage)) return
        // If the conditions no longer hold, the reservation is returned so a later call can try
        // again.
        if (!resumed || fragmentManager.isStateSaved) {
            lowBatteryAlertGate.releaseReservation()
            return
        }
        try {
            // showNow commits synchronously, so a transaction failure surfaces in the catch, and
            // the next call already finds the tag.
            BaseAlertDialog.newInstance()
                .setTitle(R.string.drone_low_battery_title)
                .setMessage(fragment.getString(R.string.drone_low_battery_message, batteryPercentage))
                .setPositive(R.string.i_know)
                .setCanceledOnTouchOutside(false)
                .showNow(fragmentManager, "DRONE_LOW_BATTERY")
            lowBatteryAlertGate.markShown()
        } catch (error: IllegalStateException) {
            lowBatteryAlertGate.releaseReservation()
            diagnostics.onLowBatteryDialogFailure(error)
        }
    }

    /**
     * Needs a card, a connected product, a resumed page and a valid surface with positive size.
     * Called from onResume, surfaceChanged, connected SDK states and refresh; the singleton
     * session is fetched lazily on first use.
     */
    private fun bindPreviewIfReady() {
        val currentBinding = binding ?: return
        if (!productConnected || !resumed) return
        val surface = currentBinding.previewSurface.holder.surface
        if (!surface.isValid || currentBinding.previewSurface.width <= 0 || currentBinding.previewSurface.height <= 0) return
        val session = previewSession ?: DjiPreviewSession.getInstance().also { previewSession = it }
        diagnostics.onPreviewBind(
            width = currentBinding.previewSurface.width,
            height = currentBinding.previewSurface.height,
            status = latestPreviewStatus,
        )
        session.bind(
            previewOwner,
            surface,
            currentBinding.previewSurface.width,
            currentBinding.previewSurface.height,
            previewListener,
        )
    }

    /**
     * The gate may refuse, depending on the previous status or an already pending refresh.
     * Otherwise the card switches to loading, unbinds and rebinds this owner.
     */
    private fun refreshPreview() {
        val currentBinding = binding ?: return
        if (!productConnected || !resumed) return
        val previousStatus = latestPreviewStatus
        if (!previewRefreshGate.tryStart(previousStatus)) return

        currentBinding.ivPreviewRefresh.isEnabled = false
        currentBinding.ivPreviewRefresh.isVisible = false
        currentBinding.tvPreviewStatus.isVisible = false
        currentBinding.previewLoading.isVisible = true
        currentBinding.viewPreviewLiveIndicator.isVisible = false
        val session = previewSession ?: DjiPreviewSession.getInstance().also { previewSession = it }
        diagnostics.onPreviewRefresh(previousStatus)
        diagnostics.onPreviewUnbind("manual_refresh")
        session.unbind(previewOwner)
        bindPreviewIfReady()
        // Still pending right after the synchronous rebind means the refresh is treated as failed
        // at once.
        if (previewRefreshGate.isPending) {
            finishFailedRefresh()
        }
    }

    private fun shouldShowRefresh(status: DjiPreviewStatus): Boolean {
        return !previewRefreshGate.isPending &&
            resumed &&
            DjiPreviewRefreshPolicy.shouldShow(
                productConnected,
                status,
            )
    }

    /**
     * Ends the refresh; when the product is disconnected the view is left to the disconnected
     * rendering, otherwise it shows the no-data look with the policy-driven refresh button.
     */
    private fun finishFailedRefresh() {
        val currentBinding = binding ?: return
        previewRefreshGate.cancel()
        if (!productConnected) return
        latestPreviewStatus = DjiPreviewStatus.NO_DATA
        currentBinding.previewLoading.isVisible = false
        currentBinding.viewPreviewLiveIndicator.isVisible = false
        currentBinding.tvPreviewStatus.isVisible = true
        currentBinding.tvPreviewStatus.text = fragment.getString(R.string.drone_preview_no_data)
        currentBinding.ivPreviewRefresh.isVisible = shouldShowRefresh(latestPreviewStatus)
        currentBinding.ivPreviewRefresh.isEnabled = currentBinding.ivPreviewRefresh.isVisible
    }

    /**
     * Clearing binding turns every render method into a no-op until the next attachPreview.
     */
    private fun detachPreview() {
        val currentBinding = binding ?: return
        currentBinding.previewSurface.holder.removeCallback(this)
        currentBinding.ivPreviewRefresh.setOnClickListener(null)
        currentBinding.root.setOnClickListener(null)
        diagnostics.onPreviewUnbind("detach_preview")
        previewSession?.unbind(previewOwner)
        binding = null
    }

    /**
     * Grants that arrive meanwhile skip the dialog and re-run the chain without prompting, so it
     * cannot loop back here. At most one of the two permission dialogs is shown, and none after
     * state is saved. "Allow" launches the system request, whose result reaches
     * permissionLauncher.
     */
    private fun showPermissionDialog() {
        if (hasAllPermissions()) {
            evaluatePrerequisites(showPermissionPrompt = false)
            return
        }
        val fragmentManager = fragment.childFragmentManager
        if (
            fragmentManager.isStateSaved ||
            fragmentManager.findFragmentByTag(DRONE_PERMISSION_TAG) != null ||
            fragmentManager.findFragmentByTag(DRONE_PERMISSION_SETTINGS_TAG) != null
        ) {
            return
        }
        BaseAlertDialog.newInstance()
            .setTitle(R.string.drone_permission_title)
            .setMessage(R.string.drone_permission_message)
            .setPositive(R.string.drone_permission_allow) {
                permissionLauncher.launch(requiredPermissions())
            }
            .setNegative(R.string.drone_permission_later) {
                permissionPromptDismissed = true
                publishBlockedState(
                    statusText = fragment.getString(R.string.drone_permission_denied),
                    diagnosticStage = "permission",
                )
            }
            .setCanceledOnTouchOutside(false)
            .show(fragmentManager, DRONE_PERMISSION_TAG)
    }

    /**
     * "Open settings" marks the next evaluation to show this dialog again if permissions are still
     * missing; "later" only marks the prompt dismissed, since the caller has already published the
     * blocked state.
     */
    private fun showSettingsDialog() {
        if (hasAllPermissions()) {
            evaluatePrerequisites(showPermissionPrompt = false)
            return
        }
        val fragmentManager = fragment.childFragmentManager
        if (
            fragmentManager.isStateSaved ||
            fragmentManager.findFragmentByTag(DRONE_PERMISSION_TAG) != null ||
            fragmentManager.findFragmentByTag(DRONE_PERMISSION_SETTINGS_TAG) != null
        ) {
            return
        }
        BaseAlertDialog.newInstance()
            .setTitle(R.string.drone_permission_settings_title)
            .setMessage(R.string.drone_permission_settings_message)
            .setPositive(R.string.drone_permission_settings) {
                openedSettingsForPermissions = true
                permissionPromptDismissed = false
                AppUtils.launchAppDetailsSettings()
            }
            .setNegative(R.string.drone_permission_later) {
                permissionPromptDismissed = true
            }
            .setCanceledOnTouchOutside(false)
            .show(fragmentManager, DRONE_PERMISSION_SETTINGS_TAG)
    }

    private fun requiredPermissions(): Array<String> {
        return DjiRuntimePermissionPolicy.requiredPermissions()
    }

    private fun hasAllPermissions(): Boolean {
        return DjiRuntimePermissionPolicy.hasAllPermissions(fragment.requireContext())
    }

    /**
     * Both tags are checked by both dialogs, so neither opens while the other is showing.
     */
    private companion object {
        const val DRONE_PERMISSION_TAG = "DRONE_PERMISSION"
        const val DRONE_PERMISSION_SETTINGS_TAG = "DRONE_PERMISSION_SETTINGS"
    }
}
