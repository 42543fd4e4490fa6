/*
 * Connects a USB camera that speaks PTP to the snapshot operator base class: it follows USB attach
 * and detach broadcasts, starts and stops the PTP service, and turns camera callbacks into
 * CameraObject updates and listener notifications. A new photo goes from onObjectAdded to an info
 * request. Its onImageInfoRetrieved either reuses a cached original that passes validation or asks
 * for the full image, whose chunks are written into a temp file at tracked offsets and then
 * checked and renamed into the cache before upload is queued. History photos go through
 * RetrieveHistoryListListener into cachedHistoryList, are imported in batches and then checked for
 * duplicates, and syncImageStatus sets each object's status from the check results. startWork, the
 * USB handlers and onTerminate all use mPtpService, which is assigned only in onInit, so onInit
 * has to run first.
 */
package com.peltaria.live.data.snapshot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.hardware.usb.UsbDevice
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.constants.getOriginalFilePath
import com.peltaria.lib_common.constants.getThumbFilePath
import com.peltaria.lib_common.constants.historyObjectListFilePath
import com.peltaria.lib_common.constants.objectListFilePath
import com.peltaria.lib_common.event.CameraErrorCameraInfoEvent
import com.peltaria.lib_common.event.CameraErrorImageInfoEvent
import com.peltaria.lib_common.event.CameraErrorPTPEvent
import com.peltaria.lib_common.event.CameraErrorUploadEvent
import com.peltaria.lib_common.event.CameraLogEvent
import com.peltaria.lib_common.event.CameraPermissionEvent
import com.peltaria.lib_network.api.ImageStatusData
import com.peltaria.lib_ptp.Camera
import com.peltaria.lib_ptp.PtpCamera
import com.peltaria.lib_ptp.PtpService
import com.peltaria.lib_ptp.PtpTaskParam
import com.peltaria.lib_ptp.TaskPriorityLevel
import com.peltaria.lib_ptp.commands.Command
import com.peltaria.lib_ptp.model.ObjectInfo
import com.peltaria.lib_ptp.model.StorageInfo
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.CameraTimeTipEvent
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.FTPConfig
import com.peltaria.live.bean.PtpObject
import com.peltaria.live.bean.Status
import com.peltaria.live.utils.cacheFileName
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * Implements three camera callback interfaces, so the camera reaches the camera, image and
 * image-info callbacks below through this same object, which is passed as the listener in each
 * retrieve call.
 */
