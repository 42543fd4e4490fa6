/*
 * The view model runs a snapshot camera session. startWork checks the album config, records the
 * settings and binds a camera service. The current CameraServiceConnection then takes the binder
 * as the camera operator, registers LiveCameraListener, starts the operator unless it is being
 * reused, and hands over any cached objects that were queued before the operator existed. Listener
 * callbacks become state reductions and a ListWrapper in allListStateFlow. A generation counter
 * plus an identity check on mCameraConnection make callbacks from replaced or stopped bindings do
 * nothing. Upload-cache saves take effect only after restoreSnapshotUploadCache has finished.
 */
package com.peltaria.live.ui.viewmodel

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.data.bean.LocalMediaMeta
import com.peltaria.lib_common.data.repo.UploadParams
import com.peltaria.lib_common.event.UploadLogEvent
import com.peltaria.lib_common.ui.MavericksEventViewModel
import com.peltaria.live.api.LiveApi
import com.peltaria.lib_network.utils.requestAsync
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.FTPConfig
import com.peltaria.live.bean.RepeatCameraDialogEvent
import com.peltaria.live.bean.SnapshotLiveConfig
import com.peltaria.live.bean.Status
import com.peltaria.live.data.snapshot.SnapshotBaseCameraOperatorImpl
import com.peltaria.live.drone.SnapshotDroneModeEntry
import com.peltaria.live.drone.SnapshotDroneModePolicy
import com.peltaria.live.ui.SnapshotCameraService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.greenrobot.eventbus.EventBus
import java.util.UUID

