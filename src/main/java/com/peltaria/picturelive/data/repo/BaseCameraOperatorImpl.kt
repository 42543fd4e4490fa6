/*
 * Keeps an in-memory list of captured or imported media objects, uploads them on a fixed pool of
 * four worker threads ordered by priority, and reports every change to registered listeners.
 * initialization() must run before the other methods, because it creates both thread pools.
 * startWork() or changeAlbumConfig() must run before anything reads mAlbumConfig. Objects enter
 * through addObjectList, get their file data from updateObjectBaseInfo or
 * updateObjectBaseInfoFromFile, and pass through enqueueUploadTask into UploadTask, whose result
 * is written back under updateObjectList. A background loop asks the server for the retouching and
 * visibility state of uploaded images. Most shared collections are guarded by a lock on the class
 * object, so that lock is shared by every instance.
 */
package com.peltaria.picturelive.data.repo

import android.content.Context
import android.net.Uri
import android.os.Binder
import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.peltaria.lib_network.api.ImageApi
import com.peltaria.lib_network.exception.UploadException
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.lib_ptp.PtpTaskParam
import com.peltaria.picturelive.data.bean.AlbumConfig
import com.peltaria.picturelive.data.bean.CameraObject
import com.peltaria.picturelive.data.bean.ConnectResponse
import com.peltaria.picturelive.data.bean.FTPConfig
import com.peltaria.picturelive.data.bean.Status
import com.peltaria.picturelive.data.bean.UploadMode
import com.peltaria.picturelive.data.bean.UploadSize
import com.peltaria.picturelive.utils.LocalMediaUtils
import com.peltaria.picturelive.utils.constants.getCompressedFilePath
import com.peltaria.picturelive.utils.constants.getThumbFilePath
import com.peltaria.picturelive.utils.getCaptureTimestamp
import com.drake.net.NetConfig
import com.drake.net.component.Progress
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.interfaces.ProgressListener
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.drake.net.utils.scope
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.json.Json
import org.apache.ftpserver.ftplet.FtpException

/**
 * Subclasses supply onInit and onTerminate and override the open hooks such as startWork,
 * retrieveObject and the history methods; this class owns the object list, the upload pipeline and
 * listener notification.
 */
abstract class BaseCameraOperatorImpl(protected val context: Context) : Binder() {
    companion object {
        /**
         * These keys are passed to scheduleUpdate, so starting a task with the same key again
         * cancels the run still in flight for that key.
         */
        const val ASYNC_TASK_KEY_IMPORT_ALL = "ASYNC_TASK_KEY_IMPORT_ALL"
        const val ASYNC_TASK_KEY_UPLOAD_ALL = "ASYNC_TASK_KEY_UPLOAD_ALL"
        const val ASYNC_TASK_KEY_UPLOAD_TODAY = "ASYNC_TASK_KEY_UPLOAD_TODAY"
    }

    /**
     * This field is set only by decoding JSON in startWork or changeAlbumConfig. Reading it before
     * either call throws UninitializedPropertyAccessException.
     */
    protected lateinit var mAlbumConfig: AlbumConfig
    /**
     * objectList keeps insertion order and idToObjectMap indexes the same instances by id. Both
     * are filled together in addObjectList and emptied together in clearData.
     */
    private val objectList = LinkedList<CameraObject>()
    private val idToObjectMap = ConcurrentHashMap<String, CameraObject>()
    /**
     * An entry is added when an upload ends as UPLOADED with an encImgId. The polling loop removes
     * it once the server reports a visibility state for that image.
     */
    internal val pendingQueryEncImgIdMap = ConcurrentHashMap<String, String>() //encImgId获取时内部使用优化(k:encImgId; v:key: id)

    /**
     * This is the work queue of uploadThreadPool, ordered by UploadTask.compareTo. With a core
     * size of four, a task waits here only while all four threads are busy, so priority only
     * reorders waiting tasks.
     */
    private val uploadQueue = PriorityBlockingQueue<Runnable>()
    private val mCameraListeners = arrayListOf<CameraListener>()
    private lateinit var uploadThreadPool: ExecutorService
    private lateinit var asyncTaskThreadPool: ExecutorService
    /**
     * Maps a task key to the Future of the latest runnable submitted under that key. Resubmitting
     * a key overwrites its entry.
     */
    private val updateFutureMap = LinkedHashMap<String, Future<*>>()
    /**
     * Ids that were asked to upload before their original file was available. canAutoUpload
     * consumes an id once the file arrives.
     */
    private val pendingUploadList = linkedSetOf<String>()

