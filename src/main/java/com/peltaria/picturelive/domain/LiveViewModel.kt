/*
 * Runs a camera upload session from a view model. startWork saves the album and FTP settings into
 * state and binds to a camera service. When the service connects, the bound operator gets a
 * listener and is started, unless it is being reused. Upload, import and history calls go to that
 * operator and do nothing while it is null. Operator callbacks come back through the inner
 * listener, which writes connection, USB, history and log data into state and publishes the object
 * list on a separate flow; stopWork unbinds, and stops the operator only when it was not reused.
 */
package com.peltaria.picturelive.domain

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import com.blankj.utilcode.util.LogUtils
import com.peltaria.lib_common.ui.MavericksEventViewModel
import com.peltaria.picturelive.data.bean.AlbumConfig
import com.peltaria.picturelive.data.bean.CameraObject
import com.peltaria.picturelive.data.bean.ConnectMode
import com.peltaria.picturelive.data.bean.ConnectResponse
import com.peltaria.picturelive.data.bean.FTPConfig
import com.peltaria.picturelive.data.bean.Status
import com.peltaria.picturelive.data.bean.UploadMode
import com.peltaria.picturelive.data.bean.UploadSize
import com.peltaria.picturelive.data.repo.BaseCameraOperatorImpl
import com.peltaria.picturelive.ui.CameraService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.UUID

