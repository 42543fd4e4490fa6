/*
 * Keeps an in-memory list of camera objects for the snapshot album, indexed by id, and reports
 * every change to registered listeners. Objects whose source file is readable become upload
 * parameters in the ImagerUploadImager queue. Objects whose file is still missing wait in a
 * pending set until canAutoUpload picks them up. Results from the upload state flow are matched
 * back to objects by id or uuid, and each successful image id is polled once a second for its
 * retouch status on a fixed thread pool. Call initialization first to create the pool and start
 * polling, then startWork to load mAlbumConfig and subscribe to upload results; terminate tears
 * both down.
 */
package com.peltaria.live.data.snapshot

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
import com.peltaria.lib_common.event.CameraErrorImageInfoEvent
import com.peltaria.lib_common.event.CameraErrorUploadEvent
import com.peltaria.lib_common.event.CameraLogEvent
import com.peltaria.lib_common.database.AppDatabase
import com.peltaria.lib_common.database.SnapshotImageRecord
import com.peltaria.lib_network.api.ImageApi
import com.peltaria.lib_network.api.ImageData
import com.peltaria.lib_network.api.ImageStatusData
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.lib_ptp.PtpTaskParam
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.FTPConfig
import com.peltaria.live.bean.SnapshotLiveConfig
import com.peltaria.live.bean.Status
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.bean.UploadSize
import com.peltaria.live.data.ImagerUploadImager
import com.peltaria.live.data.generateSnapsUploadParams
import com.peltaria.live.utils.captureTimestamp

import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import org.greenrobot.eventbus.EventBus

val objectIdSplitSeparator =","

/**
 * 快拍相机操作基类实现
 * 当前类实现了相机消息派发（[CameraListener]）、入队操作（[pushUploadTask]）、
 * 查询当前对象列表状态（[objectList]）、处理图片查重等核心功能
 * 继承类可实现其余逻辑
 */
