/*
 * Connects a USB PTP camera to the base operator's object list and to its listeners. onInit
 * registers a USB receiver and gets the PtpService; startWork makes this object the camera
 * listener and initializes the service, which later calls onCameraStarted. Each new shot flows
 * through onObjectAdded, then onImageInfoRetrieved for metadata, then onImageRetrieved, which
 * writes chunks to a temp file and marks the object WAITING_FOR_UPLOAD once complete. History
 * objects are streamed into cachedHistoryList by RetrieveHistoryListListener under a lock on the
 * BaseCameraOperatorImpl class object, and importHistoryObjectList copies chosen entries into the
 * main list. USB attach re-initializes the service, and detach shuts it down hard.
 */
package com.peltaria.picturelive.data.repo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.hardware.usb.UsbManager
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_ptp.Camera
import com.peltaria.lib_ptp.PtpCamera
import com.peltaria.lib_ptp.PtpService
import com.peltaria.lib_ptp.PtpTaskParam
import com.peltaria.lib_ptp.TaskPriorityLevel
import com.peltaria.lib_ptp.model.ObjectInfo
import com.peltaria.lib_ptp.model.StorageInfo
import com.peltaria.picturelive.data.bean.CameraObject
import com.peltaria.picturelive.data.bean.ConnectResponse
import com.peltaria.picturelive.data.bean.FTPConfig
import com.peltaria.picturelive.data.bean.PtpObject
import com.peltaria.picturelive.data.bean.Status
import com.peltaria.picturelive.utils.cacheFileName
import com.peltaria.picturelive.utils.constants.getOriginalFilePath
import com.peltaria.picturelive.utils.constants.getThumbFilePath
import com.peltaria.picturelive.utils.constants.historyObjectListFilePath
import com.peltaria.picturelive.utils.constants.objectListFilePath
import org.apache.ftpserver.ftplet.FtpException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class PtpCameraOperatorImpl(context: Context) : BaseCameraOperatorImpl(context), Camera.CameraListener,
    Camera.RetrieveImageListener, Camera.RetrieveImageInfoListener {

    /**
     * Kept in a field so that onTerminate can unregister the same instance that onInit registered.
     */
    private val mUsbMonitorReceiver: BroadcastReceiver = UsbMonitorReceiver()

    /**
     * Assigned in onInit; startWork, the USB handlers and onTerminate all need onInit to have run
     * first, or Kotlin throws on the uninitialized property.
     */
    private lateinit var mPtpService: PtpService
    /**
     * Stays null until onCameraStarted receives a PtpCamera; the safe cast leaves it null for any
     * other Camera type.
     */
    private var mCamera: PtpCamera? = null
    private var curCameraSerialNumber: String? = null

    /**
     * Set by the last retrieveHistoryObjectHandles call; importAllHistoryList does nothing while
     * this is null.
     */
    private var objectHandles: IntArray? = null

    private val historyObjectListMap = mutableMapOf<String, MutableList<CameraObject>>()
    /**
     * History objects that are known but not yet imported; the history paths and findCameraObject
     * read and write it only while locked on the BaseCameraOperatorImpl class object.
     */
    private val cachedHistoryList = mutableListOf<CameraObject>()
    /**
     * Polled through RetrieveHistoryListListener.isStopRetrieve, and reset to false at the start
     * of each history retrieval.
     */
    private var isRetrieveHistoryHasStopped = AtomicBoolean(false)

    /**
     * Holds code 10000 until a camera starts; stop and error callbacks send a copy with code
     * 10004, which keeps the last device info.
     */
    var mStartedResponse = ConnectResponse(10000)

    @Throws(FtpException::class)
    override fun startWork(albumConfigJson: String?, ftpConfig: FTPConfig?) {
        // The base call runs first so that the album config is in place before the service can
        // report a camera.
        super.startWork(albumConfigJson, ftpConfig)
        // The listener is attached before initialize so that a camera found during initialization
        // reaches onCameraStarted.
        mPtpService.setCameraListener(this)
        mPtpService.initialize(context, null)
    }

    /**
     * Replays the current camera state to a newly registered listener, so it need not wait for the
     * next event; with no camera nothing is replayed.
     */
    override fun registerCameraListener(listener: BaseCameraOperatorImpl.CameraListener) {
        super.registerCameraListener(listener)
        mCamera?.let { it ->
            when (it.state) {
                PtpCamera.State.Active -> {
                    // Built from the live camera rather than mStartedResponse, so the device info
                    // matches the connected device.
                    listener.onCameraStarted(
                        ConnectResponse(
                            10001,
                            deviceInfo = ConnectResponse.DeviceInfo(
                                model = it.deviceInfo.model,
                                manufacture = it.deviceInfo.manufacture,
                                version = it.deviceInfo.deviceVersion,
                                vendorId = it.vendorId
                            ),
                            isMTPMode = it.isMTPMode
                        )
                    )
                }
                PtpCamera.State.Error -> listener.onCameraError(mStartedResponse.copy(10004))
                else -> {
                    listener.onCameraStopped(mStartedResponse.copy(10004))
                }
            }
        }
    }

    /**
     * Only the handle list matters here; the storage callbacks are left empty, and the handles are
     * kept for importAllHistoryList.
     */
    override fun retrieveHistoryObjectHandles(storageId: Int, objectFormat: Int) {
        val listener = object : Camera.StorageInfoListener {
            override fun onImageHandlesRetrieved(handles: IntArray?) {
                objectHandles = handles
                notifyAllListeners { it.onObjectHandlesRetrieved(handles?.toList()) }
            }

            override fun onAllStoragesFound(storageInfos: List<StorageInfo>?) {}
            override fun onStorageFound(sid: Int, label: String?) {}
        }

        mCamera?.retrieveImageHandles(
            listener, storageId, objectFormat, TaskPriorityLevel.NORMAL
        )
    }

    override fun retrieveHistoryObjectList(storageId: Int, objectFormat: Int) {
        LogUtils.e("history", "start")
        isRetrieveHistoryHasStopped.set(false)
        synchronized (BaseCameraOperatorImpl::class.java) {
            // Clearing before the new request keeps objects from an earlier run out of the batches
            // and counts of this one.
            cachedHistoryList.clear()
        }
        // A fresh listener per call, so its totalCount and batch buffer start empty.
        mCamera?.retrieveObjectInfoList(
            RetrieveHistoryListListener(), storageId, objectFormat, TaskPriorityLevel.HIGH
        )
    }

    override fun stopRetrieveHistoryObjectList() {
        // Takes effect only when the library next polls isStopRetrieve; tasks already running are
        // not cancelled.
        isRetrieveHistoryHasStopped.set(true)
    }

    override fun onPendingUploadListChanged(changedIdList: List<String>, isAdd: Boolean) {
        // Removals from the pending list are ignored; each added id starts a retrieval.
        if (isAdd) {
            changedIdList.forEach { retrieveObject(it) }
        }
    }

    override fun retrieveObject(objectId: String) {

        // With no active camera the call returns without notifying anyone, unlike the unknown-id
        // case below, which reports a null path.
        if (mCamera?.isActive != true) return

        val targetObject = findCameraObject(objectId)

        if (targetObject == null) {
            notifyAllListeners { listener ->
                listener.onObjectRetrieved(objectId, null)
            }
            return
        }

        updateObjectList {
            targetObject.status = Status.WAITING_FOR_READ
        }

        // Assumes every object that findCameraObject returns has a ptpObject; otherwise this
        // throws.
        val objectHandle = targetObject.ptpObject!!.objectHandle

        // On a Sony camera this handle value is never requested; the object is marked failed and a
        // null path is reported straight away.
        if (mCamera!!.isSonyCamera && objectHandle == -16383) {
            updateObjectList {
                targetObject.status = Status.OBJECT_READ_FAILED
            }
            notifyAllListeners { listener ->
                listener.onObjectRetrieved(objectId, null)
            }
            return
        }
        val fileName = targetObject.fileName
        // An empty file name means the metadata has not been read yet, so the info is fetched
        // first and onImageInfoRetrieved then requests the image.
        if (fileName.isNullOrEmpty()) {
            mCamera?.retrieveImageInfo(
                this,
                objectId,
                objectHandle,
                TaskPriorityLevel.HIGH
            )
        } else {
            val filePath = getOriginalFilePath(
                mAlbumConfig.encAlbumId,
                targetObject.cacheFileName
            )
            // An original already in the cache is reported at once without a camera transfer.
            if (FileUtils.isFileExists(filePath)) {
                notifyAllListeners { listener ->
                    listener.onObjectRetrieved(objectId, filePath)
                }
            } else {
                mCamera?.retrieveImage(
                    this,
                    objectId,
                    objectHandle,
                    TaskPriorityLevel.HIGH
                )
            }
        }
    }

    override fun importHistoryObjectList(objectIds: String?) {
        // A null argument imports every known handle; otherwise the ids are split on
        // objectIdSplitSeparator and looked up in the history cache.
        val list = objectIds?.split(objectIdSplitSeparator)
        if (list == null) {
            importAllHistoryList()
        } else {
            scheduleUpdate {
                val list2 = mutableListOf<CameraObject>()
                synchronized (BaseCameraOperatorImpl::class.java) {
                    // Ids missing from the cache are skipped silently; for example, ids a, b, x
                    // with only a and b cached yield [a, b].
                    list.forEach { id ->
                        val o = cachedHistoryList.find { it.id == id }
                        o?.let { list2.add(it) }
                    }
                }

                if (list2.isNotEmpty()) {
                    updateObjectList {
                        // Added in reverse, so [a, b] enters the main list as [b, a], while the
                        // downloads below still run in order a then b.
                        addObjectList(list2.toList().reversed())
                    }

                    // Each imported object fetches its original at NORMAL priority, below the HIGH
                    // used by retrieveObject for pending uploads.
                    list2.forEach {
                        // 去获取原图
                        mCamera?.retrieveImage(
                            this@PtpCameraOperatorImpl,
                            it.id,
                            it.ptpObject!!.objectHandle,
                            TaskPriorityLevel.NORMAL
                        )
                    }
                }
            }
        }
    }

    private fun importAllHistoryList() {
        scheduleUpdate("ASYNC_TASK_KEY_IMPORT_ALL") {
            objectHandles?.let { handles ->
                val list = mutableListOf<CameraObject>()
                // Each handle gets a new random UUID as its id, not one derived from the handle.
                handles.forEach { handle ->
                    list.add(
                        CameraObject(
                            id = UUID.randomUUID().toString(),
                            ptpObject = PtpObject(objectHandle = handle),
                            status = Status.INFO_READING
                        )
                    )
                }

                // Objects enter the list as INFO_READING before any request is sent, so they show
                // up while their info is still loading.
                updateObjectList {
                    addObjectList(list.toList().reversed())
                }

                try {
                    // A null objectInfo is passed so the library reads it; the 50 ms pause between
                    // requests means 100 handles take at least 5 seconds to queue.
                    list.forEach { cameraObject ->
                        mCamera!!.retrieveImageInfo(
                            this,
                            cameraObject.id,
                            cameraObject.ptpObject!!.objectHandle,
                            null,
                            TaskPriorityLevel.NORMAL
                        )
                        Thread.sleep(50)
                    }
                } catch (e: InterruptedException) {
                    // After an interrupt, no further requests are queued, but the objects already
                    // added stay in the list as INFO_READING.
                    LogUtils.e("导入全部历史照片被中断")
                }

            }
        }
    }

    override fun findCameraObject(id: String?): CameraObject? {
        // The main list is searched first, then the history cache, so an imported object is found
        // in the main list.
        var result = super.findCameraObject(id)
        if (result == null) {
            synchronized (BaseCameraOperatorImpl::class.java) {
                result = cachedHistoryList.find { it.id == id }
            }
        }
        return result
    }

    override fun updateObjectBaseInfoFromFile(
        targetObject: CameraObject,
        originalFilePath: String
    ) {
        // After the base update, every caller, including cache hits and completed downloads,
        // reports the original path to listeners.
        super.updateObjectBaseInfoFromFile(targetObject, originalFilePath)
        notifyAllListeners {
            it.onObjectRetrieved(targetObject.id, targetObject.originalFilePath)
        }
    }

    private fun onUSBAttached() {
        // Re-initializing lets the service find the newly attached device, which can lead to
        // another onCameraStarted.
        mPtpService.initialize(context, null)
        notifyAllListeners { it.onUSBAttached() }
    }

    private fun onUSBDetached() {
        // The camera is reported stopped right after the hard shutdown, without waiting for a
        // callback from the service.
        mPtpService.shutdownHard()
        onCameraStopped(mCamera)
        notifyAllListeners {
            it.onUSBDetached()
        }
    }

    override fun onInit() {
        // The receiver is registered before the service is fetched, so an attach event right after
        // this call would use mPtpService before it is set.
        registerUsbReceiver()
        mPtpService = PtpService.Singleton.getInstance(context)
    }

    override fun onTerminate() {
        // History polling is stopped before the service shuts down, and the receiver is removed
        // last.
        stopRetrieveHistoryObjectList()
        mPtpService.shutdown()
        unregisterUsbReceiver()
    }

    override fun clearData() {
        cachedHistoryList.clear()
        // Both persisted list files are deleted before the base class clears its own data.
        FileUtils.delete(objectListFilePath)
        FileUtils.delete(historyObjectListFilePath)
        super.clearData()
    }

    private fun registerUsbReceiver() {
        val filter = IntentFilter()
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        context.registerReceiver(mUsbMonitorReceiver, filter)
    }

    private fun unregisterUsbReceiver() {
        context.unregisterReceiver(mUsbMonitorReceiver)
    }

    override fun onCameraStarted(camera: Camera?) {
        // If the camera is not a PtpCamera, mCamera becomes null and mStartedResponse keeps its
        // previous value.
        mCamera = camera as? PtpCamera
        curCameraSerialNumber = mCamera?.deviceInfo?.serialNumber

        // This is rebuilt once before the listener loop, so it is current even with no listeners.
        mCamera?.let { c ->
            mStartedResponse = ConnectResponse(
                10001,
                deviceInfo = ConnectResponse.DeviceInfo(
                    model = c.deviceInfo.model,
                    manufacture = c.deviceInfo.manufacture,
                    version = c.deviceInfo.deviceVersion,
                    vendorId = c.vendorId
                ),
                isMTPMode = c.isMTPMode
            )
        }
        notifyAllListeners {
            it.onCameraStarted(mStartedResponse)
        }
    }

    override fun onCameraStopped(camera: Camera?) {
        // Stopping runs the same cleanup as onError: history polling is halted and invalid objects
        // are cleared before listeners hear about it.
        clearOnCameraStopped()
        stopRetrieveHistoryObjectList()
        clearInvalidObjects()
        notifyAllListeners { it.onCameraStopped(mStartedResponse.copy(10004)) }
    }

    override fun onError(message: String?) {
        clearOnCameraStopped()
        stopRetrieveHistoryObjectList()
        clearInvalidObjects()
        notifyAllListeners {
            // The error message is sent as a log event before the error callback, once per
            // listener.
            it.onLogEvent(
                mutableMapOf(
                    "name" to "SAASCN_APP_LIVEPHOTO_PTP_Error",
                    "err_info" to message
                )
            )
            it.onCameraError(mStartedResponse.copy(10004))
        }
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
     * The object starts as INFO_READING; the info request passes on any objectInfo the library
     * already holds, at MIDDLE priority.
     */
    override fun onObjectAdded(
        objectId: String,
        handle: Int,
        format: Int,
        objectInfo: ObjectInfo?
    ) {
        updateObjectList {
            this.addObject(
                CameraObject(
                    id = objectId,
                    ptpObject = PtpObject(objectHandle = handle, type = format),
                    status = Status.INFO_READING
                )
            )
        }
        mCamera!!.retrieveImageInfo(
            this,
            objectId,
            handle,
            objectInfo,
            TaskPriorityLevel.MIDDLE
        )
    }

    override fun onPropertyChanged(property: Int, value: Int) {
    }

    /**
     * Only the first content change on an unrated object counts: it becomes rated and, in rate
     * mode, is queued for upload; later changes find isRated already true.
     */
    override fun onObjectContentChanged(handle: Int) {
        val cameraObject = findCameraObject(handle)
        cameraObject?.ptpObject?.let { ptpObject ->
            if (!ptpObject.isRated) {
                updateObjectList {
                    cameraObject.ptpObject!!.isRated = true
                    if (mAlbumConfig.isRateMode) {
                        enqueueUploadTask(cameraObject)
                    }
                }
            }
        }
    }

    //region RetrieveImageListener
    override fun needGetImage(objectId: String?, objectHandle: Int): Boolean {
        // An unknown id still allows the download, since there is no cached file to check against.
        val cameraObject = findCameraObject(objectId) ?: return true
        val filePath = getOriginalFilePath(
            mAlbumConfig.encAlbumId,
            cameraObject.cacheFileName
        )
        val b = FileUtils.isFileExists(filePath)
        // A cached original skips the transfer; the object goes straight to WAITING_FOR_UPLOAD
        // with info read from the file.
        if (b) {
            updateObjectList {
                cameraObject.status = Status.WAITING_FOR_UPLOAD
                updateObjectBaseInfoFromFile(cameraObject, filePath)
            }
            return false
        }
        return true
    }

    override fun onImageRetrieved(
        objectId: String,
        objectHandle: Int,
        totalLength: Int,
        transmittedLength: Int,
        imageChunk: ByteArray?
    ) {
        // Chunks for an object that cannot be found are dropped.
        findCameraObject(objectId)?.let { cameraObject ->
            val originalFilePath = getOriginalFilePath(
                mAlbumConfig.encAlbumId,
                cameraObject.cacheFileName
            )
            val cacheFileTempPath = cameraObject.getCacheFileTempPath(
                originalFilePath
            )
            try {
                // The status check means the list is updated only for the first chunk of each
                // transfer.
                if (cameraObject.status != Status.OBJECT_READING) {
                    updateObjectList {
                        cameraObject.status = Status.OBJECT_READING
                    }
                }
                // A null chunk is handled like a write failure, through the catch block below.
                if (imageChunk == null) throw Exception()
                // Chunks are appended to the temp file, so they must arrive in order for the file
                // to come out right.
                FileIOUtils.writeFileFromBytesByChannel(
                    cacheFileTempPath,
                    imageChunk,
                    true,
                    false
                )
                // For example, with totalLength 3000 and 1000-byte chunks, only the third chunk
                // makes the lengths equal; that renames the temp file in its directory to
                // cacheFileName and marks the object ready.
                if (totalLength == transmittedLength) {
                    FileUtils.rename(cacheFileTempPath, cameraObject.cacheFileName)
                    updateObjectList {
                        cameraObject.status = Status.WAITING_FOR_UPLOAD
                        updateObjectBaseInfoFromFile(cameraObject, originalFilePath)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // The partial temp file is deleted, so a later retry does not append to broken
                // data.
                FileUtils.delete(cacheFileTempPath)
                updateObjectList {
                    cameraObject.status = Status.OBJECT_READ_FAILED
                }
            }
        }
    }
    //endregion

    //region RetrieveImageInfoListener
    override fun needGetThumb(objectInfo: ObjectInfo): Boolean {
        val filePath = getThumbFilePath(
            mAlbumConfig.encAlbumId,
            objectInfo.cacheFileName
        )
        // A thumbnail is requested only when none is cached for this object.
        return !FileUtils.isFileExists(filePath)
    }

    override fun onImageInfoRetrieved(
        ptpTaskParam: PtpTaskParam,
        thumbnailByte: ByteArray?
    ) {
        LogUtils.i(ptpTaskParam.objectInfo?.toString())
        // Results for objects no longer found are ignored.
        findCameraObject(ptpTaskParam.objectId)?.let objectInfo@{ cameraObject ->
            updateObjectList {
                // Metadata is applied first, so cacheFileName is known before the cache path is
                // built.
                updateObjectBaseInfo(cameraObject, ptpTaskParam, thumbnailByte)
                val filePath = getOriginalFilePath(
                    mAlbumConfig.encAlbumId,
                    cameraObject.cacheFileName
                )
                if (FileUtils.isFileExists(filePath)) {
                    updateObjectBaseInfoFromFile(cameraObject, filePath)
                    cameraObject.status = Status.WAITING_FOR_UPLOAD
                } else {
                    // The image is requested at the same priority as the info task, so history
                    // imports, new shots and pending uploads keep NORMAL, MIDDLE and HIGH
                    // respectively.
                    mCamera!!.retrieveImage(
                        this,
                        ptpTaskParam.objectId,
                        ptpTaskParam.objectHandle,
                        ptpTaskParam.taskPriorityLevel
                    )
                }
            }
        }
    }
    //endregion

    private fun clearOnCameraStopped() {

    }

    override fun onNoCameraFound() {
    }

    inner class UsbMonitorReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            // Any other action is ignored.
            when (intent.action) {
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> onUSBAttached()
                UsbManager.ACTION_USB_DEVICE_DETACHED -> onUSBDetached()
            }
        }

    }

    inner class RetrieveHistoryListListener : Camera.RetrieveObjectInfoListListener {

        /**
         * Stays 0 until the handles arrive; objects are taken to arrive only after that.
         */
        private var totalCount = 0
        private val transmittingList = mutableListOf<CameraObject>()
        /**
         * Number of history objects sent to listeners in each batch.
         */
        private val packageSize = 15

        init {
            LogUtils.e("history","初始化history listener")
        }

        override fun needGetThumb(objectInfo: ObjectInfo): Boolean {
            val filePath = getThumbFilePath(
                mAlbumConfig.encAlbumId,
                objectInfo.cacheFileName
            )
            return !FileUtils.isFileExists(filePath)
        }

        override fun onObjectHandlesRetrieved(handles: IntArray) {
            LogUtils.e("history","handles")
            totalCount = handles.size
            notifyAllListeners { it.onObjectHandlesRetrieved(handles.toList()) }
        }

        override fun isStopRetrieve(): Boolean {
            return isRetrieveHistoryHasStopped.get()
        }

        override fun needGetObjectInfo(objectHandle: Int): Boolean {
            // Info is requested for every handle, since the history cache is rebuilt from it.
            return true
        }

        override fun onObjectInfoListRetrieved(objectInfoList: List<ObjectInfo>?) {
        }

        override fun onImageInfoRetrieved(
            ptpTaskParam: PtpTaskParam,
            thumbnailByte: ByteArray?
        ) {
            // The object id from the library is assumed to be non-null here; a null id throws.
            val cameraObject = CameraObject(ptpTaskParam.objectId!!)
            updateObjectBaseInfo(cameraObject, ptpTaskParam, thumbnailByte)

            synchronized (BaseCameraOperatorImpl::class.java) {
                // The same object goes into the shared cache, so it can be imported, and into the
                // local batch buffer.
                cachedHistoryList.add(cameraObject)
            }
            transmittingList.add(cameraObject)

            // Push the collected objects in batches, and once more when the whole history has arrived
            if (transmittingList.size == packageSize || cachedHistoryList.size == totalCount) {
                notifyObjectListChanged(transmittingList.toList(), true)
                transmittingList.clear()
            }

        }

    }

}
