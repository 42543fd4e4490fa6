/*
 * Keeps the in-memory list of camera objects for one album session and moves each object from
 * file-ready through a server duplicate check to upload and retouch-status polling. State changes
 * go through updateObjectList, which runs a mutation lambda and then sends the whole list to the
 * registered listeners unless paused. objectList and idToObjectMap must always hold the same
 * objects, so every add and remove path touches both. initialization must run before anything that
 * schedules work or calls terminate, because it creates the thread pool; terminate cancels the
 * coroutine scope, shuts the pool down and clears state. Uploads go enqueueUploadTasks, then
 * checkUploadTasks, then handlerRepeat, which sends non-duplicates to ImagerUploadImager and hands
 * duplicates to the first listener, while taskStateFlow feeds results back into object status.
 */
package com.peltaria.live.data

import android.content.Context
import android.os.Binder
import android.util.Log
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.constants.getCompressedFilePath
import com.peltaria.lib_common.constants.getThumbFilePath
import com.peltaria.lib_common.data.bean.LocalMediaMeta
import com.peltaria.lib_common.data.repo.UploadRepository
import com.peltaria.lib_common.utils.modifyFileName
import com.peltaria.lib_network.api.CorrectImgList
import com.peltaria.lib_network.api.ImageApi
import com.peltaria.lib_network.api.ImageDuplicateData
import com.peltaria.lib_network.api.ImageStatusData
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.lib_ptp.PtpTaskParam
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.FTPConfig
import com.peltaria.live.bean.Status
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.bean.UploadSize
import com.peltaria.live.data.ImagerUploadImager.ImageUploadData
import com.peltaria.live.utils.captureTimestamp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

val objectIdSplitSeparator = ","

/**
 * 相机操作实现类基类
 */
abstract class BaseCameraOperatorImpl(protected val context: Context) : Binder() {

    val TAG = "BaseCameraOperatorImpl"

    /**
     * Set from JSON by startWork and changeAlbumConfig; reading it before startWork throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mAlbumConfig: AlbumConfig

    // 相机对象列表
    private val objectList = CopyOnWriteArrayList<CameraObject>()

    /**
     * Id index that mirrors objectList, giving findCameraObject a map lookup instead of a list
     * scan.
     */
    private val idToObjectMap = ConcurrentHashMap<String, CameraObject>()

    // 待查询修图状态的 encImgId 到相机对象 id 的映射
    internal val pendingQueryEncImgIdMap = ConcurrentHashMap<String, String>()

    /**
     * Maps a file name to the id of the older listed object that a duplicate collides with;
     * handlerRepeat writes it and replaceRepeatPic reads it to pick what to remove.
     */
    private val repeatOldMap = ConcurrentHashMap<String, String>()

    // 注册的相机状态回调集合
    private val mCameraListeners = mutableListOf<CameraListener>()

    // 线程池相关
    private val updateFutureMap = mutableMapOf<String, Future<*>>()
    /**
     * Created in initialization with five core and five max threads and an unbounded queue, so
     * extra tasks wait rather than being rejected. The polling loop holds one thread for good,
     * leaving four for other work.
     */
    private lateinit var asyncTaskThreadPool: ExecutorService

    // 文件就绪后待上传的相机对象 id 集合
    private val pendingUploadList = linkedSetOf<String>()

    /**
     * Only suppresses listener notification; operations passed to updateObjectList still run while
     * paused.
     */
    @Volatile
    private var paused = false

    /**
     * Once true, every find method returns null and enqueueUploadTasks skips every object.
     */
    @Volatile
    internal var hasTerminated = false

    @Volatile
    private var isTokenInvalid = false

    // 上一次批量上传集合
    internal var lastUploadList: List<CameraObject> = emptyList()

    /**
     * Chooses which server id is tracked: SELECT_ALBUM uses encId, other types use encImgId or
     * encContentId.
     */
    var albumType: AlbumType = AlbumType.LIVE_ALBUM
    /**
     * Supplies collectionInfo for the duplicate check and the album passed to
     * generateUploadParams.
     */
    var album: Album = Album()

    /**
     * albumConfigJson must be non-null, because the !! throws otherwise, and must decode as
     * AlbumConfig. ftpConfig is not read here. Each call starts a new pair of taskStateFlow
     * collectors in defaultScope.
     */
    open fun startWork(albumConfigJson: String?, ftpConfig: FTPConfig?, type: Album) {
        mAlbumConfig = Json.decodeFromString(AlbumConfig.serializer(), albumConfigJson!!)
        this.album = type
        albumType = type.albumType
        // 监听图片状态变更
        processUploadResult()
    }

    /**
     * Later reads of uploadMode, uploadSize and encAlbumId use the new config; objects already
     * pushed keep the params they were built with.
     */
    fun changeAlbumConfig(albumConfigJson: String?) {
        mAlbumConfig = Json.decodeFromString(AlbumConfig.serializer(), albumConfigJson!!)
    }