abstract class SnapshotBaseCameraOperatorImpl(
    protected val context: Context
) : Binder() {

    val TAG = "SnapshotBaseCameraOperatorImpl"
    val mDefaultAlbumId = "SNAPSHOT_ALBUM_ID"//默认快拍相册id
    private val objectList: CopyOnWriteArrayList<CameraObject> = CopyOnWriteArrayList()//当前相机对象列表
    private val idToObjectMap = ConcurrentHashMap<String, CameraObject>()//当前相机对象map
    /**
     * Keys are the ids sent to queryCorrectStatus and values are camera object ids. Entries are
     * added on each successful upload, and the polling loop queries only while this map is
     * non-empty.
     */
    internal val pendingQueryEncImgIdMap = ConcurrentHashMap<String, String>()//mapOf<encImgId,cameraId>待查询修图状态的encImgId列表
    private val repeatOldMap = ConcurrentHashMap<String, String>()//当前查重表id 查重表new old
    /**
     * A plain ArrayList, so every read and write here happens under the class-object lock:
     * register, unregister, notifyAllListeners and clearData.
     */
    private val mCameraListeners = ArrayList<CameraListener>()//当前相机消息派发管理
    /**
     * Holds the Future of each scheduleUpdate submission so it can be interrupted later.
     * Submitting again with the same named key first cancels the earlier task stored under that
     * key.
     */
    private val updateFutureMap: MutableMap<String, Future<*>> = mutableMapOf()
    /**
     * Ids marked for upload whose source file was not yet present. canAutoUpload treats membership
     * as permission to upload and removes the id once it grants it.
     */
    private val pendingUploadList: MutableSet<String> = mutableSetOf()//当前待自动上传列表
    /**
     * Batch position id for each pending id, recorded only when a batch id is supplied. Entries
     * leave through removePendingUploadList or clearData.
     */
    private val pendingBatchPositionIds = ConcurrentHashMap<String, Long>()
    /**
     * Filled once, from the first emission of the upload state flow, with status-updated copies of
     * the matching objects.
     */
    internal var lastUploadList: List<CameraObject> = emptyList()

    /**
     * Must be set by startWork before pushUploadTask, isTargetObject or canAutoUpload run.
     * Otherwise they throw UninitializedPropertyAccessException.
     */
    internal lateinit var mAlbumConfig: SnapshotLiveConfig//相册配置
    /**
     * Created in initialization. scheduleUpdate and terminate touch it, so calling them earlier
     * throws.
     */
    private lateinit var asyncTaskThreadPool: ExecutorService
    /**
     * Set by stopWork and never reset in this class. Afterwards every findCameraObject variant
     * returns null and enqueueUploadTasks skips all objects.
     */
    @Volatile
    private var hasTerminated = false
    @Volatile
    private var isTokenInvalid = false
    /**
     * While true, updateObjectList still runs its operation but sends no notification.
     */
    @Volatile
    private var paused = false
    /**
     * SupervisorJob keeps one failing collector from cancelling the others. terminate cancels this
     * scope, and a cancelled scope starts no new coroutines, so later startWork calls collect
     * nothing.
     */
    private val defaultScope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Chooses which returned id is stored for polling and is passed to checkBatchImageStatus and
     * queryCorrectStatus.
     */
    var albumType = AlbumType.LIVE_ALBUM

    /**
     * 监听上传任务状态，同步到当前对象列表
     */
    private fun processUploadResult() {
        // Maps each upload entry to the Status applied to its camera object, in both collectors
        // below.
        val getStatus: (ImagerUploadImager.ImageUploadData) -> Status = UploadDataStatusMapper
        // When the upload result carries imageData, this stores the server ids and counts the
        // image size toward usedCloudSpace, then marks the object UPLOADED. Without imageData the
        // object comes back untouched. Example: usedCloudSpace 1000 and size 2048 give 3048; a
        // null size adds 0.
        val handleUploadSuccessful: (CameraObject, ImagerUploadImager.ImageUploadData) -> CameraObject =
            { targetObject, uploadData ->
                uploadData.uploadResult?.imageData?.let { imageData ->
                    if (targetObject.encImgId != imageData.encImgId) recordSnapshotImage(targetObject, imageData)
                    // The assignment comes after the comparison above, so a repeated success for
                    // the same encImgId does not insert another database record.
                    targetObject.encImgId = imageData.encImgId
                    // Select albums are polled by encId and other albums by encImgId. The value is
                    // the object id, so poll results can be traced back to the object.
                    val encId = if (albumType == AlbumType.SELECT_ALBUM) imageData.encId else imageData.encImgId
                    pendingQueryEncImgIdMap[encId!!] = targetObject.id
                    targetObject.usedCloudSpace += imageData.size ?: 0L
                    targetObject.status = Status.UPLOADED
                    targetObject.isRepeated = !targetObject.isRepeated
                }
                targetObject
            }
        // The first collector reads only the first emission. It stores copies rather than the live
        // objects, so the status mapping here changes nothing in objectList.
        ImagerUploadImager.taskStateFlow.take(1).map { result ->
            result.uploadDataList.mapNotNull { uploadData ->
                findCameraObjectByUploadData(uploadData)?.copy()?.apply {
                    status = getStatus(uploadData)
                }
            }
        }
            .flowOn(Dispatchers.Default)
            .onEach { newObjectList ->
                updateObjectList {
                    // Running inside updateObjectList means listeners are notified once
                    // lastUploadList is set.
                    lastUploadList = newObjectList
                }
            }.launchIn(defaultScope)

        // The second collector runs on every emission. It drops entries for unknown objects and
        // hands the rest to UploadResultsAction together with the success handler and status
        // mapper.
        ImagerUploadImager.taskStateFlow.map { result ->
            result.uploadDataList.filter { findCameraObjectByUploadData(it) != null }
        }.onEach { uploadDataList ->
            updateObjectList(operation = UploadResultsAction(uploadDataList, this, handleUploadSuccessful, getStatus))
        }.launchIn(defaultScope)
    }

    /**
     * 记录快拍照片归入的相册（相册码、打印、缓存过滤读取 snapshot_image_record）
     */
    private fun recordSnapshotImage(cameraObject: CameraObject, imageData: ImageData) {
        // With no encImgId nothing is recorded and no coroutine is launched.
        val encImgId = imageData.encImgId ?: return
        // Runs on defaultScope, so terminate also cancels inserts that have not yet finished.
        defaultScope.launch(Dispatchers.IO) {
            try {
                // The stored name falls back to the object's fileName and then to an empty string.
                AppDatabase.getDatabase(context).snapshotImageRecordDao().insert(
                    SnapshotImageRecord(
                        encImgId, imageData.uidpk, imageData.albumName.orEmpty(),
                        imageData.name ?: cameraObject.fileName.orEmpty(),
                        imageData.albumQrcodeUrl.orEmpty(), imageData.encAlbumId.orEmpty()
                    )
                )
            } catch (e: Exception) {
                // Failures are only logged, so the caller's status update continues regardless.
                LogUtils.e(TAG, "记录快拍照片失败", e)
            }
        }
    }

    /**
     * Tries the uploadParams id first and the uuid second. Unlike findCameraObject, it does not
     * check hasTerminated.
     */
    internal fun findCameraObjectByUploadData(uploadData: ImagerUploadImager.ImageUploadData): CameraObject? {
        return idToObjectMap[uploadData.uploadParams.id] ?: idToObjectMap[uploadData.uploadParams.uuid]
    }

    /**
     * 启动相册配置
     */
    open fun startWork(albumConfigJson: String?, ftpConfig: FTPConfig?) {
        // A null argument throws through !! and malformed JSON throws during decoding. Either way
        // processUploadResult is never reached and no collectors start. Each successful call
        // starts two more collectors.
        mAlbumConfig =
            Json.decodeFromString<SnapshotLiveConfig>(albumConfigJson!!)
        processUploadResult()
    }

    /**
     * 配置变更
     */
    fun changeAlbumConfig(albumConfigJson: String?) {
        // Replaces the config without resubscribing. Later checks in isTargetObject, canAutoUpload
        // and pushUploadTask read the new values.
        mAlbumConfig =
            Json.decodeFromString<SnapshotLiveConfig>(albumConfigJson!!)
    }

    /**
     * 关闭相册配置
     */
    open fun stopWork() {
        // The flag is set before terminate runs. Even if terminate throws, which it does when
        // initialization never ran, later calls return at once and lookups return null.
        if (hasTerminated) return
        try {
            hasTerminated = true
            terminate()
        } catch (e: Exception) {
            LogUtils.i("stopWork", e)
        }
    }

    /**
     * 查重阶段，过滤替换的子类逻辑
     */
    protected fun checkBatchDuplicates(
        fileNames: List<String>, callback: (List<ImageStatusData>) -> Unit
    ) {
        LogUtils.i(
            TAG, "导入相机历史照片，查重阶段："
                    + " fileNames" + fileNames
        )
        // Uses a new standalone IO scope instead of defaultScope, so terminate does not cancel
        // this check.
        CoroutineScope(Dispatchers.IO).launch {
            UploadRepository.checkBatchImageStatus(
                albumType,
                mDefaultAlbumId,
                fileNames
            ) {
                // A null result reaches the callback as an empty list.
                callback(it.orEmpty())
            }
        }
    }

    /**
     * 手动上传
     */
    open fun upload(id: String) {
        LogUtils.i("手动点击了上传或重传按钮", id)
        // An unknown id does nothing. If the file exists, the object is pushed right away, without
        // the format check and UPLOADING status that enqueueUploadTasks applies. Otherwise the id
        // waits in the pending set for canAutoUpload.
        findCameraObject(id)?.apply {
            if (FileUtils.isFileExists(originalFilePath))
                updateObjectList { pushUploadTask(this@apply) }
            else
                addToPendingUploadList(listOf(id))
        }
    }

    /**
     * 批量上传
     */
    open fun batchUpload(ids: List<String>) {
        LogUtils.i("批量上传", ids)
        // Runs on defaultScope so the file-existence checks happen off the calling thread.
        defaultScope.launch {
            enqueueBatchUpload(ids, null)
        }
    }

    /**
     * 批量入队上传，源文件缺失的对象加入待上传列表
     */
    internal fun enqueueBatchUpload(ids: List<String>, batchPositionId: Long?) {
        // Ids with no object are dropped. Each object found with its file is added through
        // updateObjectList, so listeners are notified once per such id.
        val xList = ArrayList<CameraObject>()
        val missingFileIds = ArrayList<String>()
        ids.forEach { id ->
            findCameraObject(id)?.let { cameraObject ->
                if (FileUtils.isFileExists(cameraObject.originalFilePath)) updateObjectList { xList.add(cameraObject) }
                else missingFileIds.add(cameraObject.id)
            }
        }
        // Sorted by captureTime, ascending. Example: a(t=30) and b(t=10) both present are enqueued
        // as b then a; c with a missing file goes to the pending set with batchPositionId.
        if (xList.isNotEmpty()) {
            enqueueUploadTasks(
                xList.sortedBy { it.captureTime },
                batchPositionId = batchPositionId
            )
        }
        if (missingFileIds.isNotEmpty()) {
            addToPendingUploadList(missingFileIds, batchPositionId)
        }
    }

    internal fun markBatchPositionFailed(ids: List<String>) {
        updateObjectList(operation = MarkBatchPositionFailedAction(ids, this))
    }

    /**
     * 优先级上传
     */
    fun priorityUpload(id: String, priorityLevel: Long) {
        findCameraObject(id)?.let { cameraObject ->
            updateObjectList {
                // Checks hasTerminated again at run time, because it may have been set after the
                // lookup above.
                if (!hasTerminated) PriorityUploadAction(cameraObject, priorityLevel, this)()
            }
        }
    }

    open fun importHistoryObjectList(objectIds: String) {
    }

    /**
     * 注册相机事件监听
     */
    open fun registerCameraListener(listener: CameraListener) {
        synchronized(SnapshotBaseCameraOperatorImpl::class.java) {
            mCameraListeners.add(listener)
            // The current list is delivered under the same lock, so the new listener sees the
            // present state before any later notification.
            listener.onObjectListChanged(objectList)
        }
    }

    /**
     * 取消注册监听
     */
    fun unregisterCameraListener() {
        synchronized(SnapshotBaseCameraOperatorImpl::class.java) {
            // Removes the most recently registered listener, whichever one called. With no
            // listeners it does nothing.
            if (mCameraListeners.size > 0)
                mCameraListeners.removeLast()
        }
    }

    /**
     * 停止事件响应（Flow等异步逻辑不会停止）
     */
    fun pause() {
        paused = true
    }

    /**
     * 继续事件响应
     */
    fun resume() {
        paused = false
    }

    open fun clearCameraData() {
        updateObjectList {
            // Leaves the listeners and pending sets alone and then notifies with the empty list.
            // clearData, by contrast, also removes the listeners.
            objectList.clear()
            idToObjectMap.clear()
        }
    }

    /**
     * The listeners are notified even when no object has this id.
     */
    open fun removeCameraData(id: String) {
        updateObjectList {
            // The object is removed from both objectList and idToObjectMap.
            objectList.firstOrNull { it.id == id }
                ?.let {
                    objectList.remove(it)
                    idToObjectMap.remove(it.id)
                }
        }
    }

    /**
     * 多选上传当前快拍不支持，预留接口
     */
    open fun retrieveHistoryObjectList(storageId: Int, objectFormat: Int) {}

    /**
     * 多选上传当前快拍不支持，预留接口
     */
    open fun stopRetrieveHistoryObjectList() {}
    /**
     * No-op defaults; subclasses override the ones their camera source supports.
     */
    open fun retrieveObject(objectId: String) {}
    open fun retrieveHistoryObjectHandles(storageId: Int, objectFormat: Int) {}
    open fun startDroneMediaSession() {}
    open fun stopDroneMediaSession() {}

    /**
     * 导入本地图库/相机目录图片（复用历史照片渲染链路）
     */
    fun importLocalMediaUris(photos: List<LocalMediaMeta>) {
        if (photos.isNotEmpty()) {
            // The list is built on the pool thread. Each entry gets a random UUID, so importing
            // the same file twice adds a second object instead of merging into the first.
            scheduleUpdate {
                val localObjectList = photos.map {
                    CameraObject(
                        UUID.randomUUID().toString(),
                        null,
                        it.name,
                        it.width,
                        it.height,
                        it.size,
                        it.path,
                        it.uri.toString(),
                        getCompressedFilePath(mDefaultAlbumId, it.name),
                        Status.INVALID,
                        Status.WAITING_FOR_UPLOAD,
                        null,
                        0,
                        0,
                        0,
                        0,
                        it.dateAdded
                    )
                }
                updateObjectList {
                    addObjectList(localObjectList)
                }
            }
        }
    }

    fun importCachedCameraObjects(cameraObjects: List<CameraObject>) {
        if (cameraObjects.isEmpty()) {
            return
        }
        updateObjectList {
            // Copies are stored so later changes to the held objects do not reach the caller's
            // list. Ids already present are merged, not duplicated.
            addObjectList(cameraObjects.map { it.copy() })
        }
    }

    fun syncStatus(idList: List<String>, updatedParams: Map<String, Any?>, isPreset: Boolean) {
        // Returns before any notification when the list is empty.
        if (idList.isEmpty()) return//过滤空列表，节省时间
        updateObjectList(operation = SyncStatusAction(idList, this, updatedParams, isPreset))
    }

    fun initialization() {
        // Five fixed threads with an unbounded queue, so extra tasks wait rather than being
        // rejected. The polling loop below holds one thread until it is interrupted, leaving four
        // for other tasks.
        asyncTaskThreadPool = ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS, LinkedBlockingQueue())
        // Clears before polling begins. This also drops listeners registered before
        // initialization.
        clearData()
        pollingQueryRetouchingStatus()//开启一个轮询线程，检测当前所有上传到服务器的key状态
        onInit()
    }

    /**
     * 停止数据处理
     */
    fun terminate() {
        // Cancelling the scope stops the upload collectors and pending database inserts.
        // shutdownNow then interrupts the polling loop and any running scheduleUpdate tasks before
        // the data is cleared.
        defaultScope.cancel()
        asyncTaskThreadPool.shutdownNow()
        clearData()
        onTerminate()
    }

    /**
     * 重置数据
     */
    protected open fun clearData() {
        // Holds the same class lock as the listener and pending-list methods, so a reset cannot
        // interleave with them.
        synchronized(SnapshotBaseCameraOperatorImpl::class.java) {
            isTokenInvalid = false
            pendingUploadList.clear()
            pendingBatchPositionIds.clear()
            mCameraListeners.clear()
            objectList.clear()
            idToObjectMap.clear()
            repeatOldMap.clear()
        }
    }

    /**
     * 通知当前所有监听对象，列表发生了变化
     */
    fun notifyAllListeners(action: (CameraListener) -> Unit) {
        // Callbacks run while the class-object lock is held. A slow listener therefore delays
        // registration and pending-list changes on every instance of this class.
        synchronized(SnapshotBaseCameraOperatorImpl::class.java) {
            mCameraListeners.forEach {
                action(it)
            }
        }
    }

    /**
     * 将指定图片对象加入自动上传列表
     *
     * @param addedList 将要加入自动上传列表的对象列表
     *
     */
    protected fun addToPendingUploadList(
        addedList: List<String>,
        batchPositionId: Long? = null
    ) {
        synchronized(SnapshotBaseCameraOperatorImpl::class.java) {
            // Duplicate ids collapse in the set. The hook runs under the lock with isAdd left at
            // true.
            pendingUploadList.addAll(addedList)
            if (batchPositionId != null) {
                addedList.forEach { pendingBatchPositionIds[it] = batchPositionId }
            }
            onPendingUploadListChanged(addedList)
        }
    }

    /**
     * 将指定图片对象移除自动上传列表
     *
     * @param cameraObjectId 相机对象id，用以查询需要移除自动上传列表的[CameraObject]
     *
     */
    protected fun removePendingUpload(cameraObjectId: String, callback: () -> Unit) {
        synchronized(SnapshotBaseCameraOperatorImpl::class.java) {
            // The callback runs, under the lock, only when the id was pending. This variant leaves
            // pendingBatchPositionIds unchanged.
            pendingUploadList.firstOrNull {
                it == cameraObjectId
            }?.let {
                pendingUploadList.remove(it)
                callback()
            }
        }
    }

    /**
     * 将指定图片对象列表移除自动上传列表
     *
     * @param removedList 一个相机对象id的列表，标识需要移除自动上传列表的[CameraObject]
     *
     */
    protected fun removePendingUploadList(removedList: List<String>) {
        synchronized(SnapshotBaseCameraOperatorImpl::class.java) {
            pendingUploadList.removeAll(removedList.toSet())
            // Also drops each id's batch position, unlike removePendingUpload.
            removedList.forEach { pendingBatchPositionIds.remove(it) }
        }
    }

    /**
     * 自动上传列表更新后的回调
     *
     * @param changedIdList 更新的列表
     * @param isAdd 是否为添加操作列表,true为添加，false为删除
     *
     */
    protected open fun onPendingUploadListChanged(
        changedIdList: List<String>,
        isAdd: Boolean = true
    ) {
    }

    /**
     * 发送相机事件
     */
    protected fun notifyObjectListChanged(objectList: List<CameraObject>, isFromHistory: Boolean = false) {
        notifyAllListeners(NotifyObjectListChangedAction(objectList, isFromHistory, this))
    }


    /**
     * 查询当前需要进行修图状态的网络批量接口
     * 当前轮询频率为1s
     *
     */
    private fun pollingQueryRetouchingStatus() {
        // Each round queries every pending key and hands the result to
        // PollingRetouchingStatusAction. Query exceptions are logged and the loop goes on. The
        // sleep sits outside the try, so an interrupt from shutdownNow or cancel throws out of it
        // and ends the loop.
        scheduleUpdate {
            while (!Thread.currentThread().isInterrupted) {
                if (pendingQueryEncImgIdMap.isNotEmpty()) {
                    try {
                        // Takes a snapshot of the keys at this moment. Keys added during the
                        // request wait for the next round.
                        val correctImgList = ImageApi.queryCorrectStatus(
                            pendingQueryEncImgIdMap.keys().toList(), albumType, "UPLOAD_REPOSITORY"
                        )
                        updateObjectList(operation = PollingRetouchingStatusAction(correctImgList, this))
                    } catch (e: Exception) {
                        Log.d("dev------4>", e.toString())
                    }
                }
                Thread.sleep(1000)
            }
        }
    }


    /**
     * 入队方法
     *
     */
    internal fun enqueueUploadTasks(
        cameraObjects: List<CameraObject>,
        retain: Boolean = false,
        batchPositionId: Long? = null
    ) {
        cameraObjects.forEach {
            // Objects of the wrong format for the configured upload size are skipped silently, as
            // is everything after termination.
            if (!hasTerminated && isTargetObject(it)) {
                it.apply {
                    // SHOWN or HIDDEN is saved into presetStatus before the status is overwritten,
                    // so the visibility state survives the switch to UPLOADING.
                    if (status == Status.SHOWN || status == Status.HIDDEN) presetStatus = status
                    status = Status.UPLOADING
                }
                // The status is already UPLOADING here. If validation fails, canPushUploadTask
                // replaces it with OBJECT_READ_FAILED.
                pushUploadTask(it, batchPositionId)
            }
        }
    }

    /**
     * 立即入队当前对象
     */
    fun enqueueUploadTask(cameraObject: CameraObject) {
        enqueueUploadTasks(arrayListOf(cameraObject))
    }

    /**
     * 入队方法，校验源文件后生成上传参数加入上传队列
     *
     */
    internal fun pushUploadTask(cameraObject: CameraObject, batchPositionId: Long? = null) {
        if (!canPushUploadTask(cameraObject)) {
            return
        }
        // The object's priorityLevel orders the task in the queue; the parameters are built from
        // the object and the current album config.
        ImagerUploadImager.enqueue(
            generateSnapsUploadParams(cameraObject, mAlbumConfig),
            cameraObject.priorityLevel
        )
    }

    private fun canPushUploadTask(cameraObject: CameraObject): Boolean {
        // Any validation exception becomes false, after reporting it and marking the object
        // OBJECT_READ_FAILED with a listener notification.
        return try {
            validateUploadSourceFile(cameraObject)
            true
        } catch (error: Exception) {
            reportInvalidUploadSource(cameraObject, error)
            updateObjectList {
                cameraObject.status = Status.OBJECT_READ_FAILED
            }
            false
        }
    }

    private fun validateUploadSourceFile(cameraObject: CameraObject) {
        val originalFilePath = cameraObject.originalFilePath
        // Each check throws IllegalStateException with its message. The order is: non-empty path,
        // an existing regular file, then a length above zero. Example: a path naming a directory
        // fails the second check.
        check(!originalFilePath.isNullOrEmpty()) {
            "upload source path is empty"
        }
        val originalFile = File(originalFilePath)
        check(originalFile.exists() && originalFile.isFile) {
            "upload source file missing, path:$originalFilePath"
        }
        check(originalFile.length() > 0L) {
            "upload source file empty, path:$originalFilePath"
        }
    }

    private fun reportInvalidUploadSource(cameraObject: CameraObject, error: Throwable) {
        val originalFilePath = cameraObject.originalFilePath
        // actualSize stays null when the file is absent, which tells a missing file apart from a
        // zero-length one in the report.
        val actualFile = originalFilePath?.let { File(it) }?.takeIf { it.exists() }
        val actualSize = actualFile?.length()
        val detailMessage = buildString {
            append("stage:before_upload")
            append(", objectId:").append(cameraObject.id)
            append(", handle:").append(cameraObject.ptpObject?.objectHandle)
            append(", fileName:").append(cameraObject.fileName)
            append(", expectedSize:").append(cameraObject.size)
            append(", actualSize:").append(actualSize)
            append(", path:").append(originalFilePath)
            append(", error:").append(error.message)
        }
        LogUtils.e(TAG, "PTP--->上传前图片文件校验失败 $detailMessage", error)
        // Posted to the default EventBus with the same detail string that was logged.
        EventBus.getDefault().post(
            CameraLogEvent(
                name = "CAMERA_IMAGE_DAMAGED_ERROR",
                imageError = CameraErrorUploadEvent(
                    cameraInfo = cameraObject.toString(),
                    error_description = detailMessage
                ),
                imageInfo = CameraErrorImageInfoEvent(
                    image_id = cameraObject.id,
                    object_format = cameraObject.getObjectFormatType().toString(),
                    object_compressed_size = cameraObject.size.toString(),
                    image_pix_height = cameraObject.height.toString(),
                    image_pix_width = cameraObject.width.toString(),
                    file_name = cameraObject.fileName,
                    capture_date = cameraObject.captureTime.toString()
                )
            )
        )
    }

    /**
     * 更新当前对象列表
     *
     * @param canNotify 是否在更新后通知监听对象列表变化
     * @param operation 列表更新内容
     *
     */
    fun updateObjectList(
        canNotify: Boolean = true,
        operation: (() -> Unit)? = null
    ) {
        // The operation runs on the caller's thread and this method takes no lock itself.
        // Listeners receive the live objectList, not a copy.
        operation?.invoke()
        if (!paused && canNotify) {
            notifyObjectListChanged(objectList)
        }
    }

    fun addObject(cameraObject: CameraObject) {
        addObjectList(listOf(cameraObject))
    }

    @Synchronized
    fun addObjectList(inputList: List<CameraObject>) {
        for (cameraObject in inputList) {
            val existingObject = idToObjectMap[cameraObject.id]
            if (existingObject == null) {
                objectList.add(cameraObject)
                idToObjectMap[cameraObject.id] = cameraObject
            } else {
                mergeMissingInfoFrom(existingObject, cameraObject)
            }
        }
    }

    /**
     * Each field is copied only where the target lacks it: null, zero, an empty value, or a path
     * whose file no longer exists. ptpObject is also replaced when its handle is 0.
     */
    private fun mergeMissingInfoFrom(target: CameraObject, source: CameraObject) {
        if (target.ptpObject == null) {
            target.ptpObject = source.ptpObject
        } else if (target.ptpObject?.objectHandle == 0) {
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
        // The source status is taken only when the target is not uploading, not failed, and below
        // UPLOADED in Status ordering. A target at UPLOADED or later keeps its status.
        if (target.status != Status.UPLOADING && !target.status.isFailed() && target.status < Status.UPLOADED) {
            target.status = source.status
        }
    }

    @Synchronized
    protected fun removeObjectList(inputList: List<CameraObject>) {
        val removeList = ArrayList<CameraObject>()
        inputList.forEach {
            // The stored instance with the same id is removed, not the input instance. After
            // termination the lookup returns null, so nothing is removed.
            val target = findCameraObject(it.id)
            if (target != null) {
                removeList.add(target)
            }
        }
        removeList.forEach {
            objectList.remove(it)
            idToObjectMap.remove(it.id)
        }
    }

    /**
     * 查询方法，Id
     */
    internal open fun findCameraObject(id: String?): CameraObject? {
        // A null id returns null. This is the O(1) lookup, while findCameraObjects scans the list.
        if (hasTerminated) return null
        return id?.let { idToObjectMap[id] }
    }


    /**
     * 查询方法，遍历对象列表
     */
    internal open fun findCameraObjects(id: String?): CameraObject? {
        if (hasTerminated) return null
        return objectList.firstOrNull { it.id == id }
    }

    /**
     * 查询方法，Handle
     */
    @Synchronized
    protected fun findCameraObject(objectHandle: Int = -1): CameraObject? {
        if (hasTerminated) return null
        // Returns the first object whose PTP handle matches. Objects without ptpObject never
        // match.
        return objectList.find {
            it.ptpObject?.objectHandle == objectHandle
        }
    }

    /**
     * 用于重置无效对象
     */
    protected fun clearInvalidObjects() {
        updateObjectList {
            synchronized(SnapshotBaseCameraOperatorImpl::class.java) {
                objectList.forEach {
                    // Objects stuck mid-read become failed; all others keep their status. Example:
                    // OBJECT_READING becomes OBJECT_READ_FAILED and SYNC_SERVER_STATUS becomes
                    // INFO_READ_FAILED.
                    it.status = when (it.status) {
                        Status.WAITING_FOR_READ, Status.OBJECT_READING -> Status.OBJECT_READ_FAILED
                        Status.INFO_READING, Status.SYNC_SERVER_STATUS -> Status.INFO_READ_FAILED
                        else -> it.status
                    }
                }
            }
        }
    }

    /**
     * 判断目标[CameraObject]是否是可上传[ImageUploadParams]
     */
    internal fun isTargetObject(cameraObject: CameraObject) =
        cameraObject.getObjectFormatType() == if (mAlbumConfig.uploadSize == UploadSize.RAW) 2 else 1

    /**
     * Upload is allowed in automatic mode or when the id is pending, but never for a history
     * camera. A true result removes the id from the pending set, while a history object stays
     * pending.
     */
    fun canAutoUpload(cameraObject: CameraObject) = synchronized(SnapshotBaseCameraOperatorImpl::class.java) {
        (mAlbumConfig.uploadMode == UploadMode.AUTOMATIC_MODE || pendingUploadList.contains(cameraObject.id)).run {
            isHistoryCamera(cameraObject).let {
                if (it) false else this@run
            }
        }.apply {
            if (this) pendingUploadList.remove(cameraObject.id)
        }
    }


    /**
     * 子类重载区分是快拍/实况模式还是相册/直连模式
     */
    abstract fun isHistoryCamera(cameraObject: CameraObject): Boolean

    /**
     * 初始化时需要处理的逻辑
     */
    abstract fun onInit()

    /**
     * 停止数据处理时需要处理的逻辑
     */
    abstract fun onTerminate()

    /**
     * 生成缩略图文件
     */
    protected fun generateThumbByOrigin(originalFilePath: String): String? {
        // Reuses an existing thumbnail. Otherwise it compresses the original with 2000 into the
        // thumb path and returns null if that throws.
        val compressedFileName = FileUtils.getFileName(originalFilePath)
        val thumbFilePath = getThumbFilePath(mDefaultAlbumId, compressedFileName)
        return if (FileUtils.isFileExists(thumbFilePath)) {
            thumbFilePath
        } else {
            runCatching {
                UploadRepository.saveCompressFile(2000, originalFilePath, thumbFilePath)
                thumbFilePath
            }.getOrNull()
        }
    }

    /**
     * 处理[CameraObject]列表基础信息更新保存的处理
     *
     * @param thumbnailByte GetObjectInfo得到对象ThumbCompressedSize的大小，因为存在大于缓存限制的图片，需要进行判空处理
     *
     */
    protected fun updateObjectBaseInfo(
        targetObject: CameraObject,
        ptpTaskParam: PtpTaskParam,
        thumbnailByte: ByteArray?
    ) {
        // With no objectInfo, nothing is updated except the status, which becomes
        // INFO_READ_FAILED. PTP fields are written only when ptpObject is non-null.
        ptpTaskParam.objectInfo?.run {
            targetObject.apply {
                /**
                 * 对象基本信息更新
                 */
                fileName = filename
                width = imagePixWidth
                height = imagePixHeight
                size = objectCompressedSize
                // Resets the object to the read stage whatever its earlier status was.
                status = Status.WAITING_FOR_READ
                captureTime = this@run.captureTimestamp
                /**
                 * PTP对象信息更新
                 */
                ptpObject?.storageId = storageId
                ptpObject?.format = objectFormat
                ptpObject?.objectHandle = ptpTaskParam.objectHandle
                ptpObject?.sequenceNumber = sequenceNumber
                ptpObject?.captureDate = captureDate
                ptpObject?.modificationDate = modificationDate
                ptpObject?.associationType = associationType
                ptpObject?.associationDesc = associationDesc
                ptpObject?.thumbFormat = thumbFormat
            }
            //解析缩略图数据
            val thumbFilePath = getThumbFilePath(mDefaultAlbumId, targetObject.getCacheFileName())
            // An existing thumbnail file is reused. Otherwise one is written only from non-empty
            // bytes; when none are given, thumbnailFilePath is left as it was.
            if (!FileUtils.isFileExists(thumbFilePath)) {
                if (thumbnailByte != null && thumbnailByte.isNotEmpty()) {
                    FileIOUtils.writeFileFromBytesByChannel(
                        thumbFilePath, thumbnailByte, false
                    )
                    targetObject.thumbnailFilePath = thumbFilePath
                }
            } else {
                targetObject.thumbnailFilePath = thumbFilePath
            }
        } ?: let {
            LogUtils.e(TAG, "缩略图数据 objectInfo is null")
            targetObject.status = Status.INFO_READ_FAILED
        }
    }

    open fun updateObjectBaseInfoFromFile(targetObject: CameraObject, originalFilePath: String) {
        // Only objects of format type 1 are filled from a file; any other type returns with
        // nothing changed.
        if (targetObject.getObjectFormatType() != 1) return
        targetObject.originalFilePath = originalFilePath
        targetObject.compressedFilePath = getCompressedFilePath(
            mDefaultAlbumId,
            FileUtils.getFileName(originalFilePath)
        )
        // Size and dimensions are read from the file only when still zero. Both dimensions are
        // reread when either one is zero.
        if (targetObject.size == 0L) {
            targetObject.size = FileUtils.getLength(originalFilePath)
        }
        if (targetObject.width == 0 || targetObject.height == 0) {
            val size = ImageUtils.getSize(originalFilePath)
            targetObject.width = size[0]
            targetObject.height = size[1]
        }
        targetObject.thumbnailFilePath =
            if (targetObject.thumbnailFilePath.isNullOrEmpty()) generateThumbByOrigin(originalFilePath)
            else targetObject.thumbnailFilePath
        // rot changes only for a positive rotation; 0 keeps the existing value.
        ImageUtils.getRotateDegree(originalFilePath).takeIf { it > 0 }?.let {
            targetObject.rot = it
        }
        //自动上传
        if (targetObject.status != Status.UPLOADING) {
            targetObject.status = Status.WAITING_FOR_UPLOAD
        }
        if (canAutoUpload(targetObject)) enqueueUploadTask(targetObject)
    }

    protected fun scheduleUpdate(key: String? = null, runnable: Runnable) {
        // Example: scheduling "ASYNC_TASK_KEY_UPLOAD_ALL" twice interrupts the first task. A null
        // or empty key gets a unique random key, so that task cannot be replaced.
        key?.let { cancelUpdateTask(it) }
        if (!asyncTaskThreadPool.isShutdown) {
            // After shutdown the runnable is dropped without running.
            updateFutureMap[key.takeIf { !it.isNullOrEmpty() } ?: "ASYNC_TASK_${UUID.randomUUID()}"] = asyncTaskThreadPool.submit(runnable)
        }
    }

    protected fun cancelUpdateTask(key: String) {
        // cancel(true) interrupts a running task; an unknown key does nothing.
        updateFutureMap[key]?.cancel(true)
    }

    protected fun cancelAllUpdateTask() {
        // Futures stay in the map after cancelling.
        updateFutureMap.values.forEach {
            it.cancel(true)
        }
    }

    /**
     * Named keys for scheduleUpdate, so a repeated request of the same kind replaces the earlier
     * one.
     */
    companion object {
        const val ASYNC_TASK_KEY_UPLOAD_ALL = "ASYNC_TASK_KEY_UPLOAD_ALL"
        const val ASYNC_TASK_KEY_UPLOAD_TODAY = "ASYNC_TASK_KEY_UPLOAD_TODAY"
        const val ASYNC_TASK_KEY_IMPORT_ALL = "ASYNC_TASK_KEY_IMPORT_ALL"
    }

    /**
     * 相机事件监听
     */
    @Suppress("UNUSED")
    interface CameraListener {
        /**
         * 开启（连接）事件回调
         */
        fun onCameraStarted(response: ConnectResponse)

        /**
         * 停止事件回调
         */
        fun onCameraStopped(response: ConnectResponse)

        /**
         * 对象列表更新及状态转换事件回调，注册监听后立即执行回调
         */
        fun onObjectListChanged(objectList: List<CameraObject>)

        /**
         * 全部一次性读取的相机调用，用于返回读取完毕的列表
         */
        fun onHistoryObjectListRetrieved(historyObjectList: List<CameraObject>)

        /**
         * 获取所有对象Handles事件回调
         */
        fun onObjectHandlesRetrieved(handles: List<Int>?)

        fun onObjectRetrieved(objectId: String?, filePath: String?)

        fun onRepeatPic(camObjects: ArrayList<CameraObject>)

        fun onServerChanged(response: ConnectResponse)

        /**
         * 相机连接错误回调
         */
        fun onCameraError(response: ConnectResponse)

        /**
         * The callbacks with default bodies are optional; implementers override only the events
         * they handle.
         */
        fun onTokenInvalid() {}

        fun onLogEvent(params: Map<String, Any?>) {}

        fun onUSBAttached() {}

        fun onUSBDetached() {}

    }
}
