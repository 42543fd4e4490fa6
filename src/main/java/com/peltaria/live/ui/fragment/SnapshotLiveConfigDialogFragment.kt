/*
 * A bottom sheet where the user picks connect mode, upload size, upload mode, position and shoot
 * mode for a "snapshot" or "face" live session. Every choice replaces the immutable
 * SnapshotLiveConfig through copy, and the list binders redraw by reading that config. On view
 * creation the arguments and the stored config are loaded and the local lists are built. On each
 * resume the positions are fetched, then the topics for the active position. Confirm validates the
 * config, posts the position and then the preset, stores the config, notifies the listener and
 * dismisses. Outside SnapshotLiveActivity a heartbeat runs every ten seconds, and closing without
 * confirming switches the session off once.
 */
package com.peltaria.live.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.printer.PrinterConnectionStatusProvider
import com.peltaria.lib_common.ui.rn.RnRouter
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.api.AlbumApi
import com.peltaria.lib_network.model.AlbumPositionBean
import com.peltaria.lib_network.model.AlbumTopicBean
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.R
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.bean.SnapshotLiveConfig
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.bean.UploadSize
import com.peltaria.live.config.AlbumKVConfig
import com.peltaria.live.databinding.FragmentSnapshotLiveConfigBinding
import com.peltaria.live.databinding.ItemAlbumConfigTravelBinding
import com.peltaria.live.databinding.ItemAlbumConfigTravelSizeBinding
import com.peltaria.live.databinding.ItemShootModeSnapshotBinding
import com.peltaria.live.drone.SnapshotDroneModeEntry
import com.peltaria.live.drone.SnapshotDroneModePolicy
import com.peltaria.live.ui.activity.SnapshotLiveActivity
import com.peltaria.live.utils.SnapshotLiveSessionSwitcher
import android.graphics.Typeface
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.exception.ResponseException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.drake.net.utils.scopeLife
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.peltaria.lib_common.ui.base.BaseBottomSheetDialogFragment
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Also handles its own button clicks; onClick tells the buttons apart by comparing the clicked
 * view against the binding's views.
 */