    /**
     * The guard makes repeat calls do nothing. The flag is set before terminate so lookups already
     * return null during teardown. Exceptions from terminate, such as an uninitialized pool, are
     * logged and not rethrown.
     */
    open fun stopWork() {
        // 已终止逻辑
        if (hasTerminated) return
        try {
            hasTerminated = true
            terminate()
        } catch (e: Exception) {
            LogUtils.i("stopWork", e)
        }
    }

    /**
     * Empty hooks for subclasses that support these operations.
     */
    open fun retrieveObject(objectId: String) {}
    open fun startDroneMediaSession() {}
    open fun stopDroneMediaSession() {}

    /**
     * An unknown id does nothing. If the file is missing, the id waits in pendingUploadList until
     * updateObjectBaseInfoFromFile finds it there through canAutoUpload.
     */
    open fun upload(id: String) {
        LogUtils.i("手动点击了上传或重传按钮", id)
        findCameraObject(id)?.apply {
            // 如果 可读文件已经下载完成 则直接执行任务，否则 添加到等待处理队列
            if (FileUtils.isFileExists(originalFilePath)) {
                updateObjectList(operation = uploadOperation())
            } else {
                addToPendingUploadList(listOf(id))
            }
        }
    }

    /**
     * Returns a lambda; nothing is enqueued until updateObjectList invokes it.
     */
    private fun CameraObject.uploadOperation() = {
        enqueueUploadTask(this)
    }

    /**
     * Ready objects are collected by running their operation through updateObjectList, then queued
     * in one call sorted by ascending captureTime. For example, with ids [a, b, c] where only b
     * lacks its file, a and c are checked as one batch and b becomes pending.
     */
    open fun batchUpload(ids: List<String>) {
        LogUtils.i("批量上传", ids)
        val cameraObjects = mutableListOf<CameraObject>()
        val pendingIds = mutableListOf<String>()
        ids.forEach { id ->
            findCameraObject(id)?.let { cameraObject ->
                // 如果可读文件已经下载完成 则直接执行批量上传，否则 添加到等待处理队列
                if (FileUtils.isFileExists(cameraObject.originalFilePath)) {
                    updateObjectList(
                        operation = cameraObject.batchUploadOperation(cameraObjects)
                    )
                } else {
                    pendingIds.add(cameraObject.id)
                }
            }
        }
        // 有需要批量上传的数据，那么优先执行批量任务
        if (cameraObjects.isNotEmpty()) {
            enqueueUploadTasks(
                cameraObjects.sortedBy { it.captureTime }
            )
        }
        // 有需要加到等待队列的数据，则添加
        if (pendingIds.isNotEmpty()) {
            addToPendingUploadList(pendingIds)
        }
    }

    private fun CameraObject.batchUploadOperation(cameraObjects: MutableList<CameraObject>): () -> Unit = {
        cameraObjects.add(this)
    }

    /**
     * Unlike upload, this does not check that the original file exists; the level travels to
     * ImagerUploadImager.enqueue through pushUploadTask.
     */
    fun priorityUpload(id: String, priorityLevel: Long) {
        findCameraObject(id)?.let {
            updateObjectList(operation = it.priorityUploadOperation(priorityLevel))
        }
    }

    private fun CameraObject.priorityUploadOperation(priorityLevel: Long) = {
        this.priorityLevel = priorityLevel
        enqueueUploadTask(this)
    }

    /**
     * Sends the current list right away so a new listener starts with full state. The lock is the
     * class object, so it is shared by every instance.
     */
    open fun registerCameraListener(listener: CameraListener) {
        synchronized(BaseCameraOperatorImpl::class.java) {
            mCameraListeners.add(listener)
            listener.onObjectListChanged(this@BaseCameraOperatorImpl.objectList)
        }
    }

    fun unregisterCameraListener() {
        // Removes the most recently registered listener, under the class lock used by the other
        // listener methods.
        synchronized(BaseCameraOperatorImpl::class.java) {
            if (mCameraListeners.isNotEmpty()) {
                mCameraListeners.removeLast()
            }
        }
    }

    open fun importHistoryObjectList(objectIds: String?) {}

    open fun retrieveHistoryObjectList(storageId: Int, objectFormat: Int) {}

    open fun retrieveHistoryObjectHandles(storageId: Int, objectFormat: Int) {}

    open fun stopRetrieveHistoryObjectList() {}

    /**
     * resume does not notify; listeners next see the full list on the following updateObjectList
     * call.
     */
    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    /**
     * Listeners get an empty list. pendingUploadList and repeatOldMap are left as they are.
     */
    open fun clearCameraData() {
        updateObjectList {
            objectList.clear()
            idToObjectMap.clear()
        }
    }

    /**
     * Listeners are notified even when no object has this id.
     */
    open fun removeCameraData(id: String) {
        updateObjectList {
            objectList.firstOrNull {
                it.id == id
            }?.let {
                objectList.remove(it)
                idToObjectMap.remove(it.id)
            }
        }
    }