open class SnapshotLiveViewModel<E>(state: SnapshotLiveState) :
    MavericksEventViewModel<SnapshotLiveState, E>(state) {
    /**
     * 相机回调监听
     */
    private val mLiveCameraListener = LiveCameraListener()

    // 相机服务句柄
    var mCameraOperator: SnapshotBaseCameraOperatorImpl? = null
    /**
     * Connection of the latest binding attempt. It is set by bindCameraService and cleared by
     * stopWork or by a failed bind; CameraServiceConnection.isCurrent compares against it by
     * identity.
     */
    private var mCameraConnection: CameraServiceConnection? = null
    /**
     * Raised on every bind, stop and failed bind. A connection created with generation 3 stops
     * acting once stopWork raises this to 4.
     */
    private var cameraConnectionGeneration: Long = 0L
    /**
     * True only when bindService for the current connection returned true, and only then is
     * unbindService called for it.
     */
    private var cameraServiceBound = false
    /**
     * Restored cache items waiting for an operator to import them. While this is non-null, saving
     * an empty list is refused so the restored cache is not overwritten before import.
     */
    private var pendingCachedCameraObjects: List<CameraObject>? = null

    // 相机是否工作中
    private var isWorking: Boolean = false
    /**
     * When true, onServiceConnected skips operator.startWork and stopWork skips operator.stopWork,
     * leaving the service's work running.
     */
    private var reuseCameraOperator: Boolean = false

    // 相册配置
    private lateinit var mAlbumConfig: SnapshotLiveConfig

    // FTP配置
    private var mFtpConfig: FTPConfig? = null

    // 是否使用相机中的历史图片
    private var mUseHistory = false

    /**
     * Stays false until restoreSnapshotUploadCache completes, and saveSnapshotUploadCache drops
     * every call until then.
     */
    private var uploadCacheReady = false
    /**
     * Signature of the last list handed to storage, used to skip writing an unchanged list again.
     */
    private var lastUploadCacheSignature: String = ""

    // 相机服务启动状态（CameraService）
    internal val _cameraServiceReady = MutableStateFlow(false)
    /**
     * Becomes true only after a current connection obtained a non-null operator. It is reset on
     * rebind, stop, disconnect and binder death.
     */
    val cameraServiceReady = _cameraServiceReady.asStateFlow()

    private var allObjectList: List<CameraObject> = emptyList()
    private var allHistoryList: List<CameraObject> = emptyList()

    var mPreViewList = ArrayList<CameraObject>()

    /**
     * Exposes setState to internal helpers in the same module that need to reduce this state.
     */
    internal fun setStateOf(reducer: SnapshotLiveState.() -> SnapshotLiveState) = setState(reducer)

    /**
     * Sets the lateinit config without binding. bindCameraService reads mAlbumConfig, so this or
     * startWork must run first; otherwise the uninitialized access is caught as a RuntimeException
     * there and the bind counts as failed.
     */
    fun prepareAlbumConfig(albumConfig: SnapshotLiveConfig) {
        mAlbumConfig = albumConfig
        setState(AlbumConfigUpdate(albumConfig))
    }

    fun updateCameraConnectionState(response: ConnectResponse) {
        setState { updateCameraConnectionState(this, response) }
    }

    /*
    * 开始工作
    * @param context 上下文
    * @param albumConfig 相册配置
    * @param reuseFlag   复用标志位
    * */
    fun startWork(
        context: Context,
        albumConfig: SnapshotLiveConfig,
        ftpConfig: FTPConfig? = null,
        reuseFlag: Boolean = true,
        useHistory: Boolean = true
    ) {
        // When the policy returns a message, it is written to state and the method returns before
        // any field changes, so an already running session is left untouched.
        SnapshotDroneModePolicy.validationError(
            albumConfig,
            SnapshotDroneModeEntry.availableConnectModes()
        )?.let { message ->
            setState { startWorkState(this, message, albumConfig) }
            return
        }
        // isWorking must be true before binding, because CameraServiceConnection.isCurrent ignores
        // callbacks while it is false.
        isWorking = true
        //是否使用历史数据
        mUseHistory = useHistory
        // Cache gating is reset, so restoreSnapshotUploadCache has to run again after each start
        // before saves are written.
        uploadCacheReady = false
        lastUploadCacheSignature = ""
        pendingCachedCameraObjects = null
        reuseCameraOperator = reuseFlag
        mAlbumConfig = albumConfig
        ftpConfig?.let {
            mFtpConfig = it
        } ?: kotlin.run {
            // With no config passed and FTP mode on, a fixed default FTPConfig is used. With no
            // config and FTP mode off, mFtpConfig keeps the value from an earlier session.
            if (albumConfig.isFTPMode) {
                mFtpConfig = FTPConfig(
                    2012, "ftpuser", "FTP_PASSWORD", 5
                )
            }
        }
        setState { copy(albumConfig = this@SnapshotLiveViewModel.mAlbumConfig, ftpConfig = mFtpConfig) }
        // 直接绑定服务，启动任务放到ServiceConnection的onServiceConnected回调中
        bindCameraService(context, reuseFlag)
    }

    // 恢复上传缓存，只导入所属相册仍可用的缓存项
    fun restoreSnapshotUploadCache(type: String) {
        // Loads the cache on IO, filters it against records and album availability, writes the
        // filtered list back, then imports it or queues it for a later operator.
        viewModelScope.launch {
            try {
                val cachedList = withContext(Dispatchers.IO) {
                    loadSnapshotUploadCache(type).orEmpty()
                }
                if (cachedList.isNotEmpty()) {
                    val filteredList = filterAvailableCachedObjects(cachedList)
                    withContext(Dispatchers.IO) {
                        storeSnapshotUploadCache(
                            type,
                            filteredList
                        )
                    }
                    importCachedCameraObjects(filteredList)
                }
            } catch (e: Exception) {
                LogUtils.e("restoreSnapshotUploadCache", e)
            } finally {
                // Readiness is set even when loading or filtering threw, so saves are not blocked
                // forever. The uploaded list that arrived meanwhile is then saved at once.
                uploadCacheReady = true
                val currentList = allListStateFlow.value.uploadedList
                if (currentList.isNotEmpty()) {
                    saveSnapshotUploadCache(type, currentList)
                }
            }
        }
    }

    /**
     * Callers may invoke this on every list change; the guards below turn most of those calls into
     * no-ops.
     */
    fun saveSnapshotUploadCache(type: String, list: List<CameraObject>) {
        if (!uploadCacheReady) {
            return
        }
        // An empty list while an import is still pending would wipe the restored cache before the
        // operator reports the imported items.
        if (list.isEmpty() && pendingCachedCameraObjects != null) {
            return
        }
        val signature = buildUploadCacheSignature(list)
        if (signature == lastUploadCacheSignature) {
            return
        }
        lastUploadCacheSignature = signature
        // Each write is launched separately on IO and not awaited; the signature has already been
        // updated before the write finishes.
        viewModelScope.launch(Dispatchers.IO) {
            storeSnapshotUploadCache(type, list)
        }
    }


    /**
     * Items without encImgId are kept only if their status is not an upload success. Items with an
     * id are kept only if a local record exists and its album id is in the available set. For
     * example, an item whose record points to album "x" survives only when the API returns "x".
     */
    private suspend fun filterAvailableCachedObjects(list: List<CameraObject>): List<CameraObject> {
        val encImgIds = list.mapNotNull { mapping -> mapping.encImgId }
        // Blank and duplicate ids are removed before the records query.
        val imageIds = encImgIds.filter { it.isNotBlank() }.distinct()
        val recordList = withContext(Dispatchers.IO) {
            SnapshotImageRecordsQuery(imageIds).invoke(this)
        }
        val recordMap = recordList.associateBy { it.encImgId }
        val albumIds = recordList.map { it.encAlbumId }.filter { albumId -> albumId.isNotBlank() }.distinct()
        val availableAlbumIdSet = if (albumIds.isNotEmpty()) {
            try {
                LiveApi.filterAvailableAlbums(albumIds).requestAsync().await().enc_album_ids.toSet()
            } catch (ex: Throwable) {
                LogUtils.e("filterAvailableCachedObjects", ex)
                // If the availability request fails, every album id found in the records is
                // treated as available, so nothing is dropped because of network errors.
                albumIds.toSet()
            }
        } else {
            // With no album ids, the set is empty, so every item that has an encImgId is filtered
            // out.
            emptySet()
        }
        return list.filter { mapping ->
            val encImgId = mapping.encImgId
            if (encImgId.isNullOrBlank()) {
                return@filter mapping.status.isUploadSuccess().not()
            }
            val record = recordMap[encImgId] ?: return@filter false
            record.encAlbumId.isNotBlank() && availableAlbumIdSet.contains(record.encAlbumId)
        }
    }

    /**
     * Queues the list when no operator is bound yet; onServiceConnected imports it later and
     * clears the queue.
     */
    private fun importCachedCameraObjects(list: List<CameraObject>) {
        if (list.isEmpty()) {
            return
        }
        val cameraOperator = mCameraOperator
        if (cameraOperator == null) {
            pendingCachedCameraObjects = list
        } else {
            cameraOperator.importCachedCameraObjects(list)
        }
    }


    /**
     * Captures id, status and progress per item. An item with encImgId "a", status UPLOADED and
     * progress 100 gives "a:UPLOADED:100", and items are joined with "|". A progress change
     * therefore counts as a new list.
     */
    private fun buildUploadCacheSignature(list: List<CameraObject>): String {
        return list.joinToString(separator = "|") { item ->
            val id = item.encImgId ?: item.id
            "$id:${item.status.name}:${item.progress}"
        }
    }


    // 停止工作
    fun stopWork(context: Context) {
        // The generation is raised before the early return, so callbacks of any pending connection
        // are ignored even when nothing was running.
        _cameraServiceReady.value = false
        val connection = mCameraConnection
        mCameraConnection = null
        cameraConnectionGeneration += 1L
        val shouldUnbind = cameraServiceBound
        cameraServiceBound = false
        if (!isWorking && connection == null) {
            return
        }
        isWorking = false
        val cameraOperator = mCameraOperator
        // The listener is removed before the operator reference is dropped, so later operator
        // events do not reach this view model.
        cameraOperator?.unregisterCameraListener()
        stopGetHistoryObjects()
        mCameraOperator = null
        // unbindService throws IllegalArgumentException for a connection that is not registered;
        // that case is logged and ignored.
        if (shouldUnbind && connection != null) {
            try {
                context.unbindService(connection)
            } catch (e: IllegalArgumentException) {
                LogUtils.e("unbind snapshot camera service failed", e)
            }
        }
        // With reuse, the operator keeps working after unbinding so a later session can attach to
        // it.
        if (reuseCameraOperator.not()) {
            cameraOperator?.stopWork()
        }
    }

    /*
    * 切换相册配置
    * */
    fun changeAlbumConfig(albumConfig: SnapshotLiveConfig) {
        // Only allowed while a session is active; otherwise this throws.
        if (isWorking) {
            mAlbumConfig = albumConfig
            setState(ChangeAlbumConfig(albumConfig))
            // The operator receives the config as JSON, the same encoding used in
            // onServiceConnected.
            mCameraOperator?.changeAlbumConfig(Json.Default.encodeToString(albumConfig))
        } else {
            throw Exception("请先调用startWork")
        }
    }

    // 导入手机相册中要展示的图片或视频
    fun importLocalMediaUris(photos: List<LocalMediaMeta>) {
        mCameraOperator?.importLocalMediaUris(photos)
    }

    fun startDroneMediaSession() {
        mCameraOperator?.startDroneMediaSession()
    }

    fun stopDroneMediaSession() {
        mCameraOperator?.stopDroneMediaSession()
    }

    fun clearCameraData() {
        mCameraOperator?.clearCameraData()
    }

    fun removeCameraData(id: String) {
        mCameraOperator?.removeCameraData(id)
    }

    // 把id为【id】的相机图片放到上传队列上去
    fun upload(id: String) {
        mCameraOperator?.upload(id)
    }

    // 把 ids 中的相机图片放到上传队列上去
    fun batchUpload(ids: List<String>) {
        mCameraOperator?.batchUpload(ids)
    }

    // 优先上传
    fun priorityUpload(id: String, priorityLevel: Long = 0) {
        mCameraOperator?.priorityUpload(id, priorityLevel)
    }

    // 启动拉取相机中的历史图片
    fun getHistoryObjects() {
        val fileType = 0x3801
        val startIndex = -1
        // Results arrive through onHistoryObjectListRetrieved, which forwards them only when
        // mUseHistory is set and the list is not empty.
        mCameraOperator?.retrieveHistoryObjectList(startIndex, fileType)
    }

    // 获取相机中的历史图片个数
    fun getHistoryObjectCounts() {
        val fileType = 0x3801
        val startIndex = -1
        // The handles arrive through onObjectHandlesRetrieved.
        mCameraOperator?.retrieveHistoryObjectHandles(startIndex, fileType)
    }

    // 停止获取相机中的历史图片
    fun stopGetHistoryObjects() {
        mCameraOperator?.stopRetrieveHistoryObjectList()
    }

    // 获取 id 为【id】的图片在手机上的原文件目录
    fun getObjectOriginPath(id: String) {
        // The path arrives through onObjectRetrieved, which ignores a null path.
        mCameraOperator?.retrieveObject(id)
    }

    // 同步相机图片在云端的状态
    fun syncStatus(ids: List<String>, status: Status, isPreset: Boolean = false) {
        // The status is sent as a map under the key "status".
        mCameraOperator?.syncStatus(ids, mapOf("status" to status), isPreset)
    }

    /**
     * Order: mark not ready, drop the operator, start a new generation and connection, bind, and
     * only then release the previous binding. A failed bind leaves no current connection.
     */
    fun bindCameraService(context: Context, reuseFlag: Boolean = false) {
        // 换绑服务时先关闭ready
        _cameraServiceReady.value = false
        setState(SnapshotLiveViewModelBindCameraServiceReset)
        val previousConnection = mCameraConnection
        val previousBound = cameraServiceBound
        mCameraOperator = null
        cameraServiceBound = false
        cameraConnectionGeneration += 1L
        val connection = CameraServiceConnection(cameraConnectionGeneration)
        mCameraConnection = connection
        val bound = try {
            // Drone mode binds through SnapshotDroneModeEntry; other modes use
            // SnapshotCameraService, with type 2 for FTP connect mode and 1 for any other mode.
            if (mAlbumConfig.isDjiMode) {
                SnapshotDroneModeEntry.bindCameraService(context, connection, reuseFlag)
            } else {
                val type = if (mAlbumConfig.connectMode == ConnectMode.FTP) 2 else 1
                SnapshotCameraService.bindCameraService(context, connection, type, reuseFlag)
            }
        } catch (e: RuntimeException) {
            LogUtils.e("bind snapshot camera service failed", e)
            false
        } catch (e: LinkageError) {
            LogUtils.e("bind snapshot camera service failed", e)
            false
        }
        cameraServiceBound = bound
        // The earlier binding is released after the new bind so the service is not torn down in between.
        if (previousBound && previousConnection != null) {
            try {
                context.unbindService(previousConnection)
            } catch (e: IllegalArgumentException) {
                LogUtils.e("unbind snapshot camera service failed", e)
            }
        }
        // The extra generation bump makes any late callback for the failed connection a no-op.
        if (!bound) {
            if (mCameraConnection === connection) {
                mCameraConnection = null
            }
            cameraConnectionGeneration += 1L
            setState(SnapshotLiveViewModelBindCameraServiceFailed)
        }
    }

    /**
     * Each instance carries the generation it was created with, and it acts only while that
     * generation and instance are still the current ones.
     */
    inner class CameraServiceConnection(
        private val generation: Long,
    ) : ServiceConnection {

        // 服务进程死亡时按断开处理
        private val mDeathRecipient = object : IBinder.DeathRecipient {
            override fun binderDied() {
                if (!isCurrent()) {
                    return
                }
                _cameraServiceReady.value = false
                mCameraOperator = null
            }
        }

        /**
         * isWorking is part of the check, so a binding made while no session is active never
         * installs an operator.
         */
        fun isCurrent(): Boolean {
            return isWorking && generation == cameraConnectionGeneration && mCameraConnection === this
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if (!isCurrent()) {
                return
            }
            // A binder that is not a SnapshotBaseCameraOperatorImpl leaves the operator null, and
            // readiness then stays false.
            mCameraOperator = service as? SnapshotBaseCameraOperatorImpl
            mCameraOperator?.registerCameraListener(mLiveCameraListener)
            val config = Json.Default.encodeToString(mAlbumConfig)
            // 复用相机服务时不重新startWork
            if (!reuseCameraOperator) {
                mCameraOperator?.startWork(config, mFtpConfig)
            }
            _cameraServiceReady.value = mCameraOperator != null
            // Cached items restored before the service connected are handed over here exactly
            // once.
            pendingCachedCameraObjects?.let { list ->
                mCameraOperator?.importCachedCameraObjects(list)
                pendingCachedCameraObjects = null
            }
            // The death link is registered after setup, with flags 0.
            service?.linkToDeath(mDeathRecipient, 0)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            if (!isCurrent()) {
                return
            }
            _cameraServiceReady.value = false
            mCameraOperator = null
        }
    }

    fun clearRepeatPic() {
        setState(ClearRepeatPic)
    }

    // 删除图片
    fun deleteImages(image: CameraObject, callable: () -> Unit) {
        viewModelScope.launch {
            // The request receives this view model and the callback, and it runs in
            // viewModelScope, so it is cancelled when the view model is cleared.
            DeleteImageRequest(callable, this@SnapshotLiveViewModel, image).invoke(this)
        }
    }

    // 查询合并相册
    fun queryMergeAlbum(encAlbumId: String, callable: (String) -> Unit) {
        viewModelScope.launch {
            // A null merge result reaches the callback as an empty string.
            queryMergeAlbumInto(encAlbumId) { callable(it.orEmpty()) }
        }
    }

    // 查询相册信息
    fun getAlbumInfo(encAlbumId: String) {
        viewModelScope.launch {
            openAlbumInfo(encAlbumId)
        }
    }

    // 导入上传参数（空实现）
    fun importUploadParams(uploadParams: List<UploadParams>) {
    }

    /**
     * 相机回调监听
     */
    inner class LiveCameraListener : SnapshotBaseCameraOperatorImpl.CameraListener {
        override fun onObjectListChanged(objectList: List<CameraObject>) {
            // The list is reversed and each item copied, so later changes by the operator do not
            // alter the published lists.
            val tempList = objectList.reversed().map { it.copy() }
            val uploadedList = tempList.filter { mapping ->
                mapping.status >= Status.UPLOADED
            }
            val failList = tempList.filter { mapping ->
                mapping.status.isFailed()
            }
            // Each ListWrapper gets a new random id, so the StateFlow emits even when the lists
            // are equal to the previous ones.
            allListStateFlow.value = ListWrapper(
                allList = tempList,
                uploadedList = uploadedList,
                failedList = failList
            )
            // Total cloud space is summed over all objects, not only uploaded ones.
            var cloudSpace = 0L
            tempList.forEach {
                cloudSpace += it.usedCloudSpace
            }
            setState(SnapshotLiveViewModelLiveCameraListenerObjectListChanged(cloudSpace))
        }

        override fun onUSBAttached() {
            setState(SnapshotLiveViewModelLiveCameraListenerUSBAttached)
        }

        override fun onUSBDetached() {
            setState(SnapshotLiveViewModelLiveCameraListenerUSBDetached)
        }

        override fun onCameraStarted(response: ConnectResponse) {
            setState(SnapshotLiveViewModelLiveCameraListenerCameraStarted(response))
        }

        override fun onCameraStopped(response: ConnectResponse) {
            setState(SnapshotLiveViewModelLiveCameraListenerCameraStopped(response))
            logError(response)
        }

        private fun logError(response: ConnectResponse) {
            // Only for this server state is the extra reducer run against the current state; the
            // log event is posted on every call.
            if (response.serverState == 10004) {
                withState { state ->
                    SnapshotLiveViewModelLiveCameraListenerLogError(response, this@LiveCameraListener).invoke(state)
                }
            }
            EventBus.getDefault().post(UploadLogEvent("相机连接异常"))
        }

        override fun onServerChanged(response: ConnectResponse) {
            setState(SnapshotLiveViewModelLiveCameraListenerServerChanged(response))
            logError(response)
        }

        override fun onCameraError(response: ConnectResponse) {
            setState(SnapshotLiveViewModelLiveCameraListenerCameraError(response))
            logError(response)
        }

        override fun onObjectHandlesRetrieved(handles: List<Int>?) {
            setState(SnapshotLiveViewModelLiveCameraListenerObjectHandlesRetrieved(handles))
        }

        override fun onHistoryObjectListRetrieved(historyObjectList: List<CameraObject>) {
            if (mUseHistory && historyObjectList.isNotEmpty()) {
                setState(SnapshotLiveViewModelLiveCameraListenerHistoryObjectListRetrieved(historyObjectList))
            }
        }

        override fun onObjectRetrieved(objectId: String?, filePath: String?) {
            if (filePath != null) {
                setState(SnapshotLiveViewModelLiveCameraListenerObjectRetrievedEntry(objectId, filePath))
            }
        }

        override fun onRepeatPic(camObjects: ArrayList<CameraObject>) {
            // Duplicate pictures go out as an EventBus event instead of into view-model state.
            EventBus.getDefault().post(RepeatCameraDialogEvent(camObjects))
        }

        override fun onLogEvent(params: Map<String, Any?>) {
            setState(SnapshotLiveViewModelLiveCameraListenerLogEvent(params))
        }

        override fun onTokenInvalid() {
            setState(SnapshotLiveViewModelLiveCameraListenerTokenInvalid)
        }
    }

    // 所有图片列表单一数据状态
    val allListStateFlow = MutableStateFlow(
        value = ListWrapper()
    )

    /**
     * Holds one snapshot of all three lists. Equality includes the random id, so two wrappers with
     * the same lists still differ.
     */
    data class ListWrapper(
        val id: String = UUID.randomUUID().toString(),
        val allList: List<CameraObject> = emptyList(),
        val uploadedList: List<CameraObject> = emptyList(),
        val failedList: List<CameraObject> = emptyList()
    ) {
        // Returns the first non-empty list in the order all, uploaded, failed. For example, an
        // empty allList with two uploaded items returns those two.
        fun getCurrentList(): List<CameraObject> {
            return when {
                allList.isNotEmpty() -> allList
                uploadedList.isNotEmpty() -> uploadedList
                failedList.isNotEmpty() -> failedList
                else -> emptyList()
            }
        }
    }

    /**
     * Can be serialized both with kotlinx.serialization and with java.io.Serializable.
     */
    @Serializable
    data class CollectionShareBean(val share_link_url: String) : java.io.Serializable
}
