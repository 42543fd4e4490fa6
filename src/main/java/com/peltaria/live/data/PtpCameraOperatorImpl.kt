/*
 * Drives one USB-connected camera through PtpService: it registers a receiver for USB attach and
 * detach broadcasts, initializes or shuts down the service, and turns camera callbacks into
 * updates of the base class's object list. For each new photo it reads the info and thumbnail
 * first, then, if no original is cached for the album, fetches the original in chunks and queues
 * an upload. History retrieval goes through RetrieveHistoryListListener, which fills
 * cachedHistoryList, imports it in batches of six, and finally runs a batch duplicate check whose
 * results in cachedHistoryCheckList set each photo's status through syncImageStatus. onInit must
 * run before startWork or any USB event, because it assigns mPtpService. cachedHistoryList is
 * shared with the listener and is mostly touched under a lock on the BaseCameraOperatorImpl class
 * object.
 */
package com.peltaria.live.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.constants.historyObjectListFilePath
import com.peltaria.lib_common.constants.objectListFilePath
import com.peltaria.lib_common.constants.getOriginalFilePath
import com.peltaria.lib_common.constants.getThumbFilePath
import com.peltaria.lib_common.event.CameraErrorCameraInfoEvent
import com.peltaria.lib_common.event.CameraLogEvent
import com.peltaria.lib_common.event.CameraPermissionEvent
import com.peltaria.lib_network.api.ImageStatusData
import com.peltaria.lib_network.model.Album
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
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * 基于[PtpService] 的相机操作，目前只支持一台相机
 * 包含监听USB设备、连接相机、接收缩略图、接收原图
 */