    // 导入本机媒体资源
    fun importLocalMediaUris(photos: List<LocalMediaMeta>) {
        // Returns early so no pool task is queued for an empty import.
        if (photos.isEmpty()) return
        // Runs on a pool thread. Each item gets a random UUID, so importing the same media twice
        // creates two objects instead of merging them. The content URI string is stored as the
        // thumbnail path.
        scheduleUpdate {
            val newObjects = photos.map {
                CameraObject(
                    id = UUID.randomUUID().toString(),
                    fileName = it.name,
                    width = it.width,
                    height = it.height,
                    size = it.size,
                    originalFilePath = it.path,
                    thumbnailFilePath = it.uri.toString(),
                    compressedFilePath = getCompressedFilePath(mAlbumConfig.encAlbumId, it.name),
                    status = Status.WAITING_FOR_UPLOAD,
                    captureTime = it.dateAdded
                )
            }
            updateObjectList(operation = newObjects.importLocalMediaOperation())
        }
    }

    private fun List<CameraObject>.importLocalMediaOperation() = ImportLocalMediaAction(this@BaseCameraOperatorImpl, this)

    fun syncStatus(idList: List<String>, updatedParams: Map<String, Any?>, isPreset: Boolean) {
        if (idList.isEmpty()) return
        // The "status" and "encImgId" keys apply to every id; isPreset writes presetStatus
        // instead of status.
        updateObjectList(operation = SyncStatusAction(idList, this, updatedParams, isPreset))
    }

    /**
     * Order matters: the pool must exist before pollingQueryRetouchingStatus submits to it.
     * clearData also drops listeners, so listeners registered before this call are lost. onInit
     * runs last, on a clean state.
     */
    fun initialization() {
        asyncTaskThreadPool = ThreadPoolExecutor(
            5,
            5,
            60,
            TimeUnit.SECONDS,
            LinkedBlockingQueue()
        )
        clearData()
        pollingQueryRetouchingStatus()
        onInit()
    }

    /**
     * Cancelling defaultScope stops both taskStateFlow collectors, and shutdownNow interrupts the
     * workers, which ends the polling loop. Coroutines started by checkUploadTasks and
     * checkBatchDuplicates use their own scopes and are not cancelled here.
     */
    fun terminate() {
        defaultScope.cancel()
        asyncTaskThreadPool.shutdownNow()
        clearData()
        onTerminate()
    }

    /**
     * 状态重置
     */
    protected open fun clearData() {
        // pendingQueryEncImgIdMap, updateFutureMap and mWaitCameraList are not cleared here.
        synchronized(BaseCameraOperatorImpl::class.java) {
            isTokenInvalid = false
            pendingUploadList.clear()
            mCameraListeners.clear()
            objectList.clear()
            idToObjectMap.clear()
            repeatOldMap.clear()
        }
    }

    abstract fun onInit()

    abstract fun onTerminate()

    /**
     * The linked set ignores duplicate ids and keeps insertion order. The hook runs while the
     * class lock is held.
     */
    protected fun addToPendingUploadList(addedList: List<String>) {
        synchronized(BaseCameraOperatorImpl::class.java) {
            pendingUploadList.addAll(addedList)
            onPendingUploadListChanged(addedList)
        }
    }

    protected open fun onPendingUploadListChanged(changedIdList: List<String>, isAdd: Boolean = true) {}

    /**
     * callback runs only when the id was pending, and runs inside the lock.
     */
    protected fun removePendingUpload(cameraObjectId: String, callback: () -> Unit) {
        synchronized(BaseCameraOperatorImpl::class.java) {
            if (pendingUploadList.contains(cameraObjectId)) {
                pendingUploadList.remove(cameraObjectId)
                callback()
            }
        }
    }

    /**
     * Converting to a set keeps each membership check in removeAll cheap.
     */
    protected fun removePendingUploadList(removedList: List<String>) {
        synchronized(BaseCameraOperatorImpl::class.java) {
            pendingUploadList.removeAll(removedList.toSet())
        }
    }