class SnapshotPtpCameraOperatorImpl(
    context: Context
): SnapshotBaseCameraOperatorImpl(context), Camera.CameraListener, Camera.RetrieveImageListener, Camera.RetrieveImageInfoListener {

    /**
     * PTP服务
     */
    private lateinit var mPtpService: PtpService

    /**
     * 相机数据
     */
    internal var mCamera: PtpCamera? = null

    /**
     * USB挂载状态
     */
    internal var mUsbAttached = false

    /**
     * Keeps the handle array from the most recent retrieveHistoryObjectHandles result; the same
     * array is also passed to the listeners.
     */
    private var objectHandles: IntArray? = null

    /**
     * Set from the device info each time onCameraStarted runs.
     */
    private var curCameraSerialNumber: String? = null

    /**
     * 正在传输的原图写入偏移（ObjectId,已写入长度）
     */
    private val activeImageTransferOffsets = ConcurrentHashMap<String, Int>()

    /**
     * Registered in onInit and unregistered in onTerminate, so those two calls must come in pairs.
     */
    private val mUsbMonitorReceiver = UsbMonitorReceiver()

    /**
     * 相机错误事件
     */
    internal var mCameraErrorCameraInfoEvent: CameraErrorCameraInfoEvent? = null

    /**
     * Per-key map of object lists.
     */
    private val historyObjectListMap = mutableMapOf<String, MutableList<CameraObject>>()
    /**
     * Counts repeated duplicate checks for the history list. It is reset to 0 before the first
     * check and capped by syncCheckBatchDuplicates at two retries.
     */
    private var cachedHistoryCheckRetry = 0
    /**
     * Holds every object read from the camera's history. Writes and lookups lock on the
     * SnapshotBaseCameraOperatorImpl class object, so the history listener, the import and
     * findCameraObject do not interleave.
     */
    private val cachedHistoryList = CopyOnWriteArrayList<CameraObject>()
    /**
     * Holds duplicate-check results, matched to objects by comparing imageName with the object's
     * fileName. It is cleared before each history retrieval and whenever camera or app data is
     * cleared.
     */
    internal var cachedHistoryCheckList = CopyOnWriteArrayList<ImageStatusData>()

    /**
     * The camera polls this flag through RetrieveHistoryListListener.isStopRetrieve, so setting it
     * to true ends a running history read.
     */
    private val isRetrieveHistoryHasStopped= AtomicBoolean(false)

    /**
     * Serves as a template: stop, error and USB-error paths copy it with another serverState, so
     * the device info from the last start goes out with them.
     */
    internal var mStartedResponse: ConnectResponse = ConnectResponse(
        serverState = 10000
    )

    /**
     * Allows the clock-difference tip to be posted only once per instance; onImageInfoRetrieved
     * clears it after the first post.
     */
    private var mTimeTips = true


    /**
     * The base class is set up first; then this object is registered as the camera listener, so
     * camera start and stop callbacks reach it before the service initializes.
     */
    override fun startWork(albumConfigJson: String?, ftpConfig: FTPConfig?) {
        super.startWork(albumConfigJson, ftpConfig)
        mPtpService.setCameraListener(this)
        mPtpService.initialize(context, null)
    }

    /**
     * Replays the current camera state to a newly registered listener, so a listener that joins
     * late still gets a started, error or stopped call. If there is no camera yet, it gets
     * nothing.
     */
    override fun registerCameraListener(listener: CameraListener) {
        super.registerCameraListener(listener)
        val nonNullCamera = mCamera ?: return
        when (nonNullCamera.state) {
            // Builds the started response again from the live camera instead of using
            // mStartedResponse, then posts the connection log event again.
            PtpCamera.State.Active -> {
                listener.onCameraStarted(
                    ConnectResponse(
                        serverState = 10001,
                        deviceInfo = ConnectResponse.DeviceInfo(
                            nonNullCamera.deviceInfo.model,
                            nonNullCamera.deviceInfo.manufacture,
                            nonNullCamera.deviceInfo.deviceVersion,
                            nonNullCamera.vendorId
                        ),
                        isMTPMode = nonNullCamera.isMTPMode
                    )
                )
                postConnectEvent(nonNullCamera)
            }

            PtpCamera.State.Error -> {
                listener.onCameraError(mStartedResponse.copy(serverState = 10004))
            }


            else -> {
                // Any state other than Active or Error is reported as stopped, with the same
                // serverState that the error branch uses.
                listener.onCameraStopped(mStartedResponse.copy(serverState = 10004))
            }
        }
    }

    /**
     * Stores a snapshot of the camera's device info in mCameraErrorCameraInfoEvent before posting.
     * reportDamagedImage later attaches that snapshot as the device of its damage events.
     */
    fun postConnectEvent(camera: Camera){
        mCameraErrorCameraInfoEvent = CameraErrorCameraInfoEvent(
            standard_version = camera.deviceInfo.standardVersion.toString(),
            vendor_extension_id = camera.deviceInfo.vendorExtensionId.toString(),
            vendor_extension_version = camera.deviceInfo.vendorExtensionVersion.toString(),
            vendor_extension_desc = camera.deviceInfo.vendorExtensionDesc.toString(),
            functional_mode = camera.deviceInfo.functionalMode.toString(),
            operations_supported = camera.deviceInfo.OperationsSupportedToString(),
            events_supported = camera.deviceInfo.EventsSupportedToString(),
            device_properties_supported = camera.deviceInfo.DevicePropertiesSupportedToString(),
            manufacturer = camera.deviceInfo.manufacture.toString(),
            model = camera.deviceInfo.model.toString(),
            device_version = camera.deviceInfo.deviceVersion.toString(),
            serial_number = camera.deviceInfo.serialNumber.toString()
        )
        EventBus.getDefault().post(CameraLogEvent(
            name = "PTP_CONNECTION_SUCCESS",
            device = mCameraErrorCameraInfoEvent
        ))
    }

    /**
     * Asks the camera only for object handles in the given storage and format, at NORMAL priority.
     * The storage callbacks are left empty, and only the handle callback is used.
     */
    override fun retrieveHistoryObjectHandles(storageId: Int, objectFormat: Int) {
        val listener = object : Camera.StorageInfoListener {
            override fun onStorageFound(storageId: Int, description: String) {
            }

            override fun onImageHandlesRetrieved(handles: IntArray) {
                objectHandles = handles
                notifyAllListeners(ImageHandlesRetrievedCall(handles))
            }

            override fun onAllStoragesFound(storageInfoList: List<StorageInfo>) {
            }
        }
        mCamera?.retrieveImageHandles(listener, storageId, objectFormat, TaskPriorityLevel.NORMAL)
    }

    /**
     * 查询历史照片
     */
    override fun retrieveHistoryObjectList(storageId: Int, objectFormat: Int) {
        isRetrieveHistoryHasStopped.set(false)
        // Uses the same class-object lock as the history listener and importHistoryObjectList, so
        // clearing cannot interleave with their list access.
        synchronized(SnapshotBaseCameraOperatorImpl::class.java) {
            cachedHistoryList.clear()
            cachedHistoryCheckList.clear()
        }
        // A fresh listener is created for each run, so its batch buffer and total count start
        // empty and at zero.
        mCamera?.retrieveObjectInfoList(
            RetrieveHistoryListListener(),
            storageId,
            objectFormat,
            TaskPriorityLevel.HIGH
        )
    }

    /**
     * Only sets the flag. The retrieval ends when the camera next calls isStopRetrieve.
     */
    override fun stopRetrieveHistoryObjectList() {
        isRetrieveHistoryHasStopped.set( true)
    }

    /**
     * Only additions start a retrieval. Ids removed from the pending-upload list are ignored here.
     */
    override fun onPendingUploadListChanged(changedIdList: List<String>, isAdd: Boolean) {
        if (isAdd) {
            changedIdList.forEach {
                retrieveObject(it)
            }
        }
    }

    /**
     * Fetches or reuses the original for one object. If no camera is active it returns without
     * notifying anyone.
     */
    override fun retrieveObject(objectId: String) {
        if (mCamera?.isActive != true) return
        val targetObject = findCameraObject(objectId)
        // An unknown id is still reported to listeners as retrieved, so a caller waiting on that
        // id is not left hanging.
        if (targetObject == null) {
            notifyAllListeners(ObjectRetrievedCall(objectId))
            return
        }

        // The object is marked as reading before any branch below, so every path that follows
        // starts from that state.
        updateObjectList {
            MarkObjectReadingAction(targetObject)()
        }

        val ptpObject = targetObject.ptpObject!!
        val objectHandle = ptpObject.objectHandle

        // When the camera reports isSonyCamera and the handle equals -16383, the object is removed
        // from the list and a second-call notice is sent instead of a transfer.
        if (mCamera!!.isSonyCamera && objectHandle == -16383) {
            LogUtils.e(
                TAG,
                "PTP-->索尼相机拿不到真是句柄"
            )
            updateObjectList {
                removeObjectList(listOf(targetObject))
            }
            notifyAllListeners(ObjectRetrievedSecondCall(objectId))
            return
        }

        val fileName = targetObject.fileName
        // If there is no file name yet, the object info has not been read, so the image info is
        // requested first. Its callback, onImageInfoRetrieved, then asks for the original.
        if (fileName.isNullOrEmpty()) {
            mCamera?.retrieveImageInfo(
                this, objectId,
                objectHandle, TaskPriorityLevel.HIGH
            )
        } else {
            val originalFilePath = getOriginalFilePath(mDefaultAlbumId, targetObject.getCacheFileName())
            // A cached original that passes validation skips the USB transfer. The object is
            // updated from the file, queued for upload, and listeners receive the cached path
            // right away.
            if (canUseCachedImage(targetObject, originalFilePath)) {
                updateObjectList {
                    NeedGetImageAction(targetObject, this@SnapshotPtpCameraOperatorImpl, originalFilePath)()
                }
                removePendingUpload(targetObject.id) {
                    enqueueUploadTask(targetObject)
                }
                notifyAllListeners { it.onObjectRetrieved(objectId, originalFilePath) }
                return
            }
            // Otherwise the whole original is requested at HIGH priority, using the object's size
            // as the expected length. Chunks arrive in onImageRetrieved.
            mCamera?.retrieveImage(
                this,
                objectId,
                objectHandle,
                targetObject.size.toInt(), TaskPriorityLevel.HIGH
            )
        }
    }
    /**
     * Clears the history caches along with the base class data; files on disk are not deleted
     * here.
     */
    override fun clearCameraData() {
        super.clearCameraData()
        cachedHistoryList.clear()
        cachedHistoryCheckList.clear()
    }

    /**
     * Takes the separator-joined ids and adds the matching history objects to the working list.
     * The work runs in a scheduled update, off the caller's path.
     */
    override fun importHistoryObjectList(objectIds: String) {
        objectIds?.split(objectIdSplitSeparator)?.let { ids ->
            scheduleUpdate {
                val list = ArrayList<CameraObject>()
                synchronized(SnapshotBaseCameraOperatorImpl::class.java){
                    // Ids that are not in cachedHistoryList are skipped, so only cached history
                    // objects are imported. The lookups run under the shared history lock.
                    for (id in ids) {
                        cachedHistoryList.find { it.id == id }?.let {
                            list.add(it)
                        }
                    }
                }
                if (list.isNotEmpty()) {
                    // Objects are added in one list update, and the cached-objects import action
                    // runs in a second update after that.
                    updateObjectList {
                        list.forEach { addObject(it) }
                    }
                    updateObjectList {
                        ImportCachedObjectsAction(list, this@SnapshotPtpCameraOperatorImpl)()
                    }
                }
            }
        }
    }

    /**
     * Searches the base list first and then the history cache, so callbacks for history objects
     * that were never imported still find their object.
     */
    override fun findCameraObject(id: String?): CameraObject? {
        return super.findCameraObject(id)
            ?: synchronized(SnapshotBaseCameraOperatorImpl::class.java){
                cachedHistoryList.find { it.id == id }
            }
    }

    /**
     * Listeners are told about the new base info after the base class has read it from the file.
     */
    override fun updateObjectBaseInfoFromFile(targetObject: CameraObject, originalFilePath: String) {
        super.updateObjectBaseInfoFromFile(targetObject, originalFilePath)
        notifyAllListeners(UpdateObjectBaseInfoNotifyListener(targetObject))
    }

    /**
     * The service is initialized again for the newly attached device before listeners hear about
     * the attach.
     */
    private fun onUSBAttached() {
        mPtpService.initialize(context, null)
        notifyAllListeners { it.onUSBAttached() }
        mUsbAttached = true
    }

    /**
     * The flag is cleared first, the service is shut down hard, and the stop path runs as if the
     * camera had stopped; listeners hear about the detach last.
     */
    private fun onUSBDetached() {
        mUsbAttached = false
        mPtpService.shutdownHard()
        onCameraStopped(mCamera)
        notifyAllListeners {
            it.onUSBDetached()
        }
    }

    /**
     * The receiver is registered before the PTP service singleton is fetched; everything that uses
     * mPtpService depends on this assignment.
     */
    override fun onInit() {
        registerUsbReceiver()
        mPtpService = PtpService.Singleton.getInstance(context)
    }

    /**
     * Stops any history read first, then shuts the service down and unregisters the receiver, the
     * reverse of onInit.
     */
    override fun onTerminate() {
        stopRetrieveHistoryObjectList()
        mPtpService.shutdown()
        unregisterUsbReceiver()
    }

    /**
     * Answers by id alone, so any object whose id is in the history cache counts, whatever its
     * other fields.
     */
    override fun isHistoryCamera(cameraObject: CameraObject): Boolean {
        return cachedHistoryList.any {
            it.id == cameraObject.id
        }
    }

    /**
     * Deletes the saved object list and history list files as well as clearing the caches, then
     * clears the base data.
     */
    override fun clearData() {
        cachedHistoryList.clear()
        cachedHistoryCheckList.clear()
        FileUtils.delete(objectListFilePath)
        FileUtils.delete(historyObjectListFilePath)
        super.clearData()
    }

    private fun registerUsbReceiver() {
        val intentFilter = IntentFilter()
        // These are the platform's standard USB attach and detach broadcast actions.
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED") // 插入
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED") // 拔出
        context.registerReceiver(mUsbMonitorReceiver, intentFilter)
    }

    private fun unregisterUsbReceiver() {
        context.unregisterReceiver(mUsbMonitorReceiver)
    }

    /**
     * Precondition: camera is a PtpCamera. A failed cast leaves mCamera null, and the !! reads
     * below would then throw.
     */
    override fun onCameraStarted(camera: Camera?) {
        mCamera = camera as? PtpCamera
        curCameraSerialNumber = mCamera?.deviceInfo?.serialNumber
        // mStartedResponse is rebuilt, and the connect event posted, once per camera start.
        mStartedResponse = ConnectResponse(
            serverState = 10001,
            deviceInfo = ConnectResponse.DeviceInfo(
                mCamera!!.deviceInfo.model,
                mCamera!!.deviceInfo.manufacture,
                mCamera!!.deviceInfo.deviceVersion, mCamera!!.vendorId
            ),
            isMTPMode = mCamera!!.isMTPMode
        )
        LogUtils.i(TAG,"PTP--->onCameraStarted:",mStartedResponse.deviceInfo.toString())
        notifyAllListeners {
            it.onCameraStarted(mStartedResponse)
        }
        postConnectEvent(mCamera!!)
    }

    /**
     * Stops the history read and drops invalid objects before listeners are told, and the stopped
     * response reuses the last start's device info.
     */
    override fun onCameraStopped(camera: Camera?) {
        clearOnCameraStopped()
        stopRetrieveHistoryObjectList()
        clearInvalidObjects()
        notifyAllListeners {
            it.onCameraStopped(mStartedResponse.copy(serverState = 10004))
        }
    }

    /**
     * Clears the same state as a stop, but reports through OnErrorAction with the message (empty
     * if null) and the failed command.
     */
    override fun onError(message: String?, command: Command?) {
        clearOnCameraStopped()
        stopRetrieveHistoryObjectList()
        clearInvalidObjects()
        notifyAllListeners(OnErrorAction(message ?: "", this, command))
    }


    /**
     * A USB error is reported to listeners as a stop with its own serverState, and the message is
     * posted as a permission event.
     */
    override fun onUSBError(message: String?) {
        notifyAllListeners {
            it.onCameraStopped(mStartedResponse.copy(serverState = 10010))
        }
        val event =  CameraPermissionEvent(camera_permission_description = message?:"")
        EventBus.getDefault().post(event)
    }

    /**
     * Adds a new capture in INFO_READING state, then requests its info at MIDDLE priority, below
     * the HIGH used for explicit retrievals. The reply arrives in onImageInfoRetrieved.
     */
    override fun onObjectAdded(objectId: String, handle: Int, format: Int, objectInfo: ObjectInfo?) {
        updateObjectList {
            addObject(
                CameraObject(
                    id = objectId, ptpObject = PtpObject(
                        format = format,
                        objectHandle = handle
                    ), status = Status.INFO_READING
                )
            )
        }
        mCamera!!.retrieveImageInfo(
            this, objectId,
            handle, objectInfo, TaskPriorityLevel.MIDDLE
        )
    }

    /**
     * Acts only on objects that have PTP data and are not yet rated. The rate-and-enqueue action
     * then runs inside a list update.
     */
    override fun onObjectContentChanged(handle: Int) {
        findCameraObject(handle)?.let {cameraObject ->
            if (cameraObject.ptpObject != null && !cameraObject.ptpObject!!.isRated) {
                updateObjectList {
                    RateAndEnqueueAction(cameraObject, this@SnapshotPtpCameraOperatorImpl)()
                }
            }
        }
    }

    /**
     * The camera asks this before a transfer. It returns false only for a known object whose
     * cached original passes validation, after updating that object from the file; unknown ids
     * return true.
     */
    override fun needGetImage(objectId: String?, objectHandle: Int): Boolean {
        findCameraObject(objectId)?.let { cameraObject ->
            val originalFilePath = getOriginalFilePath(mDefaultAlbumId, cameraObject.getCacheFileName())
            if (canUseCachedImage(cameraObject, originalFilePath)) {
                updateObjectList {
                    NeedGetImageAction(cameraObject, this@SnapshotPtpCameraOperatorImpl, originalFilePath)()
                }
                return false
            }
        }
        return true
    }

    /**
     * Called once per received chunk. transmittedLength is the running total including this chunk;
     * for example, 10000 bytes in 4000-byte chunks arrive as 4000, 8000 and 10000.
     */
    override fun onImageRetrieved(
        objectId: String,
        objectHandle: Int,
        totalLength: Int,
        transmittedLength: Int,
        imageChunk: ByteArray?
    ) {
        val targetObject = findCameraObject(objectId) ?: return
        val originalFilePath = getOriginalFilePath(mDefaultAlbumId, targetObject.getCacheFileName())
        val cacheFileTempPath = targetObject.getCacheFileTempPath(originalFilePath)
        try {
            // Switches the status to OBJECT_READING on the first chunk, so later chunks skip the
            // list update.
            if (targetObject.status != Status.OBJECT_READING) {
                updateObjectList {
                    targetObject.status = Status.OBJECT_READING
                }
            }
            if (imageChunk == null) throw Exception("imageChunk is null")
            writeImageChunk(targetObject.id, cacheFileTempPath, totalLength, transmittedLength, imageChunk)
            // The last chunk commits the temp file to the original path and reads base info from
            // it. A duplicate-check result, if any, decides the status; otherwise the status
            // becomes waiting for upload, unless the object is already uploading.
            if (totalLength == transmittedLength) {
                LogUtils.i("PTP--->接受完原图数据onImageRetrieved tempPath：$cacheFileTempPath")
                commitImageFile(targetObject, cacheFileTempPath, originalFilePath, totalLength)
                updateObjectList {
                    updateObjectBaseInfoFromFile(targetObject, originalFilePath)

                    //检查重复状态并处理，非重复状态，状态全部置为“待上传”
                    cachedHistoryCheckList.find { it.imageName == targetObject.fileName }
                        ?.let { check ->
                            syncImageStatus(targetObject, check)
                        } ?: run {
                        if (targetObject.status != Status.UPLOADING) {
                            targetObject.status = Status.WAITING_FOR_UPLOAD
                        }
                    }
                    removePendingUpload(targetObject.id) {
                        enqueueUploadTask(targetObject)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e("PTP--->接受原图数据异常 $e")
            // Failures on the last chunk come from commitImageFile and are labelled commit_failed;
            // all others are labelled transfer_failed. Either way the temp file and offset entry
            // are dropped and the object is marked read-failed, so the next transfer starts again
            // at offset 0.
            val stage = if (totalLength > 0 && totalLength == transmittedLength) {
                "commit_failed"
            } else {
                "transfer_failed"
            }
            reportDamagedImage(
                targetObject,
                stage,
                e,
                cacheFileTempPath,
                totalLength.toLong().takeIf { it > 0 },
                File(cacheFileTempPath).takeIf { it.exists() }?.length(),
                totalLength,
                transmittedLength
            )
            FileUtils.delete(cacheFileTempPath)
            activeImageTransferOffsets.remove(targetObject.id)
            updateObjectList {
                MarkObjectReadFailedAction(targetObject)()
            }
        }
    }

    /**
     * Returns true only for an existing file that matches the object's size. A file that fails is
     * reported as cache_invalid and deleted, so the next attempt downloads again instead of
     * reusing it.
     */
    internal fun canUseCachedImage(cameraObject: CameraObject, filePath: String?): Boolean {
        if (filePath.isNullOrEmpty() || !FileUtils.isFileExists(filePath)) return false
        return try {
            validateCameraImageFile(cameraObject, filePath, cameraObject.size)
            true
        } catch (e: Exception) {
            reportDamagedImage(cameraObject, "cache_invalid", e, filePath, cameraObject.size)
            FileUtils.delete(filePath)
            false
        }
    }

    /**
     * Writes one chunk at offset transmittedLength minus chunk size and checks that offset against
     * the end of the previous chunk. With chunks of 4000, 4000 and 2000 for a total of 10000, the
     * offsets are 0, 4000 and 8000, and the stored value moves to 4000, 8000 and 10000.
     */
    private fun writeImageChunk(
        objectId: String,
        tempPath: String,
        totalLength: Int,
        transmittedLength: Int,
        imageChunk: ByteArray
    ) {
        // Rejects zero or negative lengths and running totals larger than the total, before any
        // file access.
        if (totalLength <= 0 || transmittedLength <= 0 || transmittedLength > totalLength) {
            throw IllegalStateException(
                "invalid image transfer length, totalLength:$totalLength, transmittedLength:$transmittedLength"
            )
        }

        val offset = transmittedLength - imageChunk.size
        if (offset < 0) {
            throw IllegalStateException(
                "invalid image chunk offset, transmittedLength:$transmittedLength, chunkSize:${imageChunk.size}"
            )
        }

        val tempFile = File(tempPath)
        FileUtils.createOrExistsDir(tempFile.parent)

        // Offset 0 marks a new transfer: any old temp file is deleted and tracking restarts, so a
        // restarted download never appends to stale bytes.
        if (offset == 0) {
            FileUtils.delete(tempPath)
            activeImageTransferOffsets[objectId] = 0
            LogUtils.i(
                TAG,
                "PTP--->开始接收原图 objectId:$objectId, totalLength:$totalLength, tempPath:$tempPath"
            )
        }

        // A chunk at a non-zero offset with no tracking entry means the first chunk was lost or
        // tracking was reset after a failure, so the transfer is rejected.
        val expectedOffset = activeImageTransferOffsets[objectId]
            ?: throw IllegalStateException("image transfer missing first chunk, objectId:$objectId")

        if (offset != expectedOffset) {
            throw IllegalStateException(
                "image transfer offset mismatch, objectId:$objectId, expected:$expectedOffset, actual:$offset"
            )
        }

        // Seeks before writing, so each chunk lands at its computed offset.
        RandomAccessFile(tempFile, "rw").use { randomAccessFile ->
            randomAccessFile.seek(offset.toLong())
            randomAccessFile.write(imageChunk)
        }

        activeImageTransferOffsets[objectId] = transmittedLength

        if (transmittedLength == totalLength) {
            LogUtils.i(
                TAG,
                "PTP--->原图分片写入完成 objectId:$objectId, totalLength:$totalLength, tempSize:${tempFile.length()}, tempPath:$tempPath"
            )
        }
    }

    /**
     * The temp file is validated against totalLength, any old original is deleted, the temp file
     * is renamed into place, and the result is validated again. Errors propagate to
     * onImageRetrieved.
     */
    private fun commitImageFile(
        cameraObject: CameraObject,
        tempPath: String,
        originalFilePath: String,
        totalLength: Int
    ) {
        try {
            val expectedSize = totalLength.toLong()
            val tempFile = validateCameraImageFile(cameraObject, tempPath, expectedSize)
            var committed = false
            FileUtils.delete(originalFilePath)
            try {
                if (!tempFile.renameTo(File(originalFilePath))) {
                    throw IllegalStateException(
                        "rename image temp failed, tempPath:$tempPath, originalFilePath:$originalFilePath"
                    )
                }
                val cacheFile = validateCameraImageFile(cameraObject, originalFilePath, expectedSize)
                LogUtils.i(
                    TAG,
                    "PTP--->原图校验通过并写入缓存 objectId:${cameraObject.id}, expectedSize:$expectedSize, actualSize:${cacheFile.length()}, path:$originalFilePath"
                )
                committed = true
            } finally {
                // If the rename or the second check fails, the partly committed original is
                // deleted, so an unverified file never stays at the cache path.
                if (!committed) {
                    FileUtils.delete(originalFilePath)
                }
            }
        } finally {
            // The offset entry is removed whether the commit succeeded or not, so a later transfer
            // of the same id must start from offset 0.
            activeImageTransferOffsets.remove(cameraObject.id)
        }
    }

    /**
     * Returns the file only if it exists, is a regular file and is not empty. When expectedSize is
     * positive, the file length and a positive object size must both equal it; an expectedSize of
     * 0 skips both size checks.
     */
    private fun validateCameraImageFile(
        cameraObject: CameraObject,
        filePath: String,
        expectedSize: Long
    ): File {
        val file = File(filePath)
        if (!file.exists() || !file.isFile) {
            throw IllegalStateException("camera image file missing, path:$filePath")
        }

        val actualSize = file.length()
        if (actualSize <= 0) {
            throw IllegalStateException("camera image file empty, path:$filePath")
        }

        if (expectedSize > 0 && actualSize != expectedSize) {
            throw IllegalStateException(
                "camera image file size mismatch, path:$filePath, expected:$expectedSize, actual:$actualSize"
            )
        }

        if (cameraObject.size > 0 && expectedSize > 0 && cameraObject.size != expectedSize) {
            throw IllegalStateException(
                "camera image object size mismatch, objectId:${cameraObject.id}, objectSize:${cameraObject.size}, expected:$expectedSize"
            )
        }

        return file
    }

    /**
     * Logs one detail line and posts a damage event that carries the device snapshot from
     * postConnectEvent along with the object's handle, lengths and image fields. Arguments left
     * null appear as null in the text.
     */
    private fun reportDamagedImage(
        cameraObject: CameraObject,
        stage: String,
        error: Throwable,
        filePath: String,
        expectedSize: Long? = null,
        actualSize: Long? = null,
        totalLength: Int? = null,
        transmittedLength: Int? = null
    ) {
        val ptpObject = cameraObject.ptpObject
        val detail = "stage:$stage, objectId:${cameraObject.id}, handle:${ptpObject?.objectHandle}, fileName:${cameraObject.fileName}, expectedSize:$expectedSize, actualSize:$actualSize, totalLength:$totalLength, transmittedLength:$transmittedLength, path:$filePath, error:${error.message}"
        LogUtils.e(TAG, "PTP--->相机图片破损或传输异常 $detail", error)
        EventBus.getDefault().post(
            CameraLogEvent(
                name = "CAMERA_IMAGE_DAMAGED_ERROR",
                device = this.mCameraErrorCameraInfoEvent,
                errorPhp = CameraErrorPTPEvent(
                    operation_Name = "PTP_IMAGE_TRANSFER",
                    parameter_1 = ptpObject?.objectHandle?.toString(),
                    parameter_2 = totalLength?.toString(),
                    parameter_3 = transmittedLength?.toString(),
                    ptp_response_description = expectedSize?.toString(),
                    error_description = error.message
                ),
                imageError = CameraErrorUploadEvent(
                    error_description = detail,
                    cameraInfo = cameraObject.toString()
                ),
                imageInfo = CameraErrorImageInfoEvent(
                    image_id = cameraObject.id,
                    object_format = cameraObject.getObjectFormatType().toString(),
                    object_compressed_size = cameraObject.size.toString(),
                    image_pix_width = cameraObject.width.toString(),
                    image_pix_height = cameraObject.height.toString(),
                    file_name = cameraObject.fileName,
                    capture_date = cameraObject.captureTime.toString()
                )
            )
        )
    }

    override fun onCapturedPictureReceived(
        objectId: String?,
        objectHandle: Int,
        filename: String?,
        thumbnail: Bitmap?,
        bitmap: Bitmap?
    ) {

    }

    /**
     * Both actions call back into the outer operator. An attach also posts a USB log event built
     * from the device's manufacturer, product name and version.
     */
    inner class UsbMonitorReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            val action = intent.action ?: return
            when (action) {
                "android.hardware.usb.action.USB_DEVICE_ATTACHED" -> {
                    // A missing device only changes the log line. The attach still runs, and the
                    // log event's fields are null except serial_number, which becomes the text
                    // "null".
                    val usbDevice = intent.getParcelableExtra<UsbDevice?>("device")
                    if (usbDevice == null) {
                        LogUtils.i(TAG,"PTP--->插入USB：获取device 失败")
                    } else {
                        LogUtils.i(TAG,"PTP--->插入USB ,device:$usbDevice")
                    }
                    this@SnapshotPtpCameraOperatorImpl.onUSBAttached()
                    EventBus.getDefault().post(CameraLogEvent(
                        "USB_CONNECTION_SUCCESS",
                        CameraErrorCameraInfoEvent(
                            manufacturer = usbDevice?.manufacturerName,
                            model = usbDevice?.productName,
                            device_version = usbDevice?.version,
                            serial_number = usbDevice?.vendorId.toString()
                        )
                    ))
                }

                "android.hardware.usb.action.USB_DEVICE_DETACHED" -> {
                    LogUtils.i(TAG,"PTP--->拔出USB")
                    this@SnapshotPtpCameraOperatorImpl.onUSBDetached()
                }
            }
        }
    }

    private fun clearOnCameraStopped(){
    }

    override fun onPropertyChanged(property: Int, value: Int) {
    }

    override fun onNoCameraFound() {
    }


    /**
     * A thumbnail is requested only when no thumbnail file exists yet for the object's cache file
     * name in the default album.
     */
    override fun needGetThumb(objectInfo: ObjectInfo): Boolean {
        return !FileUtils.isFileExists(getThumbFilePath(mDefaultAlbumId, objectInfo.cacheFileName))
    }

    /**
     * Handles info replies for live captures and for explicit retrievals. It fills base info and
     * the thumbnail, then either reuses a cached original that passes validation or requests the
     * original.
     */
    override fun onImageInfoRetrieved(ptpTaskParam: PtpTaskParam, thumbnailByte: ByteArray?) {
        val objectInfo = ptpTaskParam.objectInfo
        LogUtils.i(TAG,"PTP--->接受到缩略图数据 objectInfo:$objectInfo")
        val targetObject = findCameraObject(ptpTaskParam.objectId) ?: return
        updateObjectList {
            updateObjectBaseInfo(targetObject, ptpTaskParam, thumbnailByte)

            // The threshold is 24 × 3600 × 1000 = 86,400,000 ms, so a capture time more than 24
            // hours away from the device clock, in either direction, posts one tip per instance.
            if (mTimeTips && abs(System.currentTimeMillis() - targetObject.captureTime) > 24 *3600.toLong()*1000) {
                EventBus.getDefault().post(CameraTimeTipEvent())
                mTimeTips = false
            }
            val originalFilePath = getOriginalFilePath(mDefaultAlbumId, targetObject.getCacheFileName())
            if (canUseCachedImage(targetObject, originalFilePath)) {
                LogUtils.i(TAG,"PTP--->接受到缩略图数据 原图数据已存在:$originalFilePath")
                updateObjectBaseInfoFromFile(targetObject, originalFilePath)

                // Same status rule as on a finished transfer: a duplicate-check match decides the
                // status, and otherwise the status becomes waiting for upload unless the object is
                // already uploading.
                cachedHistoryCheckList.find { it.imageName == targetObject.fileName }
                    ?.let { check ->
                        syncImageStatus(targetObject, check)
                    } ?: run {
                    if (targetObject.status != Status.UPLOADING) {
                        targetObject.status = Status.WAITING_FOR_UPLOAD
                    }
                }
                removePendingUpload(targetObject.id) {
                    enqueueUploadTask(targetObject)
                }

            } else {
                LogUtils.i(TAG,"PTP--->接受到缩略图数据 原图数据不存在")
                // The original is requested with the info's compressed size as length and the same
                // priority as the info task, so a MIDDLE info request leads to a MIDDLE image
                // request.
                mCamera!!.retrieveImage(
                    this,
                    ptpTaskParam.objectId,
                    ptpTaskParam.objectHandle,
                    ptpTaskParam.objectInfo!!.objectCompressedSize.toInt(), ptpTaskParam.taskPriorityLevel
                )
            }
        }
    }

    /**
     * Collects history objects for one retrieval run and sends them on in batches of packageSize.
     * For 14 handles, imports run at 6, 12 and 14 objects, and the duplicate check then runs once
     * on the full list.
     */
    inner class RetrieveHistoryListListener: Camera.RetrieveObjectInfoListListener {

        private var totalCount = 0
        private val transmittingList = mutableListOf<CameraObject>()
        private val packageSize = 6

        init {
            LogUtils.i("PTP--->history", "初始化history listener")
        }

        override fun onImageInfoRetrieved(ptpTaskParam: PtpTaskParam, thumbnailByte: ByteArray?) {
            LogUtils.i(TAG,"PTP--->读取相机所有照片 objectId:${ptpTaskParam.objectId}")
            // The temporary object gets base info first, because the stable id below is built from
            // its cache file name.
            val cameraObject = CameraObject(id = ptpTaskParam.objectId!!)
            updateObjectBaseInfo(cameraObject, ptpTaskParam, thumbnailByte)

            // The id is the MD5 of cache file name plus the album id, so the same photo in the
            // same album gets the same id each time the history is read.
            val id = EncryptUtils.encryptMD5ToString(cameraObject.getCacheFileName() + "_" + mDefaultAlbumId)

            val resultCameraObject = cameraObject.copy(id)

            synchronized(SnapshotBaseCameraOperatorImpl::class.java) {
                cachedHistoryList.add(resultCameraObject)
            }
            transmittingList.add(resultCameraObject)

            // A batch is flushed when it is full or when the history cache reaches the handle
            // count, so the final partial batch is imported too.
            if (transmittingList.size == packageSize || cachedHistoryList.size == totalCount) {
                val list = transmittingList.joinToString(separator = ",") {
                    it.id }
                importHistoryObjectList(list)
                transmittingList.clear()
            }
            // Once every handle has produced an object, the retry counter is reset and the whole
            // history list goes to the duplicate check.
            if (cachedHistoryList.size == totalCount) {
                cachedHistoryCheckRetry = 0
                syncCheckBatchDuplicates(cachedHistoryList)
            }
        }

        /**
         * Info is requested for every handle, so totalCount can be reached.
         */
        override fun needGetObjectInfo(objectHandle: Int): Boolean {
            return true
        }

        override fun needGetThumb(objectInfo: ObjectInfo): Boolean {
            return !FileUtils.isFileExists(getThumbFilePath(mDefaultAlbumId, objectInfo.cacheFileName))
        }

        override fun onObjectInfoListRetrieved(objectInfoList: MutableList<ObjectInfo>?) {
        }

        /**
         * Sets the count that the batch and completion checks compare against, and passes the
         * handles to listeners.
         */
        override fun onObjectHandlesRetrieved(handles: IntArray) {
            totalCount = handles.size
            LogUtils.i("PTP--->history", totalCount)
            notifyAllListeners(ObjectHandlesRetrievedCall(handles))
        }

        override fun isStopRetrieve(): Boolean {
            return isRetrieveHistoryHasStopped.get()
        }
    }

    /**
     * Maps a check result to a status. A repeat count under 1 gives waiting for upload, and over 1
     * gives uploaded. Exactly 1 copies the encrypted id; visibleStatus 0 then gives HIDDEN and a
     * positive value gives SHOWN, and otherwise correctStatus 1 or 4 picks editing or selecting.
     * Any other value leaves the status unchanged.
     */
    fun syncImageStatus(cameraObject: CameraObject, check: ImageStatusData) {
        //若图片为“上传中”状态，不再修改该照片状态；若查重结果不成功，状态一直为“待上传”
        if (cameraObject.status == Status.UPLOADING) return
        if (check.repeatCounts < 1) {
            cameraObject.status = Status.WAITING_FOR_UPLOAD
        } else if (check.repeatCounts == 1) {
            check.encContentId?.let { cameraObject.encImgId = it }
            if (check.visibleStatus != null && check.visibleStatus!! > -1) {
                if (check.visibleStatus == 0) {
                    cameraObject.status = Status.HIDDEN
                } else {
                    cameraObject.status = Status.SHOWN
                }
                return
            }
            when (check.correctStatus) {
                1 -> {
                    cameraObject.status = Status.EDITING_PICTURE
                }

                4 -> {
                    cameraObject.status = Status.SELECTING_PICTURES
                }
            }
        } else {
            cameraObject.status = Status.UPLOADED
        }
    }

    /**
     * Runs under the instance lock and sends file names to the duplicate check, with an empty
     * string for each null name. An empty result is retried while the counter is below 2, so there
     * are at most three calls; the last result, even an empty one, is then applied in a list
     * update.
     */
    @Synchronized
    fun syncCheckBatchDuplicates(currentObject: List<CameraObject>) {
        checkBatchDuplicates(
            currentObject.map {
                it.fileName?: ""
            }
        ) { checkList ->
            if (checkList.isEmpty() && cachedHistoryCheckRetry < 2) {
                cachedHistoryCheckRetry += 1
                syncCheckBatchDuplicates(currentObject)
            } else {
                updateObjectList {
                    SyncCheckBatchDuplicatesTask(this, checkList, currentObject)()
                }
            }
        }
    }
}