class PtpCameraOperatorImpl(context: Context) : BaseCameraOperatorImpl(context), Camera.CameraListener,
    Camera.RetrieveImageListener, Camera.RetrieveImageInfoListener {
    /**
     * Assigned only in onInit; startWork, onUSBAttached, onUSBDetached and onTerminate all
     * dereference it, so calling them before onInit throws UninitializedPropertyAccessException.
     */
    private lateinit var mPtpService: PtpService
    /**
     * Written only by the storage listener in retrieveHistoryObjectHandles, with the handles from
     * the most recent request.
     */
    private var objectHandles: IntArray? = null
    /**
     * Set by a safe cast in onCameraStarted, so a camera that is not a PtpCamera leaves it null.
     * Most calls use ?. and are skipped while it is null; onObjectAdded and onImageInfoRetrieved
     * use !! and require it to be set.
     */
    var mCamera: PtpCamera? = null
    private val mUsbMonitorReceiver = UsbMonitorReceiver()
    private val historyObjectListMap = mutableMapOf<String, MutableList<CameraObject>>()
    /**
     * Every photo read during history retrieval, keyed by the MD5-derived id built in
     * RetrieveHistoryListListener. It is copy-on-write, so unlocked reads such as isHistoryCamera
     * see a consistent snapshot while the listener appends.
     */
    private val cachedHistoryList = CopyOnWriteArrayList<CameraObject>()
    /**
     * Accumulates the results of syncCheckBatchDuplicates via addAll. Entries are matched to
     * photos by imageName == fileName whenever an original is found or finishes downloading.
     */
    var cachedHistoryCheckList = CopyOnWriteArrayList<ImageStatusData>()
    /**
     * Polled through isStopRetrieve by the history listener. retrieveHistoryObjectList resets it
     * to false; stop, camera stop, error and onTerminate set it to true.
     */
    private val isRetrieveHistoryHasStopped = AtomicBoolean(false)
    /**
     * Caps how many times an empty batch check is repeated. It is reset to 0 before each full
     * check, so the sequence 0→1→2 allows two extra queries, and the third empty result is applied
     * as is.
     */
    private var cachedHistoryCheckRetry = 0
    /**
     * The last connect response. onCameraStarted replaces it, and the stop, error and USB-error
     * paths send copies with only serverState changed, so the device info is kept.
     */
    var mStartedResponse = ConnectResponse(10000)
    var mUsbAttached = false
    /**
     * One-shot flag: the first thumbnail whose capture time is more than 24 hours from the current
     * clock posts CameraTimeTipEvent and clears this flag, so later photos post no tip for this
     * instance.
     */
    private var mTimeTips = true
    private var curCameraSerialNumber: String? = null // 当前连接的相机序列号
    /**
     * Filled by postConnectEvent with the last connected camera's device info.
     */
    var mCameraErrorCameraInfoEvent: CameraErrorCameraInfoEvent? = null


    /**
     * The camera listener is set before initialize, so any callback raised while the service
     * initializes already reaches this object.
     */
    override fun startWork(albumConfigJson: String?, ftpConfig: FTPConfig?, type: Album) {
        super.startWork(albumConfigJson, ftpConfig, type)
        mPtpService.setCameraListener(this)
        mPtpService.initialize(context, null)
    }


    /**
     * UI页面绑定时注册监听，并回调当前相机的连接状态
     */
    override fun registerCameraListener(listener: BaseCameraOperatorImpl.CameraListener) {
        // A newly bound listener is told the current state at once. Active builds a fresh response
        // with 10001 from deviceInfo and reposts the connect event. Error sends onCameraError. Any
        // other state sends onCameraStopped. With no camera, nothing is replayed.
        super.registerCameraListener(listener)
        val currentCamera = mCamera ?: return
        when (currentCamera.state) {
            PtpCamera.State.Active -> {
                listener.onCameraStarted(
                    ConnectResponse(
                        10001,
                        ConnectResponse.DeviceInfo(
                            currentCamera.deviceInfo.model,
                            currentCamera.deviceInfo.manufacture,
                            currentCamera.deviceInfo.deviceVersion,
                            currentCamera.vendorId
                        ),
                        null,
                        isMTPMode = currentCamera.isMTPMode
                    )
                )
                // This fires the connect log event again each time a listener registers while the
                // camera is active.
                postConnectEvent(currentCamera)
            }
            PtpCamera.State.Error -> {
                listener.onCameraError(mStartedResponse.copy(serverState = 10004))
            }
            else -> {
                listener.onCameraStopped(mStartedResponse.copy(serverState = 10004))
            }
        }
    }

    /**
     * Flattens deviceInfo into string fields, stores them in mCameraErrorCameraInfoEvent and posts
     * them as a PTP_CONNECTION_SUCCESS CameraLogEvent on the default EventBus.
     */
    fun  postConnectEvent(camera: Camera){
        var standardVersion = camera.deviceInfo.standardVersion.toString()
        var vendorExtensionId = camera.deviceInfo.vendorExtensionId.toString()
        var vendorExtensionVersion = camera.deviceInfo.vendorExtensionVersion.toString()
        var vendorExtensionDesc = camera.deviceInfo.vendorExtensionDesc.toString()
        var functionalMode = camera.deviceInfo.functionalMode.toString()
        var operationsSupported = camera.deviceInfo.OperationsSupportedToString()
        var events = camera.deviceInfo.EventsSupportedToString()
        var devicePropertiesSupported = camera.deviceInfo.DevicePropertiesSupportedToString()
        var manufacture = camera.deviceInfo.manufacture.toString()
        var model = camera.deviceInfo.model.toString()
        var deviceVersion = camera.deviceInfo.deviceVersion.toString()
        var serialNumber = camera.deviceInfo.serialNumber.toString()
        mCameraErrorCameraInfoEvent = CameraErrorCameraInfoEvent(
            standard_version = standardVersion,
            vendor_extension_id = vendorExtensionId,
            vendor_extension_version = vendorExtensionVersion,
            vendor_extension_desc = vendorExtensionDesc,
            functional_mode = functionalMode,
            operations_supported = operationsSupported,
            events_supported = events,
            device_properties_supported = devicePropertiesSupported,
            manufacturer = manufacture,
            model = model,
            device_version = deviceVersion,
            serial_number = serialNumber)
        // 上报连接成功连接信息
        EventBus.getDefault().post(CameraLogEvent("PTP_CONNECTION_SUCCESS",mCameraErrorCameraInfoEvent))

    }

    /**
     * Only fetches object handles: the storage callbacks are ignored, and the handle callback
     * stores the array and broadcasts ImageHandlesRetrievedAction. Nothing happens while mCamera
     * is null.
     */
    override fun retrieveHistoryObjectHandles(storageId: Int, objectFormat: Int) {
        val storageListener = object : Camera.StorageInfoListener {
            override fun onStorageFound(storageId: Int, storageDescription: String?) {
            }

            override fun onAllStoragesFound(storageInfos: List<StorageInfo>?) {
            }

            override fun onImageHandlesRetrieved(imageHandles: IntArray?) {
                objectHandles = imageHandles
                notifyAllListeners(ImageHandlesRetrievedAction(imageHandles))
            }
        }
        mCamera?.retrieveImageHandles(storageListener, storageId, objectFormat, TaskPriorityLevel.NORMAL)
    }

    /**
     * 开始获取历史照片
     */
    override fun retrieveHistoryObjectList(storageId: Int, objectFormat: Int) {
        // The flag is reset before the request is issued; otherwise a stop left over from a
        // previous run would make the new listener report isStopRetrieve true and halt at once.
        isRetrieveHistoryHasStopped.set(false)
        // This is the same class-level monitor used by importHistoryObjectList, findCameraObject
        // and the history listener's add, so both caches are emptied without those blocks
        // interleaving.
        synchronized(BaseCameraOperatorImpl::class.java) {
            cachedHistoryList.clear()
            cachedHistoryCheckList.clear()
        }
        // A new listener is created for each call, so its totalCount and batch buffer start empty.
        // The task runs at HIGH priority.
        mCamera?.retrieveObjectInfoList(
            RetrieveHistoryListListener(), storageId, objectFormat, TaskPriorityLevel.HIGH
        )
    }

    override fun stopRetrieveHistoryObjectList() {
        isRetrieveHistoryHasStopped.set(true)
    }

    /**
     * 待上传列表发生变化
     */
    override fun onPendingUploadListChanged(changedIdList: List<String>, isAdd: Boolean) {
        // Only additions start a fetch; removals from the pending list are ignored here.
        if (isAdd) { // 待上传列表新增
            changedIdList.forEach(this::retrieveObject)
        }
    }

    /**
     * 将相机侧照片原图拉取到本地
     * @param objectId 照片id
     */
    override fun retrieveObject(objectId: String) {
        // When the camera is inactive, the call returns without notifying anyone and leaves the
        // object's status unchanged.
        if (mCamera?.isActive != true) {
            return
        }
        // The override also searches cachedHistoryList, so history photos that are not yet in the
        // visible list can still be fetched.
        val cameraObject = findCameraObject(objectId)
        if (cameraObject == null) {
            notifyAllListeners(ObjectRetrievedWithoutPathNotifier(objectId))
            return
        }
        // The action classes take an ObjectRef. The object is marked as waiting for read before
        // any camera request is made.
        val target = Ref.ObjectRef<CameraObject>().also { it.element = cameraObject }
        updateObjectList(operation = WaitingForReadAction(target))

        // The !! assumes every object found here has a ptpObject; objects created in onObjectAdded
        // always get one.
        val currentHandler = cameraObject.ptpObject!!.objectHandle

        val currentCamera = checkNotNull(mCamera)
        // 规避索尼相机中句柄为-16383的照片
        if (currentCamera.isSonyCamera && currentHandler == -16383) {
            LogUtils.e(TAG, "PTP-->索尼相机拿不到真是句柄")
            updateObjectList(operation = ReadFailedAction(target))
            notifyAllListeners(ObjectRetrievedWithoutPathNotifier(objectId))
            return
        }
        // With no file name, the info is fetched first. onImageInfoRetrieved then checks the cache
        // and calls retrieveImage if needed, so the chain ends in the same download path.
        if (cameraObject.fileName.isNullOrEmpty()) { // 先拿取图片信息
            mCamera?.retrieveImageInfo(this, objectId, currentHandler, TaskPriorityLevel.HIGH)
        } else { // 已经有文件名，先看看是否存在
            val originalFileDstPath = getOriginalFilePath(
                mAlbumConfig.encAlbumId, cameraObject.getCacheFileName()
            )
            // A cached original is reused: the path action is applied, the id is removed from the
            // pending list with enqueueUploadTask passed as the callback, and onObjectRetrieved is
            // sent immediately.
            if (FileUtils.isFileExists(originalFileDstPath)) { // 之前获取过了，通知立刻获取到了
                updateObjectList(operation = OriginalPathAction(target, Ref.ObjectRef<String>().also { it.element = originalFileDstPath }))
                removePendingUpload(cameraObject.id) {
                    enqueueUploadTask(cameraObject)
                }
                notifyAllListeners { it.onObjectRetrieved(objectId, originalFileDstPath) }
            } else { // 需要获取原图
                // Chunks of the original arrive in onImageRetrieved, which writes them to a temp
                // file and finalizes the download when the last one lands.
                mCamera?.retrieveImage(
                    this, objectId,
                    currentHandler, cameraObject.size.toInt(), TaskPriorityLevel.HIGH
                )
            }
        }
    }

    /**
     * The two history caches are emptied after the base clear.
     */
    override fun clearCameraData() {
        super.clearCameraData()
        cachedHistoryList.clear()
        cachedHistoryCheckList.clear()
    }

    /**
     * A null string imports nothing. Inside scheduleUpdate, each id is looked up in
     * cachedHistoryList under the lock, and ids that are not in the cache are skipped. For
     * example, "a,b,x" with a and b cached gives [a, b]. The three actions then run in order: add,
     * import, and apply the existing check results.
     */
    override fun importHistoryObjectList(objectIds: String?) {
        val idList = objectIds?.split(objectIdSplitSeparator) ?: return
        scheduleUpdate {
            val willAddList = mutableListOf<CameraObject>()
            synchronized(BaseCameraOperatorImpl::class.java) {
                idList.forEach { id ->
                    val cachedHistoryObject = cachedHistoryList.find {
                        it.id == id
                    }
                    cachedHistoryObject?.let {
                        willAddList.add(it)
                    }
                }
            }
            if (willAddList.isNotEmpty()) {
                updateObjectList(operation = AddReversedObjectsAction(this, willAddList))
                updateObjectList(operation = ImportHistoryObjectsAction(willAddList, this))
                // Those whose original is already here take their album status from the last check.
                updateObjectList(operation = SyncCheckBatchDuplicatesAction(this, cachedHistoryCheckList.toList(), willAddList))
            }
        }
    }

    /**
     * The current list is searched first, then the history cache under the class lock; the result
     * is null when neither holds the id.
     */
    override fun findCameraObject(id: String?): CameraObject? {
        var targetObject = super.findCameraObject(id)
        if (targetObject == null) { // 目标对象不在当前列表中，就从缓存找
            synchronized(BaseCameraOperatorImpl::class.java) {
                targetObject = cachedHistoryList.find { it.id == id }
            }
        }
        return targetObject
    }

    /**
     * After the base class fills the fields, listeners are notified through
     * UpdateObjectBaseInfoAction so the changed item is redrawn.
     */
    override fun updateObjectBaseInfoFromFile(targetObject: CameraObject, originalFilePath: String) {
        super.updateObjectBaseInfoFromFile(targetObject, originalFilePath)
        notifyAllListeners(UpdateObjectBaseInfoAction(targetObject))
    }

    /**
     * The service is initialized again on every attach. mUsbAttached is set only after the
     * listeners run, so during onUSBAttached callbacks it still reads its previous value.
     */
    private fun onUSBAttached() {
        mPtpService.initialize(context, null)
        notifyAllListeners {
            it.onUSBAttached()
        }
        mUsbAttached = true
    }

    /**
     * The flag is cleared first, then the service is shut down hard. onCameraStopped runs the same
     * cleanup and stopped notification as a library stop, and the onUSBDetached callbacks come
     * last.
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
     * This must precede startWork and any USB broadcast handling, because it is the only place
     * mPtpService is assigned.
     */
    override fun onInit() {
        registerUsbReceiver()
        mPtpService = PtpService.Singleton.getInstance(context)
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so each onTerminate must pair with exactly one onInit.
     */
    override fun onTerminate() {
        stopRetrieveHistoryObjectList()
        mPtpService.shutdown()
        unregisterUsbReceiver()
    }

    /**
     * Matches by id against the history cache without taking the lock, relying on the
     * copy-on-write snapshot.
     */
    override fun isHistoryCamera(cameraObject: CameraObject): Boolean {
        return cachedHistoryList.find { it.id == cameraObject.id } != null
    }

    /**
     * Both persisted list files are deleted along with the in-memory caches before the base
     * clearData runs.
     */
    override fun clearData() {
        cachedHistoryList.clear()
        cachedHistoryCheckList.clear()
        FileUtils.delete(objectListFilePath)
        FileUtils.delete(historyObjectListFilePath)
        super.clearData()
    }

    /**
     * Registers only for device attach and detach actions on the supplied context.
     */
    private fun registerUsbReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        }
        context.registerReceiver(mUsbMonitorReceiver, intentFilter)
    }

    private fun unregisterUsbReceiver() {
        context.unregisterReceiver(mUsbMonitorReceiver)
    }

    /**
     * If the cast fails, mCamera becomes null and mStartedResponse keeps its previous value.
     * postConnectEvent runs inside the listener loop, so it fires once per registered listener.
     */
    override fun onCameraStarted(camera: Camera?) {
        mCamera = camera as? PtpCamera
        curCameraSerialNumber = mCamera?.deviceInfo?.serialNumber
        mCamera?.let { currentCamera ->
            mStartedResponse = ConnectResponse(
                10001,
                ConnectResponse.DeviceInfo(
                    currentCamera.deviceInfo.model,
                    currentCamera.deviceInfo.manufacture,
                    currentCamera.deviceInfo.deviceVersion,
                    currentCamera.vendorId
                ),
                null,
                isMTPMode = currentCamera.isMTPMode
            )
            LogUtils.i(TAG, "PTP--->onCameraStarted:", mStartedResponse.deviceInfo.toString())
        }
        notifyAllListeners {
            it.onCameraStarted(mStartedResponse)
            postConnectEvent(mCamera!!)
        }
    }

    /**
     * The stop path ends history retrieval and drops invalid objects, then reports
     * mStartedResponse with serverState 10004.
     */
    override fun onCameraStopped(camera: Camera?) {
        clearOnCameraStopped()
        stopRetrieveHistoryObjectList()
        clearInvalidObjects()

        notifyAllListeners {
            it.onCameraStopped(
                mStartedResponse.copy(
                    serverState = 10004
                )
            )
        }
    }


    /**
     * This performs the same cleanup as a stop, then reports through ErrorReportAction, using an
     * empty string when the message is null.
     */
    override fun onError(message: String?, command: Command?) {
        clearOnCameraStopped()
        stopRetrieveHistoryObjectList()
        clearInvalidObjects()
        notifyAllListeners(ErrorReportAction(message ?: "", this@PtpCameraOperatorImpl, command))
    }

    /**
     * Unlike onError, this does no cleanup: it reports a stop with serverState 10010 and posts a
     * CameraPermissionEvent carrying the message or an empty string.
     */
    override fun onUSBError(message: String?) {
        notifyAllListeners {
            it.onCameraStopped(
                mStartedResponse.copy(
                    serverState = 10010
                )
            )
        }
        EventBus.getDefault().post(CameraPermissionEvent(message ?: ""))
    }

    /**
     * The new photo is listed as INFO_READING right away. Its info, along with any ObjectInfo
     * already sent, is requested at MIDDLE priority, and the result arrives in
     * onImageInfoRetrieved.
     */
    override fun onObjectAdded(
        objectId: String, handle: Int, format: Int, objectInfo: ObjectInfo?
    ) {
        updateObjectList {
            val object_ = CameraObject(
                id = objectId,
                ptpObject = PtpObject(format = format, objectHandle = handle),
                status = Status.INFO_READING
            )
            addObject(object_)
        }
        mCamera!!.retrieveImageInfo(
            this, objectId, handle, objectInfo,
            TaskPriorityLevel.MIDDLE
        )
    }

    /**
     * If the object or its ptpObject is null, the comparison with false fails and nothing happens;
     * only a known, unrated object gets RatedObjectAction.
     */
    override fun onObjectContentChanged(handle: Int) {
        val cameraObject = findCameraObject(handle)
        if (cameraObject?.ptpObject?.isRated == false) { // 没有评级
            updateObjectList(operation = RatedObjectAction(cameraObject, this))
        }
    }

    override fun onPropertyChanged(property: Int, value: Int) {
    }

    /**
     * The library asks this before downloading. An unknown id answers true, so the image is
     * fetched. When the original is already cached, NeedGetImageAction is applied and false is
     * returned.
     */
    override fun needGetImage(objectId: String?, objectHandle: Int): Boolean {
        val cameraObject = findCameraObject(objectId) ?: return true
        val originalFilePath = getOriginalFilePath(mAlbumConfig.encAlbumId, cameraObject.getCacheFileName())
        val originFileExist = FileUtils.isFileExists(originalFilePath)
        if (originFileExist) { // 本地已经存在原图了
            updateObjectList(operation = NeedGetImageAction(cameraObject, this, originalFilePath))
        }
        return originFileExist.not()
    }

    override fun onImageRetrieved(
        objectId: String, objectHandle: Int, totalLength: Int, transmittedLength: Int, imageChunk: ByteArray?
    ) {
        // Chunks for an id that cannot be found are dropped without writing anything.
        val cameraObject = findCameraObject(objectId) ?: return
        val originalFileDstPath = getOriginalFilePath(
            mAlbumConfig.encAlbumId, cameraObject.getCacheFileName()
        )
        // Chunks are appended to a temp path derived from the final destination path, so a partial
        // download never sits at the final path.
        val originalFileTempPath = cameraObject.getCacheFileTempPath(originalFileDstPath)
        try {
            // Only the first chunk changes anything here: it re-adds the object and sets
            // OBJECT_READING inside updateObjectList, and later chunks see that status and skip
            // this step.
            if (cameraObject.status != Status.OBJECT_READING) {
                updateObjectList {
                    addObject(cameraObject)
                    cameraObject.status = Status.OBJECT_READING
                }
            }
            // A null chunk is turned into an exception so the catch block deletes the partial temp
            // file and marks the read as failed.
            if (imageChunk == null) {
                throw Exception("imageChunk is null")
            }
            // The arguments are append = true and force = false, so chunks are appended in arrival
            // order without forcing a sync to disk.
            FileIOUtils.writeFileFromBytesByChannel(originalFileTempPath, imageChunk, true, false)
            // Completion is detected when the transmitted count equals the total. For example, a
            // 300000-byte image sent as three 100000-byte chunks finalizes only on the third call.
            if (totalLength == transmittedLength) { // 最终拼接文件
                LogUtils.i("PTP--->接受完原图数据onImageRetrieved tempPath：$originalFileTempPath")
                // rename takes a bare name, so the finished file stays in the temp file's
                // directory under getCacheFileName().
                FileUtils.rename(originalFileTempPath, cameraObject.getCacheFileName())
                updateObjectList {
                    updateObjectBaseInfoFromFile(cameraObject, originalFileDstPath)
                    // If the last batch check has an entry for this file name, the status comes
                    // from syncImageStatus. Otherwise the object becomes WAITING_FOR_UPLOAD unless
                    // it is UPLOADING.
                    val isHistory = cachedHistoryCheckList.find { it.imageName == cameraObject.fileName } != null
                    if (isHistory) {
                        // 更新图片状态
                        val imageStatusData = cachedHistoryCheckList.find {
                            it.imageName == cameraObject.fileName
                        }
                        if (imageStatusData != null) {
                            syncImageStatus(cameraObject, imageStatusData)
                        } else {
                            if (cameraObject.status != Status.UPLOADING) {//正在上传中的不能修改
                                cameraObject.status = Status.WAITING_FOR_UPLOAD
                            }
                        }

                    } else {
                        if (cameraObject.status != Status.UPLOADING) {//正在上传中的不能修改
                            cameraObject.status = Status.WAITING_FOR_UPLOAD
                        }
                    }
                    // Every completed download is removed from the pending list and handed to
                    // enqueueUploadTask as the callback.
                    removePendingUpload(cameraObject.id) {
                        enqueueUploadTask(cameraObject)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure in writing, renaming or updating the status deletes the temp file and
            // marks the object with ObjectReadFailedAction.
            LogUtils.e("PTP--->接受原图数据异常 $e")
            FileUtils.delete(originalFileTempPath)
            updateObjectList(operation = ObjectReadFailedAction(cameraObject))
        }
    }

    /**
     * An UPLOADING object is never changed. With repeatCounts 1, encContentId is copied and
     * visibleStatus takes precedence: 0 gives HIDDEN and any other value above -1 gives SHOWN;
     * otherwise correctStatus 1 gives EDITING_PICTURE, 4 gives SELECTING_PICTURES, and any other
     * value leaves the status unchanged. repeatCounts 3 gives UPLOADED, and 0 or less gives
     * WAITING_FOR_UPLOAD.
     */
    fun syncImageStatus(cameraObject: CameraObject, check: ImageStatusData) {
        if (cameraObject.status == Status.UPLOADING) { // 更新不能打断正在上传的操作
            return
        }
        if (check.repeatCounts >= 1) { // 大于等于1张时
            if (check.repeatCounts == 1) { // 一张时直接判断状态
                check.encContentId?.let {
                    cameraObject.encImgId = it
                }
                if (check.visibleStatus != null && check.visibleStatus!! > -1) { //可见或隐藏
                    cameraObject.status =
                        if (check.visibleStatus == 0) Status.HIDDEN else Status.SHOWN
                } else if (check.correctStatus == 1) { // P图
                    cameraObject.status = Status.EDITING_PICTURE
                } else if (check.correctStatus == 4) {
                    cameraObject.status = Status.SELECTING_PICTURES
                }
            } else {
                cameraObject.status = Status.UPLOADED
            }
        } else { // 小于1张时
            cameraObject.status = Status.WAITING_FOR_UPLOAD
        }
    }

    /**
     * 批量查询照片的上传状态，结果为空时最多重试两次
     */
    @Synchronized
    fun syncCheckBatchDuplicates(currentObject: List<CameraObject>) {
        // Objects without a file name are queried as empty strings. The method is @Synchronized on
        // this instance, and a retry from the callback re-enters it.
        val names = currentObject.map { it.fileName ?: "" }
        checkBatchDuplicates(names) { list: List<ImageStatusData> ->
            if (list.isEmpty() && cachedHistoryCheckRetry < 2) {
                cachedHistoryCheckRetry++
                syncCheckBatchDuplicates(currentObject)
            } else { // 通知刷新
                // Results are appended to cachedHistoryCheckList and applied to the matching
                // objects in a single list update. Objects with no matching result keep their
                // status.
                updateObjectList {
                    cachedHistoryCheckList.addAll(list)
                    currentObject.forEach { cameraObject ->
                        list.find { it.imageName == cameraObject.fileName }?.let {
                            syncImageStatus(cameraObject, it)
                        }
                    }
                }
            }
        }
    }

    /**
     * A thumbnail is requested only when none is cached at this album's thumb path for the
     * object's cache file name.
     */
    override fun needGetThumb(objectInfo: ObjectInfo): Boolean =
        FileUtils.isFileExists(
            getThumbFilePath(mAlbumConfig.encAlbumId, objectInfo.cacheFileName)
        ).not()

    override fun onImageInfoRetrieved(
        ptpTaskParam: PtpTaskParam, thumbnailByte: ByteArray?
    ) {
        // An unknown objectId returns before anything is updated or downloaded.
        val objectInfo = ptpTaskParam.objectInfo
        LogUtils.i(TAG, "PTP--->接受到缩略图数据 objectInfo:${objectInfo?.toString()}")
        val cameraObject = findCameraObject(ptpTaskParam.objectId) ?: return
        updateObjectList {
            // Fills the object's fields from the task parameters and the thumbnail bytes before
            // capture time and file name are used below.
            updateObjectBaseInfo(cameraObject, ptpTaskParam, thumbnailByte)
            if (mTimeTips) {
                // 拍摄时间对比当前时间是否大于24小时
                val currentTime = System.currentTimeMillis()
                val cameraTime = cameraObject.captureTime
                // The absolute difference catches a camera clock set either ahead or behind. The
                // limit is 86400000 ms, so a photo taken 25 hours ago (90000000 ms) triggers the
                // tip.
                val timeDiff = Math.abs(currentTime - cameraTime)
                if (timeDiff > 24 * 60 * 60 * 1000L) { // 大于24小时
                    // 弹窗提示
                    EventBus.getDefault().post(CameraTimeTipEvent())
                    mTimeTips = false
                }
            }
            val originalFileDstPath = getOriginalFilePath(
                mAlbumConfig.encAlbumId, cameraObject.getCacheFileName()
            )

            // A cached original skips the download: the fields are filled from the file, the
            // status comes from the last check or becomes WAITING_FOR_UPLOAD, and the upload is
            // queued.
            if (FileUtils.isFileExists(originalFileDstPath)) { // 本地有可能存在
                LogUtils.i(
                    TAG,
                    "PTP--->接受到缩略图数据 原图数据已存在:$originalFileDstPath"
                )
                updateObjectBaseInfoFromFile(cameraObject, originalFileDstPath)
                cachedHistoryCheckList.find { it.imageName == cameraObject.fileName }
                    ?.let { syncImageStatus(cameraObject, it) } ?: run {
                    if (cameraObject.status != Status.UPLOADING) {//正在上传中的不能修改
                        cameraObject.status = Status.WAITING_FOR_UPLOAD
                    }
                }
                removePendingUpload(cameraObject.id) {
                    enqueueUploadTask(cameraObject)
                }

            } else {
                LogUtils.i(
                    TAG,
                    "PTP--->接受到缩略图数据 原图数据不存在"
                )
                // Without a cached original, the download starts with the compressed size from
                // objectInfo, which must be non-null, and the same priority as the info task.
                mCamera!!.retrieveImage(
                    this, ptpTaskParam.objectId,
                    ptpTaskParam.objectHandle,
                    ptpTaskParam.objectInfo!!.objectCompressedSize.toInt(),
                    ptpTaskParam.taskPriorityLevel
                )
            }
        }
    }


    private fun clearOnCameraStopped() {
    }

    override fun onCapturedPictureReceived(
        objectId: String?, objectHandle: Int, filename: String?, thumbnail: Bitmap?, bitmap: Bitmap?
    ) {
    }

    override fun onNoCameraFound() = Unit

    inner class UsbMonitorReceiver : BroadcastReceiver() {
        /**
         * A null intent is ignored. On attach, a missing device is only logged; the attach
         * handling still runs and the log event is posted with null-safe device fields.
         */
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            when (intent.action) {
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                    val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                    if(device == null){
                        LogUtils.i(TAG, "PTP--->插入USB：获取device 失败")
                    }else{
                        LogUtils.i(TAG, "PTP--->插入USB ,device:${device}")
                    }
                    onUSBAttached()
                    EventBus.getDefault().post(CameraLogEvent("USB_CONNECTION_SUCCESS",CameraErrorCameraInfoEvent(
                        manufacturer = device?.manufacturerName,
                        model = device?.productName,
                        device_version = device?.version,
                        serial_number = device?.vendorId.toString()
                    )))
                }
                // Detach always goes through onUSBDetached, whatever device was removed.
                UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    LogUtils.i(TAG, "PTP--->拔出USB")
                    onUSBDetached()
                }
            }
        }
    }

    /**
     * Gathers one history run. totalCount comes from the handle callback, and transmittingList
     * buffers up to packageSize objects before each import.
     */
    inner class RetrieveHistoryListListener : Camera.RetrieveObjectInfoListListener {
        private var totalCount = 0
        private val transmittingList = mutableListOf<CameraObject>()
        private val packageSize = 6

        init {
            LogUtils.i("PTP--->history", "初始化history listener")
        }

        /**
         * The library polls this flag, so stopRetrieveHistoryObjectList takes effect on its next
         * check.
         */
        override fun isStopRetrieve(): Boolean = isRetrieveHistoryHasStopped.get()

        /**
         * Returning true requests info for every handle, which the end-of-run count check relies
         * on.
         */
        override fun needGetObjectInfo(objectHandle: Int): Boolean {
            return true
        }

        override fun onImageInfoRetrieved(
            ptpTaskParam: PtpTaskParam, thumbnailByte: ByteArray?
        ) {
            LogUtils.i(TAG, "PTP--->读取相机所有照片 objectId:${ptpTaskParam.objectId}")
            // The !! requires the library to supply an objectId for every history object.
            val cameraObject = CameraObject(id = ptpTaskParam.objectId!!)

            updateObjectBaseInfo(cameraObject, ptpTaskParam, thumbnailByte)
            // The id is the MD5 hex of the cache file name, "_" and the album's encAlbumId, so the
            // same photo in the same album gets the same id on every retrieval.
            val id = EncryptUtils.encryptMD5ToString(
                cameraObject.getCacheFileName() + '_' + this@PtpCameraOperatorImpl.album.encAlbumId
            )
            val newCameraObj = cameraObject.copy(id = id)
            synchronized(BaseCameraOperatorImpl::class.java) {
                cachedHistoryList.add(newCameraObj)
            }
            transmittingList.add(newCameraObj)

            // A batch is flushed when the buffer reaches six or the whole cache reaches
            // totalCount. With 14 handles, flushes happen at 6, 12 and 14, the last one holding 2
            // objects.
            if (transmittingList.size == packageSize || cachedHistoryList.size == totalCount) { // 以包的方式接受
                importHistoryObjectList(transmittingList.joinToString(",") { it.id ?: "" })
                // The history screen lists each retrieved batch once; a later import does not list it again.
                notifyAllListeners(ObjectListChangedNotifier(transmittingList.toList(), true, this@PtpCameraOperatorImpl))
                // The buffer can be cleared safely: the import looks up ids in cachedHistoryList,
                // and the notifier holds its own copy.
                transmittingList.clear()
            }

            // When the last object arrives, the retry counter is reset and the whole cache is
            // checked in one batch.
            if (cachedHistoryList.size == totalCount) { // 全部获取完毕了, 刷一下状态


                cachedHistoryCheckRetry = 0

                syncCheckBatchDuplicates(cachedHistoryList)
            }
        }

        override fun onObjectHandlesRetrieved(handles: IntArray) {
            // totalCount comes from the handle count and is the target that the info callbacks
            // compare cachedHistoryList.size against.
            totalCount = handles.size
            LogUtils.i("PTP--->history", totalCount)
            notifyAllListeners(ObjectHandlesRetrievedAction(handles))
        }

        override fun onObjectInfoListRetrieved(objectInfoList: MutableList<ObjectInfo>?) {

        }

        /**
         * Same rule as the outer needGetThumb: a thumbnail is requested only when none is cached
         * for this album.
         */
        override fun needGetThumb(objectInfo: ObjectInfo): Boolean{
            return FileUtils.isFileExists(
                getThumbFilePath(mAlbumConfig.encAlbumId, objectInfo.cacheFileName)
            ).not()
        }
    }


}