    private fun processUploadResult() {
        fun processUploadResultGetStatus(uploadData: ImageUploadData): Status {
            return when {
                // Failure is checked before success, so data flagged as both reports
                // UPLOAD_FAILED_NET.
                uploadData.isUploadStatusFailed -> Status.UPLOAD_FAILED_NET
                uploadData.isUploadStatusSuccessful -> Status.UPLOADED
                else -> Status.UPLOADING
            }
        }

        // Changes nothing when the result has no imageData, so the object keeps its earlier
        // status. The map key follows the same SELECT_ALBUM rule as handlerRepeat, so the poll
        // queries the same kind of id.
        fun handleUploadSuccessful(target: CameraObject, uploadData: ImageUploadData): CameraObject {
            uploadData.uploadResult?.imageData?.let { imageData ->
                target.encImgId = imageData.encImgId
                pendingQueryEncImgIdMap.put(
                    (if (albumType == AlbumType.SELECT_ALBUM) imageData.encId else imageData.encImgId)!!,
                    target.id
                )
                target.usedCloudSpace += imageData.size

                target.status = Status.UPLOADED
                target.isRepeated = !target.isRepeated
            }
            return target
        }
        // 首次任务状态：同步已有上传任务对应对象的状态
        ImagerUploadImager.taskStateFlow.take(1)
            .map { result ->
                result.uploadDataList.mapNotNull { uploadData ->
                    findCameraObjectByUploadData(uploadData)?.apply {
                        // The objects found here are the instances already held, so addObjectList
                        // merges each with itself; the visible effect is the status set here plus
                        // one notification.
                        status = processUploadResultGetStatus(uploadData)
                    }
                }
            }.flowOn(Dispatchers.Default)
            .onEach { list ->
                updateObjectList(operation = { addObjectList(list) })
            }.launchIn(defaultScope)

        // 持续监听上传任务状态 处理上传状态和获取 encImgId
        ImagerUploadImager.taskStateFlow
            .map { result ->
                result.uploadDataList.filter { findCameraObjectByUploadData(it) != null }
            }.onEach { list ->
                updateObjectList(operation = {
                    list.forEach { uploadData ->
                        val target = findCameraObjectByUploadData(uploadData) ?: return@forEach
                        // Each emission reapplies status to every matching object, so an
                        // out-of-order emission can move an object back to UPLOADING.
                        val status = processUploadResultGetStatus(uploadData)
                        if (status == Status.UPLOADED) {
                            // Status becomes UPLOADED only if imageData is present; otherwise it
                            // is left unchanged.
                            handleUploadSuccessful(target, uploadData)
                        } else {
                            target.status = status
                        }
                    }
                })
            }.launchIn(defaultScope)
    }

    /**
     * Null id or terminated returns null.
     */
    internal open fun findCameraObject(id: String?): CameraObject? {
        // 已终止，不执行任何操作
        if (hasTerminated) return null
        return id?.let { idToObjectMap[it] }
    }

    /**
     * Same result as the map lookup, found by a linear scan of objectList; it returns a single
     * object.
     */
    internal open fun findCameraObjects(id: String?): CameraObject? {
        if (hasTerminated) return null
        return objectList.firstOrNull {
            it.id == id
        }
    }

    @Synchronized
    protected fun findCameraObject(objectHandle: Int = -1): CameraObject? {
        if (hasTerminated) return null
        return objectList.firstOrNull {
            it.ptpObject?.objectHandle == objectHandle
        }
    }

    /**
     * Turns interrupted read states into failures so they stop looking busy, e.g. OBJECT_READING
     * becomes OBJECT_READ_FAILED and SYNC_SERVER_STATUS becomes INFO_READ_FAILED; other states
     * stay.
     */
    protected fun clearInvalidObjects() {
        updateObjectList(
            operation = {
                synchronized(BaseCameraOperatorImpl::class.java) {
                    objectList.forEach {
                        it.status = when (it.status) {
                            Status.WAITING_FOR_READ, Status.OBJECT_READING -> Status.OBJECT_READ_FAILED
                            Status.INFO_READING, Status.SYNC_SERVER_STATUS -> Status.INFO_READ_FAILED
                            else -> it.status
                        }
                    }
                }
            }
        )
    }

    internal fun isTargetObject(cameraObject: CameraObject): Boolean {
        // A RAW config accepts only format type 2 and any other uploadSize only type 1. For
        // example, with RAW selected, a type 1 object gives false and enqueueUploadTasks drops it.
        return cameraObject.getObjectFormatType() == (if (mAlbumConfig.uploadSize == UploadSize.RAW) 2 else 1)
    }

    /**
     * True in automatic mode or when the id is pending, except for history objects. The pending id
     * is consumed only on true, so a pending history object stays in the set.
     */
    protected fun canAutoUpload(cameraObject: CameraObject): Boolean {
        synchronized(BaseCameraOperatorImpl::class.java) {
            val canUpload = mAlbumConfig.uploadMode == UploadMode.AUTOMATIC_MODE || pendingUploadList.contains(cameraObject.id)
            // 来自相机历史数据的对象不自动上传
            val autoUpload = !isHistoryCamera(cameraObject) && canUpload
            if (autoUpload) {
                pendingUploadList.remove(cameraObject.id)
            }
            return autoUpload
        }
    }

    protected fun notifyObjectListChanged(objectList: List<CameraObject>, isFromHistory: Boolean = false) {
        notifyAllListeners {
            if (isFromHistory) {
                it.onHistoryObjectListRetrieved(objectList)
            } else {
                it.onObjectListChanged(objectList)
            }
        }
    }