    /**
     * Set by stopWork and never reset in this class. After that, findCameraObject returns null and
     * enqueueUploadTask returns early.
     */
    @Volatile
    private var hasTerminated: Boolean = false

    /**
     * Set when an upload fails with error code 3, and it blocks further automatic retries.
     * uploadWithTaskKey and clearData clear it.
     */
    @Volatile
    private var isTokenInvalid: Boolean = false

    /**
     * While true, updateObjectList still applies changes but skips notifying listeners. The next
     * notification after resume carries the full current list.
     */
    @Volatile
    private var paused = false

    @Throws(FtpException::class)
    @CallSuper
    open fun startWork(albumConfigJson: String?, ftpConfig: FTPConfig?) {
        // A null argument throws at the !! and malformed JSON throws from the decoder. Overrides
        // must call super so the config exists before work starts.
        mAlbumConfig = Json.decodeFromString(AlbumConfig.serializer(), albumConfigJson!!)
    }

    /**
     * This replaces the whole config. Running UploadTasks already hold a copy, but isTargetObject
     * and canAutoUpload read the new value at once.
     */
    fun changeAlbumConfig(albumConfigJson: String?) {
        mAlbumConfig = Json.decodeFromString(AlbumConfig.serializer(), albumConfigJson!!)
    }

    @CallSuper
    open fun stopWork() {
        try {
            // The flag is set before terminate so that lookups stop returning objects during
            // teardown. Any exception is only logged, for example when initialization never ran
            // and the pools are uninitialized.
            hasTerminated = true
            terminate()
        } catch (e: Exception) {
            LogUtils.i("stopWork", e)
        }
    }

    /**
     * 重传
     */
    open fun upload(id: String) {
        LogUtils.i("手动点击了上传或重传按钮", id)
        // An unknown id does nothing. If the original file exists, progress and priority are reset
        // and the object is queued. Otherwise the id is recorded as pending, so
        // updateObjectBaseInfoFromFile queues it through canAutoUpload once the file is set.
        findCameraObject(id)?.apply {
            //上传失败需要判断下原素材是不是存在
            if (FileUtils.isFileExists(originalFilePath)) {
                updateObjectList {
                    progress = 0
                    priorityLevel = 0
                    enqueueUploadTask(this)
                }
            } else {
                addToPendingUploadList(listOf(id))
            }
        }
    }

    /**
     * Only the priorityLevel of the object changes here; a task that is already running is not
     * affected.
     */
    fun priorityUpload(id: String, priorityLevel: Int) {
        findCameraObject(id)?.also {
            updateObjectList {
                it.priorityLevel = priorityLevel
            }
            // PriorityBlockingQueue does not re-sort an element whose key changes, so the waiting
            // task is removed and added again to take its new place. This uses the same lock as
            // enqueueUploadTask and isUploadTaskExist.
            synchronized(uploadQueue) {
                findUploadTask(id)?.also {
                    uploadQueue.remove(it)
                    uploadQueue.add(it)
                }
            }
        }
    }

    open fun retrieveObject(objectId: String) {
    }

    fun uploadAll() {
        uploadWithTaskKey(ASYNC_TASK_KEY_UPLOAD_ALL)
    }

    fun uploadToday() {
        uploadWithTaskKey(ASYNC_TASK_KEY_UPLOAD_TODAY)
    }