class SnapshotLiveConfigDialogFragment : BaseBottomSheetDialogFragment(R.layout.fragment_snapshot_live_config),
    View.OnClickListener {

    /**
     * Internal so that the separate binders (UploadSizeBind, UploadModeBind, ShootModeBind,
     * PositionBind) can reach the views.
     */
    internal val mBinding: FragmentSnapshotLiveConfigBinding by FragmentViewBindingDelegate(
        FragmentSnapshotLiveConfigBinding::class.java,
        this
    )
    /**
     * True when opened to change an existing config; this hides the connect-mode section and caps
     * the sheet height instead of going full screen.
     */
    private var mIsChangeConfig = false
    /**
     * Applied to the dialog in onStart for both outside touches and back presses; nothing in this
     * class sets it to false.
     */
    private var cancelable = true
    /**
     * Set by gotoUpload before dismiss, so that closeSnapshotSessionIfNeed leaves the session open
     * after a confirm.
     */
    private var mHasConfirmedConfig = false
    /**
     * Makes the session switch-off run at most once, because both onDismiss and onDestroy try it.
     */
    private var mHasClosedSnapshotSession = false
    /**
     * Blocks a second confirm while the save requests are in flight; it is reset on both success
     * and failure.
     */
    private var mIsSavingConfig = false
    private var mHeartbeatJob: Job? = null
    private var mShootModeList: List<AlbumTopicBean>? = null
    private var mPositionList: List<AlbumPositionBean>? = null
    /**
     * Topic and position last taken from the server or last saved.
     */
    private var mSavedTopicCode: String? = null
    private var mSavedPositionId: Long? = null
    /**
     * Compared against "snapshot" and "face" to pick endpoints, heartbeat rules and the
     * face-recognition row.
     */
    private var mSnapType = "snapshot"
    /**
     * Assigned in onViewCreated; every later read depends on that having run first.
     */
    internal lateinit var mSnapshotLiveConfig: SnapshotLiveConfig

    interface OnConfigChangedListener {
        /**
         * Default body is a no-op, so implementers override only what they need.
         */
        fun onConfigChanged(newConfig: SnapshotLiveConfig) = Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // onStart can run many times, and startHeartbeatIfNeed skips starting while a job is still
        // active.
        startHeartbeatIfNeed()
        dialog?.setCanceledOnTouchOutside(cancelable)
        dialog?.setCancelable(cancelable)

        // Sizes the sheet container and the fragment root to the same height so the content fills
        // the sheet.
        val bottomSheetDialog = dialog as? BottomSheetDialog
        val bottomSheet =
            bottomSheetDialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val dialogHeight = getDialogLayoutHeight()
            val peekHeight = getDialogPeekHeight()
            view?.layoutParams = view?.layoutParams?.apply { height = dialogHeight }
            it.layoutParams = it.layoutParams.apply { height = dialogHeight }
            it.requestLayout()
            val behavior = BottomSheetBehavior.from(it)
            // Not draggable, not hideable, collapse skipped and forced expanded: the sheet can't
            // be swiped away and leaves only through the buttons or a cancel.
            behavior.isDraggable = false
            behavior.skipCollapsed = true
            behavior.isHideable = false
            behavior.peekHeight = peekHeight
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun getDialogLayoutHeight(): Int {
        // A new config fills the screen; a config change uses the capped height.
        return if (!mIsChangeConfig) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            getChangeConfigDialogHeight()
        }
    }

    private fun getDialogPeekHeight(): Int {
        // With full screen, peek height equals the display height, so the sheet never rests
        // part-open.
        return if (!mIsChangeConfig) {
            resources.displayMetrics.heightPixels
        } else {
            getChangeConfigDialogHeight()
        }
    }

    private fun getChangeConfigDialogHeight(): Int {
        // Takes the smaller of the pt-based height and 86% of the screen; for example, on a 2000
        // px display the cap is 1720 px.
        return minOf(
            AdaptScreenUtils.pt2Px(DIALOG_HEIGHT_PT),
            (resources.displayMetrics.heightPixels * 0.86f).toInt()
        )
    }

    private fun initView() {
        mBinding.tvBtnConfirm.apply {
            setOnClickListener(this@SnapshotLiveConfigDialogFragment)
        }
        mBinding.tvBtnBack.setOnClickListener(this)
        mBinding.tvPositionSetting.setOnClickListener(this)
        mBinding.tvConnectModeListTitleSetting.setOnClickListener(this)
        ClickUtils.expandClickArea(mBinding.tvBtnBack, 10)
        ClickUtils.expandClickArea(mBinding.tvPositionSetting, 10)
        ClickUtils.expandClickArea(mBinding.tvConnectModeListTitleSetting, 10)
        // The face-recognition row shows only for the "face" type, and its switch is forced on and
        // can't be toggled.
        mBinding.viewFaceRecognition.isVisible = mSnapType.equals("face")
        mBinding.sbFaceRecognition.isChecked = true
        mBinding.sbFaceRecognition.isClickable = false
        mBinding.sbFaceRecognition.isFocusable = false
        mBinding.rvConnectMode.isVisible = !mIsChangeConfig
        mBinding.tvConnectModeListTitle.isVisible = !mIsChangeConfig
        mBinding.tvConnectModeListTitleSetting.isVisible = !mIsChangeConfig
        if (!mIsChangeConfig) {
            mBinding.root.setBackgroundColor(ColorUtils.getColor(R.color.white))
        }

        //连接模式
        val connectModes = SnapshotDroneModeEntry.availableConnectModes()
        // One column per connect mode, so all modes sit in a single row.
        mBinding.rvConnectMode.grid(connectModes.size).setup {
            addType<ConnectMode>(R.layout.item_album_config_travel)
            onBind {
                updateConnectModeSelect(getModel<ConnectMode>(), true)
            }
            onClick(R.id.item) {
                val model = getModel<ConnectMode>()
                // Switching connect mode also resets the upload mode to the policy's fixed mode
                // for it. It then rebuilds the upload-mode list, which may change that grid's span
                // count, and redraws every connect row so only the new one looks selected.
                if (mSnapshotLiveConfig.connectMode != model) {
                    mSnapshotLiveConfig = mSnapshotLiveConfig.copy(
                        connectMode = model,
                        uploadMode = SnapshotDroneModePolicy.fixedUploadMode(model)
                    )
                    mBinding.rvUploadMode.models = getUploadModeList()
                    notifyItemRangeChanged(0, models!!.size)
                }
            }
        }.models = connectModes

        //上传尺寸
        mBinding.rvUploadSize.grid(4).setup {
            addType<UploadSize>(R.layout.item_album_config_travel_size)
            onBind(UploadSizeBind(this@SnapshotLiveConfigDialogFragment))
            onClick(R.id.item) {
                val model = getModel<UploadSize>()
                if (mSnapshotLiveConfig.uploadSize != model) {
                    mSnapshotLiveConfig = mSnapshotLiveConfig.copy(uploadSize = model)
                    notifyItemRangeChanged(0, models!!.size)
                }
            }
        }.models = UploadSize.values().toList().dropLast(1)

        //上传方式
        mBinding.rvUploadMode.linear().setup {
            addType<UploadMode>(R.layout.item_album_config_travel)
            onBind(UploadModeBind(this@SnapshotLiveConfigDialogFragment))
            onClick(R.id.item) {
                val model = getModel<UploadMode>()
                // Compares against the effective upload mode, so tapping the mode the policy
                // already enforces changes nothing.
                if (SnapshotDroneModePolicy.effectiveUploadMode(
                        mSnapshotLiveConfig.connectMode,
                        mSnapshotLiveConfig.uploadMode
                    ) != model
                ) {
                    mSnapshotLiveConfig = mSnapshotLiveConfig.copy(uploadMode = model)
                    notifyItemRangeChanged(0, models!!.size)
                }
            }
        }.models = getUploadModeList()

        viewStyle()
    }

    /**
     * Shared grey rounded backgrounds and title colours for the three option lists and their
     * headings.
     */
    private fun viewStyle() {
        mBinding.rvConnectMode.setBackgroundResource(R.drawable.bg_f4f5f6_corner16_rect)
        mBinding.rvUploadSize.setBackgroundResource(R.drawable.bg_f4f5f6_corner16_rect)
        mBinding.rvUploadMode.setBackgroundResource(R.drawable.bg_f4f5f6_corner16_rect)

        mBinding.tvConnectModeListTitle.setTextColor(ColorUtils.getColor(R.color.color_7b))
        mBinding.tvShootModeListTitle.setTextColor(ColorUtils.getColor(R.color.color_7b))
        mBinding.tvUploadSize.setTextColor(ColorUtils.getColor(R.color.color_7b))
        mBinding.tvUploadModel.setTextColor(ColorUtils.getColor(R.color.color_7b))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws unless the fragment came from newInstance; the type defaults to
        // "snapshot".
        mIsChangeConfig = requireArguments().getBoolean(KEY_IS_CHANGE_CONFIG)
        mSnapType = requireArguments().getString(KEY_SNAP_TYPE) ?: "snapshot"
        // Each snap type keeps its own stored config; with none stored, a default config of that
        // type is used.
        mSnapshotLiveConfig = AlbumKVConfig.getSnapshotConfig(mSnapType)
            ?: SnapshotLiveConfig(type = mSnapType)
        initView()
    }

    /** Binds one connect-mode row: its name, and the selection that follows the config's connect mode. */
    private fun BindingAdapter.BindingViewHolder.updateConnectModeSelect(model: ConnectMode, enabled: Boolean) {
        val binding = getBinding<ItemAlbumConfigTravelBinding>()
        val selected = mSnapshotLiveConfig.connectMode == model
        binding.tvName.text = model.displayName
        binding.root.isSelected = selected
        binding.root.isEnabled = enabled
        binding.tvName.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }

    /**
     * Also sets the upload grid's span as a side effect: two modes give two columns, and any other
     * count gives three (e.g. one mode still uses three).
     */
    internal fun getUploadModeList(): List<UploadMode> {
        val models = SnapshotDroneModePolicy.uploadModes(mSnapshotLiveConfig.connectMode)
        mBinding.rvUploadMode.grid(if (models.size == 2) 2 else 3)
        return models
    }


    /**
     * Re-creates the adapter on every call, so each fetch fully replaces the rows shown.
     */
    private fun renderShootModeList() {
        mBinding.rvShootMode.linear().setup {
            addType<AlbumTopicBean>(R.layout.item_shoot_mode_snapshot)
            onBind(ShootModeBind(this@SnapshotLiveConfigDialogFragment))
            onClick(R.id.item) {
                val model = getModel<AlbumTopicBean>()
                selectShootMode(model)
            }
        }.models = mShootModeList
    }

    internal fun selectShootMode(model: AlbumTopicBean) {
        // Picking the current topic does nothing; otherwise every row is redrawn, because the
        // selection marks come from the config rather than the adapter.
        if (model.topic_code == mSnapshotLiveConfig.topIc) return
        mSnapshotLiveConfig =
            mSnapshotLiveConfig.copy(topIc = model.topic_code, topName = model.topic_name)
        mBinding.rvShootMode.adapter?.notifyDataSetChanged()
    }

    private fun renderPositionList() {
        mBinding.rvPosition.linear().setup {
            addType<AlbumPositionBean>(R.layout.item_shoot_mode_snapshot)
            onBind(PositionBind(this@SnapshotLiveConfigDialogFragment))
            onClick(R.id.item) {
                val model = getModel<AlbumPositionBean>()
                selectPosition(model)
            }
        }.models = mPositionList
    }

    internal fun selectPosition(model: AlbumPositionBean) {
        if (model.id == mSnapshotLiveConfig.positionId) return
        // Paid positions (paid_mode 1) show their package name; all others show a fixed label.
        val packageName = if (model.paid_mode == 1) {
            model.package_name
        } else {
            "免费模式"
        }
        mSnapshotLiveConfig = mSnapshotLiveConfig.copy(
            positionId = model.id,
            positionName = model.position_name,
            packageName = packageName
        )
        mBinding.rvPosition.adapter?.notifyDataSetChanged()
        // Reloads the topics for the new position, and that load replaces the topic with the one
        // the server marks selected.
        initShootModeData(model.id)
    }

    private fun orderShootModeList(list: List<AlbumTopicBean>): List<AlbumTopicBean> {
        // Moves the current topic to the front and keeps the order of the rest, e.g. [A, B, C]
        // with B current gives [B, A, C]; a null topic returns the list unchanged.
        val currentTopicCode = mSnapshotLiveConfig.topIc ?: return list
        val selectedList = ArrayList<AlbumTopicBean>()
        val normalList = ArrayList<AlbumTopicBean>()
        list.forEach { if (it.topic_code == currentTopicCode) selectedList.add(it) else normalList.add(it) }
        return selectedList + normalList
    }

    private fun orderPositionList(list: List<AlbumPositionBean>): List<AlbumPositionBean> {
        // Same front-ordering as orderShootModeList, keyed by position id.
        val currentPositionId = mSnapshotLiveConfig.positionId ?: return list
        val selectedList = ArrayList<AlbumPositionBean>()
        val normalList = ArrayList<AlbumPositionBean>()
        list.forEach { if (it.id == currentPositionId) selectedList.add(it) else normalList.add(it) }
        return selectedList + normalList
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, including after returning from the pages opened in onClick.
        initPositionData()
    }


    /**
     * Defaults to the config's position; the "face" type fetches retouch presets and other types
     * fetch snapshot topics.
     */
    private fun initShootModeData(positionId: Long? = mSnapshotLiveConfig.positionId) {
        scopeLife {
            val list = if (mSnapType != "face") {
                val wrapper = AlbumApi.queryCollectionTopicSnapshot(positionId)
                // The request runs on IO under its own SupervisorJob, and await hands back the
                // parsed list or throws into scopeLife.
                NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    wrapper.execute<ArrayList<AlbumTopicBean>>()
                }).await()
            } else {
                val wrapper = LiveApi.queryFaceModeRetouchPresetList(positionId)
                NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    wrapper.execute<ArrayList<AlbumTopicBean>>()
                }).await()
            }
            // The selected position may have changed while the request was running
            if (positionId != mSnapshotLiveConfig.positionId) return@scopeLife
            // The server-selected topic replaces any local pick; with none selected, topic and
            // name become null.
            val activeItem = list.firstOrNull { it.is_selected == true }
            val topicCode = activeItem?.topic_code
            mSavedTopicCode = topicCode
            mSnapshotLiveConfig = mSnapshotLiveConfig.copy(
                topIc = topicCode,
                topName = activeItem?.topic_name
            )
            mShootModeList = orderShootModeList(list)
            renderShootModeList()
        }
    }

    private fun initPositionData() {
        scopeLife {
            val wrapper = AlbumApi.queryPositionSnapshot()
            val positionList = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                wrapper.execute<ArrayList<AlbumPositionBean>>()
            }).await()
            // The position flagged active becomes current; if none is flagged, the id becomes null
            // and the package name falls back to the fixed label.
            val activePosition = positionList.firstOrNull { it.flg_active == true }
            val positionId = activePosition?.id
            val packageName = if (activePosition != null && activePosition.paid_mode == 1) {
                activePosition.package_name
            } else {
                "免费模式"
            }
            mSavedPositionId = positionId
            mSnapshotLiveConfig = mSnapshotLiveConfig.copy(
                positionId = positionId,
                positionName = activePosition?.position_name,
                packageName = packageName
            )
            mPositionList = orderPositionList(positionList)
            renderPositionList()
            // Topics are fetched only after the position is known, so they match it.
            initShootModeData(positionId)
        }
    }

    private fun gotoUpload() {
        // Must be set before dismiss, because onDismiss checks it to decide whether to switch the
        // session off.
        mHasConfirmedConfig = true
        AlbumKVConfig.putSnapshotConfig(mSnapType, mSnapshotLiveConfig)
        stopHeartbeat()
        mOnConfigChangedListener?.onConfigChanged(mSnapshotLiveConfig)
        dismiss()
    }

    private fun saveConfigAndGotoUpload() {
        // Validation runs before the saving check, so an invalid config always shows its error
        // even during a save.
        val validationError =
            SnapshotDroneModePolicy.validationError(
                mSnapshotLiveConfig,
                SnapshotDroneModeEntry.availableConnectModes()
            )
        if (validationError != null) {
            validationError.toast()
            return
        }
        if (mIsSavingConfig) {
            "配置保存中，请稍后".toast()
            return
        }

        mIsSavingConfig = true
        // The position switch and the preset update run one after the other. If either throws, the
        // catch clears the saving flag and reports the error, and the dialog stays open with
        // nothing stored.
        scopeLife {
            val positionId = mSnapshotLiveConfig.positionId
            if (positionId != null) {
                val wrapper = AlbumApi.switchPhotographerPosition(positionId)
                NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    wrapper.execute<String?>()
                }).await()
            }

            val topicCode = mSnapshotLiveConfig.topIc
            // A blank or null topic skips the preset update; the position switch still applies.
            if (!topicCode.isNullOrBlank()) {
                if (mSnapType == "face") {
                    val wrapper = LiveApi.updateCurrentFaceModeRetouchPreset(topicCode)
                    NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                        wrapper.execute<String?>()
                    }).await()
                } else {
                    val wrapper = AlbumApi.updateCurrentPositionRetouchPreset(topicCode)
                    NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                        wrapper.execute<String?>()
                    }).await()
                }
            }

            mSavedPositionId = positionId
            mSavedTopicCode = topicCode
            // Cleared before gotoUpload, which dismisses the sheet.
            mIsSavingConfig = false
            gotoUpload()
        }.catch { throwable ->
            mIsSavingConfig = false
            handleSaveConfigError(throwable)
        }
    }

    private fun handleSaveConfigError(throwable: Throwable) {
        val responseException = throwable.findResponseException()
        // A response whose tag equals ERROR_SNAPSHOT_POSITION_SWITCHING gets a fixed long message
        // instead of the server's text.
        if (responseException?.tag?.toString() == ERROR_SNAPSHOT_POSITION_SWITCHING) {
            "当前有摄影师正在使用「快照模式」，无法将点位的付费模式修改为「买了再拍」"
                .toast(isLong = true)
            return
        }
        // Otherwise the server message is shown, or a generic fallback when it is missing or
        // blank.
        val msg = responseException?.message?.takeIf { it.isNotBlank() } ?: "请求失败"
        msg.toast(isLong = true)
    }

    /**
     * Walks the cause chain, so a ResponseException wrapped inside, for example, a
     * ConvertException is still found; returns null if none is found.
     */
    private fun Throwable.findResponseException(): ResponseException? {
        var current: Throwable? = this
        while (current != null) {
            if (current is ResponseException) return current
            current = current.cause
        }
        return null
    }

    private fun closeSnapshotSessionIfNeed() {
        // Switches off only if the user never confirmed, it hasn't already been done, and the host
        // isn't SnapshotLiveActivity.
        val needClose = !mHasConfirmedConfig &&
                !mHasClosedSnapshotSession &&
                activity !is SnapshotLiveActivity
        if (!needClose) return

        mHasClosedSnapshotSession = true
        SnapshotLiveSessionSwitcher.switch(status = false, type = mSnapType)
    }

    private var mOnConfigChangedListener: OnConfigChangedListener? = null
    fun setOnConfigChangedListener(listener: OnConfigChangedListener) {
        mOnConfigChangedListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs before super so the switch-off happens while the fragment is still attached.
        closeSnapshotSessionIfNeed()
        super.onDismiss(dialog)
    }

    override fun onDestroy() {
        // Stopping here as well covers destruction without a dismiss; the flags keep the
        // switch-off from repeating.
        stopHeartbeat()
        closeSnapshotSessionIfNeed()
        super.onDestroy()
    }

    /**
     * The opt-in is needed for typeOf(...).javaType in the converter call.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private fun startHeartbeatIfNeed() {
        // SnapshotLiveActivity hosts get no heartbeat, and an active job is never started twice.
        if (activity is SnapshotLiveActivity || mHeartbeatJob?.isActive == true) return
        // The job lives in the lifecycle scope, so it also ends when the fragment is destroyed.
        mHeartbeatJob = lifecycleScope.launch(Dispatchers.IO) {
            while (isActive) {
                // The "snapshot" type sends only while a printer is connected; other types always
                // send.
                if (mSnapType != "snapshot" || isPrinterConnected()) {
                    // Builds the request by hand: applies the global request interceptor, sets the
                    // expected type, executes synchronously and converts the response so server
                    // errors surface as exceptions.
                    runCatching {
                        val request = LiveApi.heartbeatSnapshotSession(snapType = mSnapType).request
                        NetConfig.requestInterceptor?.interceptor(request)
                        request.okHttpRequest.setKType(typeOf<String?>())
                        val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                        try {
                            response.request.converter()
                                .onConvert<String>(typeOf<String?>().javaType, response)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: NetException) {
                            throw e
                        } catch (e: Throwable) {
                            throw ConvertException(response, "An unexpected error occurred in the converter", e)
                        }
                    }.onFailure {
                        LogUtils.e("snapshot config heartbeat failed", it)
                    }
                }
                // Outside runCatching, so a cancel during the wait ends the loop; after a failure
                // the next try still comes ten seconds later.
                delay(SNAPSHOT_HEARTBEAT_INTERVAL_MS)
            }
        }
    }

    private fun isPrinterConnected(): Boolean {
        // False unless the application object implements PrinterConnectionStatusProvider and
        // reports connected.
        return (context?.applicationContext as? PrinterConnectionStatusProvider)
            ?.printerConnectionStatus
            ?.connected == true
    }

    private fun stopHeartbeat() {
        // Cleared to null so a later onStart can start a fresh job.
        mHeartbeatJob?.cancel()
        mHeartbeatJob = null
    }

    override fun onClick(v: View?) {
        when (v) {
            mBinding.tvBtnConfirm -> {
                saveConfigAndGotoUpload()
            }

            mBinding.tvBtnBack -> {
                dismiss()
            }
            // Both settings rows open React Native pages, passing fromNative = true as a JSON
            // string.
            mBinding.tvPositionSetting -> {
                RnRouter.routeToRnPage(
                    RnRouter.RNRouterModel(
                        "PointSettingPage",
                        extraBundle = JSONObject().apply {
                            put("fromNative", true)
                        }.toString()
                    )
                )
            }
            mBinding.tvConnectModeListTitleSetting -> {
                RnRouter.routeToRnPage(
                    RnRouter.RNRouterModel(
                        "PermissionSetting",
                        extraBundle = JSONObject().apply {
                            put("fromNative", true)
                        }.toString()
                    )
                )
            }
        }
    }

    /**
     * The companion doubles as a FragmentFactory and builds instances with the arguments that
     * onViewCreated requires.
     */
    companion object : FragmentFactory() {
        private const val KEY_IS_CHANGE_CONFIG = "KEY_IS_CHANGE_CONFIG"
        private const val KEY_SNAP_TYPE = "KEY_SNAP_TYPE"
        /**
         * Design height in pt, converted to px by AdaptScreenUtils in getChangeConfigDialogHeight.
         */
        private const val DIALOG_HEIGHT_PT = 1400f
        /**
         * Ten seconds between heartbeat attempts.
         */
        private const val SNAPSHOT_HEARTBEAT_INTERVAL_MS = 10_000L

        /**
         * Matched against ResponseException.tag as a string in handleSaveConfigError.
         */
        private const val ERROR_SNAPSHOT_POSITION_SWITCHING = "532021"

        /**
         * Both arguments must be set here, because onViewCreated reads them through
         * requireArguments.
         */
        fun newInstance(
            isChangeConfig: Boolean = false,
            type: String = "snapshot"
        ) =
            SnapshotLiveConfigDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_IS_CHANGE_CONFIG, isChangeConfig)
                    putString(KEY_SNAP_TYPE, type)
                }
            }
    }
}