    /**
     * Reuses an existing thumbnail at the cache path. Any exception from compression gives null
     * instead of a path.
     */
    protected fun generateThumbByOrigin(originalFilePath: String): String? {
        val encAlbumId = mAlbumConfig.encAlbumId
        val imageFileName = FileUtils.getFileName(originalFilePath)
        val thumbFilePath = getThumbFilePath(encAlbumId, imageFileName)
        if (FileUtils.isFileExists(thumbFilePath)) {
            return thumbFilePath
        }
        return kotlin.runCatching {
            UploadRepository.saveCompressFile(2000, originalFilePath, thumbFilePath)
            thumbFilePath
        }.getOrNull()
    }

    /**
     * Copies PTP object info into the object and resets status to WAITING_FOR_READ. A cached
     * thumbnail file wins over the passed bytes, which are written only when non-empty; with
     * neither, thumbnailFilePath is left as is. A null objectInfo marks INFO_READ_FAILED.
     */
    protected fun updateObjectBaseInfo(targetObject: CameraObject, ptpTaskParam: PtpTaskParam, thumbnailByte: ByteArray?) {
        ptpTaskParam.objectInfo?.let {
            targetObject.fileName = it.filename
            targetObject.width = it.imagePixWidth
            targetObject.height = it.imagePixHeight
            targetObject.size = it.objectCompressedSize
            targetObject.status = Status.WAITING_FOR_READ
            targetObject.captureTime = it.captureTimestamp
            targetObject.ptpObject?.let { ptpObject ->
                ptpObject.storageId = it.storageId
                ptpObject.format = it.objectFormat
                ptpObject.objectHandle = ptpTaskParam.objectHandle
                ptpObject.sequenceNumber = it.sequenceNumber
                ptpObject.captureDate = it.captureDate
                ptpObject.modificationDate = it.modificationDate
                ptpObject.associationType = it.associationType
                ptpObject.associationDesc = it.associationDesc
                ptpObject.thumbFormat = it.thumbFormat
            }
            val thumbFilePath = getThumbFilePath(mAlbumConfig.encAlbumId, targetObject.getCacheFileName())
            if (FileUtils.isFileExists(thumbFilePath)) {
                targetObject.thumbnailFilePath = thumbFilePath
            } else if (thumbnailByte != null && thumbnailByte.isNotEmpty()) {
                FileIOUtils.writeFileFromBytesByChannel(thumbFilePath, thumbnailByte, false)
                targetObject.thumbnailFilePath = thumbFilePath
            }
        } ?: run {
            LogUtils.e(TAG, "缩略图数据 objectInfo is null")
            targetObject.status = Status.INFO_READ_FAILED
        }
    }

    /**
     * Fills size and dimensions only when they are still zero, keeps any existing thumbnail, and
     * stores rotation only when positive. Status is set before the auto-upload check, which can
     * then move it to UPLOADING.
     */
    internal open fun updateObjectBaseInfoFromFile(targetObject: CameraObject, originalFilePath: String) {
        // 仅处理 objectFormatType 为 1 的对象
        if (targetObject.getObjectFormatType() != 1) return
        targetObject.originalFilePath = originalFilePath
        targetObject.compressedFilePath = getCompressedFilePath(mAlbumConfig.encAlbumId, FileUtils.getFileName(originalFilePath))
        if (targetObject.size == 0L) {
            targetObject.size = FileUtils.getLength(originalFilePath)
        }
        if (targetObject.width == 0 || targetObject.height == 0) {
            ImageUtils.getSize(originalFilePath).let { (width, height) ->
                targetObject.width = width
                targetObject.height = height
            }
        }
        targetObject.thumbnailFilePath = if (targetObject.thumbnailFilePath.isNullOrEmpty()) {
            generateThumbByOrigin(originalFilePath)
        } else {
            targetObject.thumbnailFilePath
        }
        ImageUtils.getRotateDegree(originalFilePath).takeIf { it > 0 }?.apply {
            targetObject.rot = this
        }
        // Keeps an upload already in progress from showing as waiting again.
        if (targetObject.status != Status.UPLOADING) {
            targetObject.status = Status.WAITING_FOR_UPLOAD
        }
        if (canAutoUpload(targetObject)) {
            enqueueUploadTask(targetObject)
        }
    }

    /**
     * Reusing a key cancels, and interrupts, the earlier task with that key before submitting. A
     * null or empty key gets a random key, so it never cancels anything. After shutdown the
     * runnable is dropped without notice.
     */
    protected fun scheduleUpdate(key: String? = null, runnable: Runnable) {
        key?.apply {
            cancelUpdateTask(this)
        }
        if (!asyncTaskThreadPool.isShutdown) {
            val future = asyncTaskThreadPool.submit(runnable)
            updateFutureMap[key.takeUnless { it.isNullOrEmpty() } ?: "ASYNC_TASK_${UUID.randomUUID()}"] = future
        }
    }

    /**
     * Unknown or finished keys have no effect.
     */
    protected fun cancelUpdateTask(key: String) {
        updateFutureMap[key]?.cancel(true)
    }