    private fun uploadWithTaskKey(taskKey: String) {
        isTokenInvalid = false
        scheduleUpdate(taskKey) {
            // The ids are copied under the class lock, newest first, so the list is not walked
            // while other threads add to it. Only objects whose status orders at or below
            // WAITING_FOR_UPLOAD and that are not failed qualify; the today task also checks
            // captureTime.
            val cacheObjectList = synchronized(BaseCameraOperatorImpl::class.java) {
                objectList.reversed().run {
                    when (taskKey) {
                        ASYNC_TASK_KEY_UPLOAD_ALL -> filter {
                            it.status <= Status.WAITING_FOR_UPLOAD && !it.status.isFailed()
                        }.map { it.id }

                        ASYNC_TASK_KEY_UPLOAD_TODAY -> filter {
                            it.status <= Status.WAITING_FOR_UPLOAD && !it.status.isFailed() && TimeUtils.isToday(
                                it.captureTime
                            )
                        }.map { it.id }

                        else -> emptyList()
                    }
                }
            }
            // The interrupt check lets a later call with the same key, which cancels this Future
            // with interruption, stop the loop part-way. Objects without an original path are
            // skipped, and duplicates already waiting are dropped by enqueueUploadTask.
            updateObjectList {
                for (id in cacheObjectList) {
                    if (Thread.currentThread().isInterrupted) {
                        break
                    }
                    findCameraObject(id)?.takeIf { !it.originalFilePath.isNullOrEmpty() }
                        ?.let { cameraObject ->
                            cameraObject.progress = 0
                            enqueueUploadTask(cameraObject)
                        }
                }
            }
        }
    }

    @CallSuper
    @MainThread
    open fun registerCameraListener(listener: CameraListener) {
        // A new listener gets the current list at once. This list is objectList as it stands,
        // without the isTargetObject filter that notifyObjectListChanged applies.
        synchronized(BaseCameraOperatorImpl::class.java) {
            mCameraListeners.add(listener)
            listener.onObjectListChanged(objectList)
        }
    }

    @CallSuper
    fun unregisterCameraListener() {
        synchronized(BaseCameraOperatorImpl::class.java) {
            // This always removes the most recently registered listener, whichever caller asks, so
            // registration and removal must pair up in LIFO order.
            if (mCameraListeners.size > 0) {
                mCameraListeners.removeLast()
            }
        }
    }

    @MainThread
    fun pause() {
        paused = true
    }

    @MainThread
    fun resume() {
        paused = false
    }

    open fun retrieveHistoryObjectHandles(storageId: Int, objectFormat: Int) {
    }

    open fun retrieveHistoryObjectList(storageId: Int, objectFormat: Int) {
    }

    open fun importHistoryObjectList(objectIds: String?) {
    }