class LiveViewModel<E>(state: LiveState) :
    MavericksEventViewModel<LiveState, E>(state) {

    /**
     * Set by startWork; bindCameraService and onServiceConnected read it, so calling them before
     * startWork throws an uninitialized lateinit error.
     */
    private lateinit var mAlbumConfig: AlbumConfig
    private var mFtpConfig: FTPConfig? = null
    private val mCameraConnection = CameraServiceConnection()
    private val mLiveCameraListener = LiveCameraListener()
    /**
     * When true, onServiceConnected does not start the operator and stopWork does not stop it.
     */
    private var reuseCameraOperator = false
    private var mUseHistory = false
    var mCameraOperator: BaseCameraOperatorImpl? = null
    /**
     * Guards against a second stopWork call, lets changeAlbumConfig run only after startWork, and
     * stops the death recipient from asking for a rebind after stopWork.
     */
    private var isWorking: Boolean = false


    fun startWork(
        context: Context,
        albumConfig: AlbumConfig,
        ftpConfig: FTPConfig? = null,
        reuseFlag: Boolean = true,
        useHistory: Boolean = true,
    ) {
        isWorking = true
        reuseCameraOperator = reuseFlag

        mAlbumConfig = albumConfig
        // A config passed in takes priority; otherwise FTP mode builds a default one. In any other
        // case the value from an earlier startWork call is kept.
        if (ftpConfig != null) {
            mFtpConfig = ftpConfig
        } else if (mAlbumConfig.isFTPMode) {
            mFtpConfig = FTPConfig(2012, "liveuser", "<FTP_PASSWORD>", 5)
        }
        // State gets the configs before binding, so the error logging in the listener can read
        // albumConfig from state.
        setState { copy(albumConfig = mAlbumConfig, ftpConfig = mFtpConfig) }
        bindCameraService(context, reuseFlag)
        mUseHistory = useHistory
    }

    fun stopWork(context: Context) {
        if (!isWorking) {
            return
        }
        isWorking = false
        // The listener is unregistered first so no callbacks change state during teardown; the
        // operator is stopped last, and only when it is not reused.
        mCameraOperator?.unregisterCameraListener()
        stopGetHistoryObjects()
        context.unbindService(mCameraConnection)
        if (!reuseCameraOperator) {
            mCameraOperator?.stopWork()
        }
    }

    fun changeAlbumConfig(albumConfig: AlbumConfig) {
        // Throws a plain Exception if startWork has not run. The operator receives the config as
        // JSON, in the same form onServiceConnected sends at start.
        if (!isWorking) throw Exception("请先调用startWork")
        mAlbumConfig = albumConfig
        setState { copy(albumConfig = mAlbumConfig) }
        mCameraOperator?.changeAlbumConfig(
            Json.encodeToString(
                albumConfig
            )
        )
    }

    /**
     * 导入其他地方选择的媒体文件
     */
    fun importLocalMediaUris(uris: List<Uri>) {
        // All URIs go in one comma-joined string, e.g. two URIs a and b become "a,b".
        mCameraOperator?.importLocalMediaUris(uris.joinToString(","))
    }

    fun importHistoryObjectList(ids: List<String>? = null) {
        // A null list is passed on as null, while an empty list becomes an empty string.
        mCameraOperator?.importHistoryObjectList(ids?.joinToString(","))
    }

    fun upload(id: String) {
        mCameraOperator?.upload(id)
    }

    fun priorityUpload(id: String, priorityLevel: Int = 1) {
        mCameraOperator?.priorityUpload(id, priorityLevel)
    }

    fun uploadAll() {
        mCameraOperator?.uploadAll()
    }

    fun uploadToday() {
        mCameraOperator?.uploadToday()
    }

    fun getHistoryObjects() {
        // Runs asynchronously; batches arrive through onHistoryObjectListRetrieved and are
        // appended to historyObjectList.
        mCameraOperator?.retrieveHistoryObjectList(-1, 14337)
    }

    fun getHistoryObjectCounts() {
        // The count arrives through onObjectHandlesRetrieved as the number of returned handles.
        mCameraOperator?.retrieveHistoryObjectHandles(-1, 14337)
    }

    fun stopGetHistoryObjects() {
        mCameraOperator?.stopRetrieveHistoryObjectList()
    }

    fun getObjectOriginPath(id: String) {
        // The path arrives later through onObjectRetrieved, which stores it with the id in
        // objectFilePathPair.
        mCameraOperator?.retrieveObject(id)
    }

    fun syncStatus(ids: List<String>, status: Status, isPreset: Boolean = false) {
        // The status is wrapped in a map under the key "status" before it is sent.
        mCameraOperator?.syncStatus(ids, mapOf("status" to status), isPreset)
    }

    fun bindCameraService(context: Context, reuseFlag: Boolean = false) {
        // Clears the flag the death recipient sets, so an observer that rebinds when it turns true
        // sees it go back to false. FTP connect mode passes 2 to the service and any other mode
        // passes 1.
        setState { copy(needRebindService = false) }
        CameraService.bindCameraService(
            context, mCameraConnection,
            when (mAlbumConfig.connectMode) {
                ConnectMode.FTP -> 2
                else -> 1
            },
            reuseFlag
        )
    }

    /**
     * 相机SDK相关
     */
    inner class CameraServiceConnection : ServiceConnection {
        /**
         * Unlinks itself, and if work is still running it sets needRebindService so the UI can
         * call bindCameraService again.
         */
        private val mDeathRecipient: IBinder.DeathRecipient =
            object : IBinder.DeathRecipient {
                override fun binderDied() {
                    mCameraOperator?.unlinkToDeath(this, 0)
                    if (!isWorking) return
                    setState { copy(needRebindService = true) }
                    LogUtils.i("camera进程异常停止，重新绑定camera service")
                }
            }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A safe cast: if the binder is not a BaseCameraOperatorImpl, the operator stays null
            // and every forwarding call does nothing. The listener is registered before startWork,
            // so callbacks raised while starting reach it.
            mCameraOperator = service as? BaseCameraOperatorImpl
            mCameraOperator?.registerCameraListener(mLiveCameraListener)
            val jsonString = Json.encodeToString(
                mAlbumConfig
            )
            if (!reuseCameraOperator) mCameraOperator?.startWork(jsonString, mFtpConfig)
            // The death link is made on the raw binder even when the cast failed.
            service?.linkToDeath(mDeathRecipient, 0)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * 定义一个包装器来封装相同的列表并在更新时更新id
     * @property allList List<CameraObject>
     * @property uploadedList List<CameraObject>
     * @property failedList List<CameraObject>
     * @property currentList List<CameraObject>
     * @property id String
     * @constructor
     */
    data class ListWrapper(
        val id: String = UUID.randomUUID().toString(),
        val allList: List<CameraObject> = emptyList(),
        val uploadedList: List<CameraObject> = emptyList(),
        val failedList: List<CameraObject> = emptyList(),
    ) {
        /**
         * Returns the first non-empty list in this order: all, uploaded, failed. Because the
         * listener filters uploadedList and failedList from allList, a wrapper built there returns
         * allList, or an empty list when there are no objects.
         */
        val currentList: List<CameraObject>
            get() {
                return when {
                    allList.isNotEmpty() -> allList
                    uploadedList.isNotEmpty() -> uploadedList
                    failedList.isNotEmpty() -> failedList
                    else -> listOf()
                }
            }
    }

    private var allObjectList: List<CameraObject> = listOf()

    private var allHistoryList: List<CameraObject> = listOf()
    /**
     * StateFlow drops values equal to the current one, and the fresh random id in each update
     * makes every new list emit, even when its contents are unchanged.
     */
    val allListStateFlow = MutableStateFlow(ListWrapper())

    inner class LiveCameraListener : BaseCameraOperatorImpl.CameraListener {
        override fun onObjectListChanged(objectList: List<CameraObject>) {
            // Reverses the operator's order, so [a, b, c] is published as [c, b, a], and the
            // listener works on per-item copies.
            val listCopy = objectList.reversed().map { it.copy() }

            val newValue = allListStateFlow.value.copy(
                id = UUID.randomUUID().toString(),
                allList = listCopy,
                uploadedList = listCopy.filter { it.status >= Status.UPLOADED },
                failedList = listCopy.filter { it.status.isFailed }
            )
            allListStateFlow.value = newValue

            // Sums the cloud space of every object; an empty list gives 0.
            setState { copy(usedCloudSpace = listCopy.map { it.usedCloudSpace }.sum()) }
        }

        override fun onUSBAttached() {
            setState { copy(isUSBAttached = true) }
        }

        override fun onUSBDetached() {
            setState { copy(isUSBAttached = false) }
        }

        override fun onCameraStarted(response: ConnectResponse) {
            setState { copy(cameraConnectInfo = response) }
        }

        override fun onCameraStopped(response: ConnectResponse) {
            setState { copy(cameraConnectInfo = response) }
            logError(response)
        }

        private fun logError(response: ConnectResponse) {
            // Only this server state is reported as an event. Other states just update
            // cameraConnectInfo.
            if (response.serverState == 10004) {
                withState {
                    // Depends on startWork having put an album config into state; if it is null,
                    // this throws.
                    val albumConfig = it.albumConfig!!
                    val connectMode = when (albumConfig.connectMode) {
                        ConnectMode.PTP -> "Wired_connection"
                        else -> "FTP_connection"
                    }
                    // Any size other than the three named ones, and any mode other than the two
                    // named ones, is reported with the fallback label.
                    val uploadSize = when (albumConfig.uploadSize) {
                        UploadSize.STANDARD -> "SD"
                        UploadSize.HIGH -> "HD"
                        UploadSize.SUPER -> "UHD"
                        else -> "Original"
                    }
                    val uploadMode = when (albumConfig.uploadMode) {
                        UploadMode.RATE_MODE -> "Mark"
                        UploadMode.MANUAL_MODE -> "Manual"
                        else -> "Automatic"
                    }
                    // Goes through the listener's own onLogEvent, so this event lands in
                    // logEventParams like events sent by the operator. FTP_Connection is always
                    // false, and Authorization is true only when the response carries device info.
                    onLogEvent(
                        mutableMapOf<String, Any>(
                            "name" to "Instant_ConnectionError",
                            "Connection" to connectMode,
                            "Size" to uploadSize,
                            "Mode" to uploadMode,
                            "Category" to (albumConfig.albumCategory?.categoryName ?: ""),
                            "USB_Connection" to it.isUSBAttached,
                            "FTP_Connection" to false,
                            "Camera_Brand" to (response.deviceInfo?.manufacture ?: ""),
                            "Camera_Model" to (response.deviceInfo?.deviceModel ?: ""),
                            "Authorization" to (response.deviceInfo != null),
                            "Camera_MTP_Mode" to response.isMTPMode
                        )
                    )
                }
            }
        }

        override fun onServerChanged(response: ConnectResponse) {
            setState { copy(cameraConnectInfo = response) }
            logError(response)
        }

        override fun onCameraError(response: ConnectResponse) {
            setState { copy(cameraConnectInfo = response) }
            logError(response)
        }

        override fun onObjectHandlesRetrieved(handles: List<Int>?) {
            // A null handle list sets the total to null rather than 0.
            setState { copy(totalHistoryCounts = handles?.size) }
        }

        override fun onHistoryObjectListRetrieved(historyObjectList: List<CameraObject>) {
            // Batches are ignored when history is disabled or empty; otherwise they are appended,
            // so repeated retrievals add up because nothing here clears the list.
            if (mUseHistory && historyObjectList.isNotEmpty()) {
                setState {
                    val historyObjectListCopy = this.historyObjectList.toMutableList()
                    historyObjectListCopy.addAll(historyObjectList)
                    copy(historyObjectList = historyObjectListCopy)
                }
            }
        }

        override fun onObjectRetrieved(objectId: String?, filePath: String?) {
            if (filePath != null) {
                // Stored only when a path is present, and the object id is then assumed to be
                // non-null.
                setState { copy(objectFilePathPair = objectId!! to filePath) }
            }
        }

        override fun onLogEvent(params: Map<String, Any>) {
            setState {
                Thread.sleep(50)
                copy(logEventParams = params, )
            }
        }

        override fun onTokenInvalid() {
            // Only ever set to true here; nothing in this class resets it.
            setState { copy(isTokenInValid = true) }
        }
    }
}