    /**
     * Includes keyless tasks such as the polling loop, which this call ends.
     */
    protected fun cancelAllUpdateTask() {
        for (updateTask in updateFutureMap.values) {
            updateTask.cancel(true)
        }
    }

    /**
     * Listeners are called in registration order while the class lock is held.
     */
    fun notifyAllListeners(action: (listener: CameraListener) -> Unit) {
        synchronized(BaseCameraOperatorImpl::class.java) {
            mCameraListeners.forEach(action)
        }
    }

    /**
     * Callbacks given default bodies are optional for implementers.
     */
    interface CameraListener {
        fun onCameraStarted(response: ConnectResponse)
        fun onCameraStopped(response: ConnectResponse)
        fun onObjectListChanged(objectList: List<CameraObject>)
        fun onHistoryObjectListRetrieved(historyObjectList: List<CameraObject>)
        fun onObjectHandlesRetrieved(handles: List<Int>?)
        fun onObjectRetrieved(objectId: String?, filePath: String?)
        fun onTokenInvalid() {}
        fun onCameraError(response: ConnectResponse)
        fun onServerChanged(response: ConnectResponse)
        fun onRepeatPic(camObjects: ArrayList<CameraObject>)
        fun onLogEvent(params: Map<String, Any>) {}
        fun onUSBAttached() {}
        fun onUSBDetached() {}
    }

    /**
     * Fixed keys for scheduleUpdate, so starting the same bulk job again cancels the earlier run.
     */
    companion object {
        const val ASYNC_TASK_KEY_IMPORT_ALL = "ASYNC_TASK_KEY_IMPORT_ALL"
        const val ASYNC_TASK_KEY_UPLOAD_ALL = "ASYNC_TASK_KEY_UPLOAD_ALL"
        const val ASYNC_TASK_KEY_UPLOAD_TODAY = "ASYNC_TASK_KEY_UPLOAD_TODAY"
    }

    /**
     * canAutoUpload uses this to keep history objects out of automatic upload.
     */
    abstract fun isHistoryCamera(cameraObject: CameraObject): Boolean

    /**
     * SupervisorJob keeps one failed collector from cancelling the other. The scope is cancelled
     * only in terminate.
     */
    private val defaultScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Holds one pool thread. Every second it queries the status of all pending ids when any exist.
     * Query errors are logged and the loop continues; an interrupt ends it, either through the
     * check or through sleep throwing.
     */
    private fun pollingQueryRetouchingStatus() {
        scheduleUpdate {
            while (!Thread.currentThread().isInterrupted) {
                if (pendingQueryEncImgIdMap.isNotEmpty()) {
                    // Snapshot of the keys, so ids added during the request wait for the next
                    // round.
                    val list = Collections.list(pendingQueryEncImgIdMap.keys())
                    try {
                        val response = ImageApi.queryCorrectStatus(list, albumType, "UPLOAD_REPOSITORY")
                        updateObjectList(operation = RetouchingStatusAction(response, this))
                    } catch (e: Exception) {
                        Log.d("veer------4>", e.toString())
                    }
                }
                // 轮询间隔
                Thread.sleep(1000)
            }
        }
    }

    /**
     * Non-target objects are left unchanged and dropped. SHOWN or HIDDEN is saved to presetStatus
     * before UPLOADING overwrites it, so the visibility choice is kept.
     */
    internal fun enqueueUploadTasks(
        cameraObjects: List<CameraObject>,
        retain: Boolean = false
    ) {
        val targetObjects = mutableListOf<CameraObject>()
        cameraObjects.forEach {
            if (!hasTerminated && isTargetObject(it)) {
                if (it.status == Status.SHOWN || it.status == Status.HIDDEN) {
                    it.presetStatus = it.status
                }
                it.status = Status.UPLOADING
                targetObjects.add(it)
            }
        }

        checkUploadTasks(targetObjects, retain)
    }

    // 上传前先查重，查重结果处理后再推送上传任务
    protected fun checkUploadTasks(cameraObjects: List<CameraObject>, retain: Boolean = false) {
        // Null names are sent as empty strings so that position i in the request still matches
        // cameraObjects[i], which handlerRepeat depends on.
        val fileNames = cameraObjects.map { it.fileName ?: "" }
        LogUtils.i(TAG, "上传图片，查重阶段： fileNames" + fileNames)
        // Each call uses a new scope that is not tied to defaultScope.
        CoroutineScope(Dispatchers.IO).launch {
            UploadRepository.checkBatchDuplicates(
                albumType,
                album.collectionInfo.collection_uid.toString(),
                mAlbumConfig.encAlbumId,
                fileNames
            ) { duplicates ->
                handlerRepeat(cameraObjects, duplicates, retain)
            }
        }
    }