    /**
     * The input is a comma-separated list of URI strings. URIs whose metadata cannot be read are
     * dropped by mapNotNull. Each remaining one becomes an object with a random UUID id, already
     * WAITING_FOR_UPLOAD. A random task key means several imports can run side by side without
     * cancelling each other.
     */
    fun importLocalMediaUris(uris: String?) {
        uris?.takeIf { it.isNotEmpty() }?.also {
            scheduleUpdate {
                it.split(",").mapNotNull {
                    LocalMediaUtils.getLocalMediaMetaFromUri(
                        mAlbumConfig.encAlbumId,
                        Uri.parse(it)
                    )
                }.map {
                    CameraObject(
                        id = UUID.randomUUID().toString(),
                        fileName = it.name,
                        captureTime = it.dateAdded,
                        width = it.width,
                        height = it.height,
                        size = it.size,
                        originalFilePath = it.path,
                        associationDesc = it.uri.toString(),
                        compressedFilePath = getCompressedFilePath(
                            mAlbumConfig.encAlbumId,
                            it.name
                        ),
                        status = Status.WAITING_FOR_UPLOAD
                    )
                }.let {
                    // In automatic mode every imported object is queued as soon as it is in the
                    // list.
                    updateObjectList {
                        addObjectList(it.reversed())
                        if (mAlbumConfig.uploadMode == UploadMode.AUTOMATIC_MODE) {
                            it.forEach(::enqueueUploadTask)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the keys "encImgId" and "status" are applied and any other key is ignored. A "status"
     * value that is not a Status throws ClassCastException. Ids with no object are skipped.
     * Listeners are notified once, after all ids are done.
     */
    fun syncStatus(
        idList: List<String>,
        updatedParams: Map<String, Any?>,
        isPreset: Boolean
    ) {
        if (idList.isEmpty()) {
            return
        }
        updateObjectList {
            for (id in idList) {
                val targetObject = findCameraObject(id)
                for ((key, value) in updatedParams) {
                    when (key) {
                        "encImgId" ->
                            targetObject?.encImgId = value?.toString()

                        "status" ->
                            (value as Status).also {
                                if (isPreset) targetObject?.presetStatus = it
                                else targetObject?.status = it
                            }
                    }
                }
            }
        }
    }

    @CallSuper
    open fun stopRetrieveHistoryObjectList() {
    }

    @CallSuper
    fun initialization() {
        // Upload threads take tasks from the shared priority queue. The async pool has five
        // threads and an unbounded queue. The polling loop holds one of those threads for its
        // whole life, leaving four for scheduleUpdate work.
        uploadThreadPool =
            ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS, uploadQueue)
        asyncTaskThreadPool =
            ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS, LinkedBlockingQueue())
        // The data is cleared before polling starts and before the subclass hook runs, so onInit
        // sees an empty object list with no listeners.
        clearData()
        pollingQueryRetouchingStatus()
        onInit()
    }

    abstract fun onInit()

    @CallSuper
    fun terminate() {
        // shutdownNow interrupts the async tasks, including the polling loop. shutdown lets
        // running uploads finish but accepts no new ones, and clearData then empties uploadQueue,
        // so waiting uploads never start. The pools are not recreated until initialization runs
        // again.
        UploadRepository.cancel()
        asyncTaskThreadPool.shutdownNow()
        uploadThreadPool.shutdown()
        clearData()
        onTerminate()
    }

    abstract fun onTerminate()

    @CallSuper
    protected open fun clearData() {
        // This also removes every listener, so listeners must register again after initialization
        // or termination.
        synchronized(BaseCameraOperatorImpl::class.java) {
            isTokenInvalid = false
            pendingUploadList.clear()
            mCameraListeners.clear()
            objectList.clear()
            idToObjectMap.clear()
            uploadQueue.clear()
        }
    }

    /**
     * Callbacks run while the class lock is held, so a slow listener delays every other method
     * that takes that lock.
     */
    fun notifyAllListeners(action: CameraListener.() -> Unit) {
        synchronized(BaseCameraOperatorImpl::class.java) {
            mCameraListeners.forEach(action)
        }
    }

    protected fun addToPendingUploadList(addedList: List<String>) {
        synchronized(BaseCameraOperatorImpl::class.java) {
            pendingUploadList.addAll(addedList)
            // The hook runs inside the lock with isAdd left at true. removePendingUploadList does
            // not call it.
            onPendingUploadListChanged(addedList)
        }
    }

    protected open fun onPendingUploadListChanged(changedIdList: List<String>, isAdd: Boolean = true) {
    }

    protected fun removePendingUploadList(removedList: List<String>) {
        synchronized(BaseCameraOperatorImpl::class.java) {
            pendingUploadList.removeAll(removedList.toSet())
        }
    }

    /**
     * About once a second, when any images are pending, all pending encImgIds are sent in one
     * query. Each returned encOriginalContentId is mapped back to an object id. Query errors are
     * swallowed, and the same ids are asked again on the next pass.
     */
    private fun pollingQueryRetouchingStatus() {
        scheduleUpdate {
            while (!Thread.currentThread().isInterrupted) {
                if (pendingQueryEncImgIdMap.isNotEmpty()) {
                    try {
                        ImageApi.queryCorrectStatus(
                            pendingQueryEncImgIdMap.keys().toList(),
                            "UPLOAD_REPOSITORY"
                        ).also { result ->
                            updateObjectList {
                                result.correctImgList?.forEach { item ->
                                    val cameraObject =
                                        findCameraObject(pendingQueryEncImgIdMap[item.encOriginalContentId])
                                    // 修图状态: 1 修图中, 4 选片中
                                    when (item.correctStatus) {
                                        1 -> cameraObject?.status = Status.EDITING_PICTURE
                                        4 -> cameraObject?.status = Status.SELECTING_PICTURES
                                    }
                                    // A visibleStatus of 0 gives HIDDEN, any other value above -1
                                    // gives SHOWN, and -1 keeps the entry for another query. A
                                    // visibility result replaces the retouching status set just
                                    // above, and then the image is no longer polled.
                                    if (item.visibleStatus > -1) {
                                        cameraObject?.status =
                                            if (item.visibleStatus == 0) Status.HIDDEN else Status.SHOWN
                                        pendingQueryEncImgIdMap.remove(item.encOriginalContentId)
                                    }
                                }
                            }
                        }
                    } catch (ignore: Exception) {
                    }
                }

                // The sleep is outside the try, so the InterruptedException raised by shutdownNow
                // or cancel(true) leaves the runnable and ends the loop.
                Thread.sleep(1000)
            }
        }
    }

    /**
     *  等待队列是否存在
     */
    private fun findUploadTask(id: String): Runnable? {
        // Only tasks still waiting in the queue are found, not running ones, and iteration does
        // not follow priority order. The cast assumes the upload pool receives only UploadTask
        // instances.
        for (task in uploadQueue) {
            task as UploadTask
            if (task.cameraObject.id == id) {
                return task
            }
        }
        return null
    }

    private fun isUploadTaskExist(id: String) = synchronized(uploadQueue) {
        null != findUploadTask(id)
    }

    protected fun enqueueUploadTask(cameraObject: CameraObject) {
        // A task that is running is no longer in the queue, so its object can be queued again;
        // UploadTask relies on this to retry from inside run.
        if (hasTerminated || !isTargetObject(cameraObject) || isUploadTaskExist(cameraObject.id)) {
            return
        }
        // A SHOWN or HIDDEN status is saved as presetStatus before UPLOADING overwrites it, so the
        // visibility choice survives a re-upload.
        if (cameraObject.status == Status.SHOWN || cameraObject.status == Status.HIDDEN) {
            cameraObject.presetStatus = cameraObject.status
        }
        cameraObject.status = Status.UPLOADING
        // execute either starts a new thread while fewer than four are running or offers the task
        // to uploadQueue. It holds the same lock that priorityUpload holds while it removes and
        // re-adds tasks.
        synchronized(uploadQueue) {
            uploadThreadPool.execute(UploadTask(cameraObject))
        }
    }

    /**
     * The operation runs on the caller's thread without any lock. Every call then sends the whole
     * filtered list to all listeners, unless the operator is paused or canNotify is false.
     */
    fun updateObjectList(canNotify: Boolean = true, operation: (() -> Unit)? = null) {
        operation?.invoke()
        if (!paused && canNotify) notifyObjectListChanged(objectList)
    }

    protected fun addObject(cameraObject: CameraObject) {
        addObjectList(listOf(cameraObject))
    }

    /**
     * Objects are appended in the given order. A duplicate id replaces the map entry, but the list
     * keeps both instances.
     */
    protected fun addObjectList(inputList: List<CameraObject>) {
        synchronized(BaseCameraOperatorImpl::class.java) {
            inputList.forEach {
                objectList.add(it)
                idToObjectMap[it.id] = it
            }
        }
    }

    @CallSuper
    protected open fun findCameraObject(id: String?): CameraObject? {
        // Returns null for a null id and for every lookup after stopWork.
        return if (hasTerminated) null else id?.let { idToObjectMap[it] }
    }

    /**
     * This is a linear search by PTP object handle. An object with no ptpObject never matches,
     * because its handle reads as null.
     */
    protected fun findCameraObject(objectHandle: Int = -1): CameraObject? {
        return if (hasTerminated) null else synchronized(BaseCameraOperatorImpl::class.java) {
            objectList.find { it?.ptpObject?.objectHandle == objectHandle }
        }
    }

    /**
     * Objects left in the middle of a read are marked failed: WAITING_FOR_READ and OBJECT_READING
     * become OBJECT_READ_FAILED, INFO_READING becomes INFO_READ_FAILED, and every other status
     * stays as it is.
     */
    protected fun clearInvalidObjects() {
        updateObjectList {
            synchronized(BaseCameraOperatorImpl::class.java) {
                objectList.forEach {
                    it.status = when (it.status) {
                        Status.WAITING_FOR_READ,
                        Status.OBJECT_READING -> Status.OBJECT_READ_FAILED

                        Status.INFO_READING -> Status.INFO_READ_FAILED
                        else -> it.status
                    }
                }
            }
        }
    }

    // 上传 RAW 时只处理格式类型 2, 否则只处理格式类型 1
    protected fun isTargetObject(cameraObject: CameraObject): Boolean {
        // Because this reads the current config, switching uploadSize changes which objects
        // listeners see and which ones enqueueUploadTask accepts.
        return cameraObject.objectFormatType == if (mAlbumConfig.uploadSize == UploadSize.RAW) 2 else 1
    }

    /**
     * Returns true in automatic mode, or when the id was marked pending. Either way, a pending id
     * is removed, so one manual request gives one automatic enqueue.
     */
    protected fun canAutoUpload(cameraObject: CameraObject): Boolean {
        synchronized(BaseCameraOperatorImpl::class.java) {
            val canUpload =
                mAlbumConfig.uploadMode == UploadMode.AUTOMATIC_MODE || pendingUploadList.contains(
                    cameraObject.id
                )
            if (canUpload) {
                pendingUploadList.remove(cameraObject.id)
            }
            return canUpload
        }
    }

    protected fun notifyObjectListChanged(
        objectList: List<CameraObject>,
        isFromHistory: Boolean = false
    ) {
        // Each listener gets a freshly built list holding only target-format objects. History
        // results go to onHistoryObjectListRetrieved instead of onObjectListChanged.
        notifyAllListeners {
            val targetObjectList = mutableListOf<CameraObject>().apply {
                objectList.forEach {
                    if (isTargetObject(it)) {
                        add(it)
                    }
                }
            }
            if (isFromHistory) {
                onHistoryObjectListRetrieved(targetObjectList)
            } else {
                onObjectListChanged(targetObjectList)
            }
        }
    }

    /**
     * A thumbnail already stored under the original's file name is reused. Otherwise one is
     * written by UploadRepository.saveCompressFile, and any Throwable from that gives null instead
     * of a path.
     */
    protected fun generateThumbByOrigin(originalFilePath: String): String? {
        val destThumbFilePath =
            getThumbFilePath(mAlbumConfig.encAlbumId, FileUtils.getFileName(originalFilePath))
        return if (FileUtils.isFileExists(destThumbFilePath)) destThumbFilePath else try {
            UploadRepository.saveCompressFile(
                2000,
                originalFilePath,
                destThumbFilePath
            )
            destThumbFilePath
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * Copies PTP object info into the object and its ptpObject and sets WAITING_FOR_READ. If
     * objectInfo is null, only the status changes, to INFO_READ_FAILED. A stored thumbnail named
     * after cacheFileName is reused. Otherwise non-empty thumbnail bytes are written there, and
     * null or empty bytes leave thumbnailFilePath unchanged.
     */
    protected fun updateObjectBaseInfo(
        targetObject: CameraObject,
        ptpTaskParam: PtpTaskParam,
        thumbnailByte: ByteArray?
    ) {
        targetObject.run {
            ptpTaskParam.objectInfo?.also {
                fileName = it.filename
                width = it.imagePixWidth
                height = it.imagePixHeight
                size = it.objectCompressedSize
                status = Status.WAITING_FOR_READ
                captureTime = it.getCaptureTimestamp()
                ptpObject?.apply {
                    storageId = it.storageId
                    format = it.objectFormat

                    objectHandle = ptpTaskParam.objectHandle
                    sequenceNumber = it.sequenceNumber
                    captureDate = it.captureDate
                    modificationDate = it.modificationDate
                    associationType = it.associationType
                    associationDesc = it.associationDesc
                    thumbFormat = it.thumbFormat
                }
                getThumbFilePath(mAlbumConfig.encAlbumId, cacheFileName).run {
                    if (FileUtils.isFileExists(this)) {
                        thumbnailFilePath = this
                    } else if (thumbnailByte != null && thumbnailByte.isNotEmpty()) {
                        FileIOUtils.writeFileFromBytesByChannel(
                            this,
                            thumbnailByte,
                            false
                        )
                        thumbnailFilePath = this
                    }
                }
            } ?: run { status = Status.INFO_READ_FAILED }
        }
    }

    /**
     * Only format type 1 is handled and other types return untouched. Size and dimensions are read
     * from the file only when they are zero, and rotation only when it is above zero. For example,
     * in manual mode an id that upload() marked pending is queued here as soon as the file
     * arrives.
     */
    protected open fun updateObjectBaseInfoFromFile(
        targetObject: CameraObject,
        originalFilePath: String
    ) {
        if (targetObject.objectFormatType != 1) {
            return
        }
        targetObject.originalFilePath = originalFilePath
        targetObject.compressedFilePath =
            getCompressedFilePath(mAlbumConfig.encAlbumId, FileUtils.getFileName(originalFilePath))
        if (targetObject.size == 0L) {
            targetObject.size = FileUtils.getLength(originalFilePath)
        }
        if (targetObject.width == 0 || targetObject.height == 0) {
            ImageUtils.getSize(originalFilePath).also {
                targetObject.width = it[0]
                targetObject.height = it[1]
            }
        }
        targetObject.thumbnailFilePath = if (targetObject.thumbnailFilePath.isNullOrEmpty()) {
            generateThumbByOrigin(originalFilePath)
        } else {
            targetObject.thumbnailFilePath
        }
        ImageUtils.getRotateDegree(originalFilePath).takeIf { it > 0 }?.let {
            targetObject.rot = it
        }
        targetObject.status = Status.WAITING_FOR_UPLOAD
        if (canAutoUpload(targetObject)) {
            enqueueUploadTask(targetObject)
        }
    }

    /**
     * With a key, the earlier Future for that key is cancelled with interruption and then
     * replaced. A null or empty key gets a random unique key, so that task can only be stopped by
     * cancelAllUpdateTask.
     */
    protected fun scheduleUpdate(key: String? = null, runnable: Runnable) {
        key?.let(::cancelUpdateTask)
        (if (key.isNullOrEmpty()) "ASYNC_TASK_${UUID.randomUUID()}" else key).also {
            updateFutureMap[it] = asyncTaskThreadPool.submit(runnable)
        }
    }

    protected fun cancelUpdateTask(key: String) {
        updateFutureMap[key]?.run { cancel(true) }
    }

    /**
     * This also cancels the polling loop started by initialization.
     */
    protected fun cancelAllUpdateTask() {
        updateFutureMap.values.forEach {
            it.cancel(true)
        }
    }

    /**
     * The last four callbacks have empty default bodies; implementers must provide the rest. Most
     * calls arrive through notifyAllListeners while the class lock is held.
     */
    interface CameraListener {
        fun onCameraStarted(
            response: ConnectResponse
        )

        fun onCameraError(
            response: ConnectResponse
        )

        fun onServerChanged(
            response: ConnectResponse
        )

        fun onCameraStopped(response: ConnectResponse)

        fun onObjectListChanged(objectList: List<CameraObject>)

        fun onObjectHandlesRetrieved(handles: List<Int>)

        fun onObjectRetrieved(objectId: String, filePath: String)

        fun onHistoryObjectListRetrieved(historyObjectList: List<CameraObject>)

        fun onTokenInvalid() {
        }

        fun onUSBAttached() {}

        fun onUSBDetached() {}

        fun onLogEvent(params: Map<String, Any>) {}
    }

    /**
     * Each task uploads one object. Its ordering in uploadQueue comes from that object's
     * priorityLevel, read when the task is inserted.
     */
    inner class UploadTask(val cameraObject: CameraObject) : Runnable, Comparable<UploadTask> {
        override fun run() {
            LogUtils.i(
                "uploadQueue",
                uploadQueue.map { (it as UploadTask).cameraObject.priorityLevel })
            // The outcome is gathered in locals and written back in one updateObjectList call at
            // the end, so listeners see the final state in one notification.
            var status = Status.UPLOADING
            var encImgId: String? = null
            var retryCount = cameraObject.retryCount
            var usedCloudSpace = cameraObject.usedCloudSpace
            try {
                // The repository gets copies of the object and the config, so later edits do not
                // change an upload in flight. Progress goes to the live object through
                // UploadProgressListener.
                val response = UploadRepository.uploadBySync(
                    cameraObject.copy(),
                    mAlbumConfig.copy(),
                    UploadProgressListener()
                ) { params ->
                    notifyAllListeners {
                        onLogEvent(params)
                    }
                }
                response?.imageData?.let {
                    encImgId = it.encImgId
                    // usedCloudSpace grows by the size the server reports for each successful
                    // upload.
                    usedCloudSpace += it.size
                }
                status = Status.UPLOADED
                retryCount = 0
            } catch (e: UploadException) {
                LogUtils.e("上传失败", e.toString(), e.cause?.toString(), cameraObject.toString())
                e.printStackTrace()
                // Error codes map to statuses: 5 gives DUPLICATE_CHECK_FAILED, 1 gives
                // SCALE_FAILED, and 3 gives UPLOAD_FAILED_NET plus the token flag and
                // onTokenInvalid. Code 4 counts as UPLOADED, with the exception message used as
                // encImgId. Any other code gives UPLOAD_FAILED_NET.
                status = when (e.errCode) {
                    5 -> Status.DUPLICATE_CHECK_FAILED
                    1 -> Status.SCALE_FAILED.also {
                        LogUtils.e("压缩失败", e.toString(), e.cause?.toString(), cameraObject.toString())
                    }
                    3 -> Status.UPLOAD_FAILED_NET.also {
                        LogUtils.e("用户Token失效")
                        isTokenInvalid = true
                        notifyAllListeners {
                            onTokenInvalid()
                        }
                    }
                    4 -> {
                        encImgId = e.message
                        Status.UPLOADED
                    }
                    else -> Status.UPLOAD_FAILED_NET
                }
                // A status ordered below UPLOADED is retried while the token is valid. Starting
                // from retryCount 0, failures raise it to 1, 2 and 3 and requeue each time, so
                // there are four attempts in all. A fourth failure keeps the failure status and
                // resets the count to 0.
                if (status < Status.UPLOADED && !isTokenInvalid && retryCount < 3) {
                    retryCount++
                    status = Status.UPLOADING
                    cameraObject.retryCount = retryCount
                    enqueueUploadTask(cameraObject)
                    LogUtils.i(cameraObject.id, "第${retryCount}次重试")
                } else {
                    retryCount = 0
                }
            }
            updateObjectList {
                cameraObject.priorityLevel = 0
                if (!encImgId.isNullOrEmpty()) {
                    // isRepeated is flipped each time an attempt ends with a non-empty encImgId.
                    cameraObject.isRepeated = !cameraObject.isRepeated
                }
                if (status == Status.UPLOADED) {
                    // Registering the image here starts the polling loop's status queries for it.
                    encImgId?.let { pendingQueryEncImgIdMap[it] = cameraObject.id }
                }
                cameraObject.encImgId = encImgId
                cameraObject.status = status
                cameraObject.retryCount = retryCount
                cameraObject.usedCloudSpace = usedCloudSpace
            }
        }

        /**
         * Sends the visibility in presetStatus to the server, with SHOWN meaning visible and
         * anything else hidden. On success the object takes presetStatus. On any failure,
         * including a null encImgId at the !!, it becomes SHOWN. Either way, this happens only if
         * the object is still UPLOADED, and presetStatus is then reset to INVALID.
         */
        @OptIn(ExperimentalStdlibApi::class)
        private fun handleObjectPresetStatus(cameraObject: CameraObject, encImgId: String?) {
            var currentPresetStatus = Status.SHOWN
            val isVisible = cameraObject.presetStatus == Status.SHOWN
            scope {
                try {
                    val requestWrapper = ImageApi.updateImageVisibilityRequest(
                        mAlbumConfig.encAlbumId, encImgId!!, isVisible
                    )
                    // The request runs on the IO dispatcher under a SupervisorJob. The global
                    // request interceptor is applied, the result type is set to String, the call
                    // executes at once, and the body is converted. Cancellation and NetException
                    // pass through unchanged, and any other converter error is wrapped in
                    // ConvertException.
                    NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                        coroutineContext.ensureActive()
                        requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                        val request = requestWrapper.request
                        NetConfig.requestInterceptor?.interceptor(request)
                        request.okHttpRequest.setKType(typeOf<String?>())
                        val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                        try {
                            response.request.converter.onConvert<String>(typeOf<String?>().javaType, response)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: NetException) {
                            throw e
                        } catch (e: Throwable) {
                            throw ConvertException(response, "An unexpected error occurred in the converter", e)
                        }
                    }).await()
                    currentPresetStatus = cameraObject.presetStatus
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    updateObjectList {
                        if (cameraObject.status == Status.UPLOADED) {
                            cameraObject.status = currentPresetStatus
                            cameraObject.presetStatus = Status.INVALID
                        }
                    }
                }
            }
        }

        /**
         * Subtracting in reverse puts higher priorities first. For example, a task at 5 compared
         * with one at 0 returns -5, so it reaches the head of the queue.
         */
        override fun compareTo(other: UploadTask): Int {
            return other.cameraObject.priorityLevel - this.cameraObject.priorityLevel
        }

        /**
         * Each progress event writes to the live object and notifies listeners. If something else
         * has changed the status during the upload, it is set back to UPLOADING.
         */
        inner class UploadProgressListener : ProgressListener() {
            override fun onProgress(p: Progress) {
                updateObjectList {
                    if (cameraObject.status != Status.UPLOADING) {
                        cameraObject.status = Status.UPLOADING
                    }
                    cameraObject.progress = p.progress()
                }
            }
        }
    }
}