    // 导入相机历史照片时查询图片状态
    protected fun checkBatchDuplicates(
        fileNames: List<String>,
        callback: (List<ImageStatusData>) -> Unit
    ) {
        LogUtils.i(TAG, "导入相机历史照片，查重阶段： fileNames" + fileNames)
        CoroutineScope(Dispatchers.IO).launch {
            // For SELECT_ALBUM the album id sent is the category id, or an empty string when there
            // is none; other types send encAlbumId. A null result reaches the callback as an empty
            // list.
            UploadRepository.checkBatchImageStatus(
                albumType,
                if (albumType == AlbumType.SELECT_ALBUM) {
                    "${mAlbumConfig.albumCategory?.id ?: ""}"
                } else {
                    mAlbumConfig.encAlbumId
                },
                fileNames
            ) { data ->
                callback(data ?: emptyList())
            }
        }

    }

    // 处理查重结果
    @Synchronized
    internal fun handlerRepeat(
        cameraObjects: List<CameraObject>,
        list: List<ImageDuplicateData>?,
        retain: Boolean
    ) {
        if (list?.isNotEmpty() == true) {
            // 查重
            val cams = arrayListOf<CameraObject>() // 重复图片
            list.forEachIndexed { index, imageDuplicateData ->
                if (imageDuplicateData.repeatCounts == 1) {
                    // The copy keeps the same id, so the id test below skips the object itself and
                    // finds an older object with the same file name.
                    val element = cameraObjects[index].copy()
                    element.isCopy = true
                    element.encImgId = imageDuplicateData.encContentId
                    val encId = if (albumType == AlbumType.SELECT_ALBUM) {
                        imageDuplicateData.encId
                    } else {
                        imageDuplicateData.encContentId
                    }
                    if (!encId.isNullOrBlank()) {
                        pendingQueryEncImgIdMap[encId] = element.id
                    }
                    objectList.find { (it.fileName == element.fileName) && (it.id != element.id) }?.let {
                        repeatOldMap[it.fileName ?: ""] = it.id
                    }
                    cams.add(element)
                } else {
                    this.pushUploadTask(cameraObjects[index])
                }
            }
            if (cams.isNotEmpty()) {
                // Only one batch is with the listener at a time; later duplicates wait in
                // mWaitCameraList until dismissRepeatProgress.
                if (mIsRepeatProgress) {
                    LogUtils.d(TAG, "上传图片 有查重，等待处理:" + cams[0].fileName)
                    mWaitCameraList.addAll(cams)
                } else {
                    LogUtils.d(TAG, "上传图片 有查重，处理中:" + cams[0].fileName + ", retain:" + retain)
                    if (retain) {
                        retainTwoPic(cams)
                    } else {
                        mIsRepeatProgress = true
                        mCameraListeners.first().onRepeatPic(cams)
                        mWaitCameraList = arrayListOf()
                    }
                }
            }
        } else {
            cameraObjects.forEach {
                this.pushUploadTask(it)
            }
        }
    }

    /**
     * retain is false, so duplicates found for this object go to the listener.
     */
    internal fun enqueueUploadTask(cameraObject: CameraObject) {
        enqueueUploadTasks(mutableListOf(cameraObject), false)
    }

    /**
     * Params are built from the config and album current at push time.
     */
    internal fun pushUploadTask(cameraObject: CameraObject) {
        ImagerUploadImager.enqueue(
            generateUploadParams(
                cameraObject,
                mAlbumConfig,
                album
            ),
            // 需要传优先级
            cameraObject.priorityLevel
        )
    }

    //region ============重复照片=============

    //上传重复数据，需要先确认，确认结果回来再发送下一批
    private var mIsRepeatProgress = false

    //等待重复确认的列表
    private var mWaitCameraList = arrayListOf<CameraObject>()

    /**
     * Called once the listener has settled a batch. Any waiting duplicates go out as the next
     * batch and the flag is set again.
     */
    @Synchronized
    fun dismissRepeatProgress() {
        mIsRepeatProgress = false
        LogUtils.d(TAG, "upload -repeat--dismiss-wait-num:" + mWaitCameraList.size)
        synchronized(mWaitCameraList) {
            if (!mIsRepeatProgress && mWaitCameraList.isNotEmpty()) {
                mIsRepeatProgress = true
                mCameraListeners.first().onRepeatPic(mWaitCameraList)
                mWaitCameraList = arrayListOf()
            }
        }
    }

    /**
     * 重复图片用原图
     */
    fun skipRepeatPic(cameraObjects: List<CameraObject>) {
        // For each given object with usedCloudSpace 0, the listed object with the same id is
        // removed; nothing is pushed.
        updateObjectList(operation = cameraObjects.skipRepeatPicOperation())
    }

    private fun List<CameraObject>.skipRepeatPicOperation() = {
        skipObjectList(this)
    }

    /**
     * 重复图片用新图
     */
    fun replaceRepeatPic(cameraObjects: List<CameraObject>) {
        // Each new picture is pushed, and the older same-name object recorded in repeatOldMap is
        // removed afterwards in one notification. A null fileName looks up the empty-string key.
        val needDeletePics = mutableListOf<CameraObject>()
        cameraObjects.forEach {
            val element = objectList.filter { obj ->
                obj.id == repeatOldMap[it.fileName ?: ""]
            }
            needDeletePics.addAll(element)
            this.pushUploadTask(it)
        }
        updateObjectList {
            removeObjectList(needDeletePics)
        }
    }

    /**
     * 重复图片保留两张
     */
    fun retainTwoPic(cameraObjects: List<CameraObject>) {
        // Drops every query registration for the object, both by encImgId key and by value, and
        // gives it a changed file name so both copies stay. Each object notifies on its own.
        cameraObjects.forEach {
            it.encImgId?.let { encImgId -> pendingQueryEncImgIdMap.remove(encImgId) }
            pendingQueryEncImgIdMap.values.removeAll(setOf(it.id))
            it.encImgId = null
            val newFileName = it.fileName?.modifyFileName()
            updateObjectList {
                it.fileName = newFileName
                it.isCopy = false
                it.isRepeated = !it.isRepeated
            }
            this.pushUploadTask(it)
        }
    }

    //endregion

    // region ================相机功能通用===============================
    fun updateObjectList(canNotify: Boolean = true, operation: (() -> Unit)? = null) {
        operation?.invoke()
        if (!paused && canNotify) {
            notifyObjectListChanged(objectList)
        }
    }

    protected fun addObject(cameraObject: CameraObject) = addObjectList(listOf(cameraObject))

    @Synchronized
    internal fun addObjectList(inputList: List<CameraObject>) {
        inputList.forEach { newObject ->
            val existingObject = idToObjectMap[newObject.id]
            if (existingObject == null) {
                // 新成员，添加到两个集合
                objectList.add(newObject)
                idToObjectMap[newObject.id] = newObject
            } else {
                // 已存在成员，只补充缺失的信息
                mergeMissingInfoFrom(existingObject, newObject)
            }
        }
    }

    /**
     * Fills only missing fields. ptpObject is replaced when absent or when its handle is 0, and
     * file paths are replaced when empty or missing on disk. Status comes from the source only
     * when the target is not UPLOADING, not failed and ordered before UPLOADED, so an UPLOADING
     * target keeps its status.
     */
    private fun mergeMissingInfoFrom(target: CameraObject, source: CameraObject) {
        if (target.ptpObject != null) {
            if (target.ptpObject?.objectHandle == 0) {
                target.ptpObject = source.ptpObject
            }
        } else {
            target.ptpObject = source.ptpObject
        }
        if (target.fileName.isNullOrEmpty()) {
            target.fileName = source.fileName
        }
        if (target.width == 0) {
            target.width = source.width
        }
        if (target.height == 0) {
            target.height = source.height
        }
        if (target.size == 0L) {
            target.size = source.size
        }
        if (target.captureTime == 0L) {
            target.captureTime = source.captureTime
        }
        if (target.originalFilePath.isNullOrEmpty() || !FileUtils.isFileExists(target.originalFilePath)) {
            target.originalFilePath = source.originalFilePath
        }
        if (target.thumbnailFilePath.isNullOrEmpty() || !FileUtils.isFileExists(target.thumbnailFilePath)) {
            target.thumbnailFilePath = source.thumbnailFilePath
        }
        if (target.compressedFilePath.isNullOrEmpty()) {
            target.compressedFilePath = source.compressedFilePath
        }
        if (target.encImgId.isNullOrEmpty()) {
            target.encImgId = source.encImgId
        }

        if (target.status != Status.UPLOADING && !target.status.isFailed() && target.status < Status.UPLOADED) {
            target.status = source.status
        }
    }

    @Synchronized
    protected fun skipObjectList(inputList: List<CameraObject>) {
        val needRemovePics = mutableListOf<CameraObject>()
        inputList.filter {
            it.usedCloudSpace == 0L
        }.forEach { cameraObject ->
            findCameraObject(cameraObject.id)?.also {
                needRemovePics.add(it)
            }
        }
        needRemovePics.forEach {
            objectList.remove(it)
            idToObjectMap.remove(it.id)
        }
    }

    /**
     * Looks objects up by id, so a copy resolves to the listed instance; ids not found, or any id
     * after termination, are ignored.
     */
    @Synchronized
    protected fun removeObjectList(inputList: List<CameraObject>) {
        val needRemovePics = mutableListOf<CameraObject>()
        inputList.forEach { cameraObject ->
            findCameraObject(cameraObject.id)?.also {
                needRemovePics.add(it)
            }
        }
        needRemovePics.forEach {
            objectList.remove(it)
            idToObjectMap.remove(it.id)
        }
    }

    internal fun findCameraObjectByUploadData(uploadData: ImageUploadData): CameraObject? {
        // Tries the params id first, then the uuid.
        return idToObjectMap[uploadData.uploadParams.id] ?: idToObjectMap[uploadData.uploadParams.uuid]
    }

    // endregion
}
