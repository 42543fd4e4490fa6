/*
 * Bridges a camera service to Mavericks UI state. startWork stores album and FTP settings,
 * publishes them to state and binds either the drone service or the camera service through
 * mCameraConnection. On connect, CameraServiceConnection casts the binder to
 * BaseCameraOperatorImpl, registers LiveCameraListener and, unless the operator is reused, starts
 * it with the JSON-encoded album config. The listener turns operator callbacks into setState
 * updates and allListStateFlow emissions, while the thin wrapper methods forward commands and do
 * nothing while the operator is null. stopWork undoes this in reverse; two methods also make
 * network calls directly through OkHttp on Dispatchers.IO.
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
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.R
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.FTPConfig
import com.peltaria.live.bean.RepeatCameraDialogEvent
import com.peltaria.live.bean.Status
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.bean.UploadSize
import com.peltaria.live.data.BaseCameraOperatorImpl
import com.peltaria.live.ui.CameraService
import com.peltaria.live.ui.DroneCameraService
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.greenrobot.eventbus.EventBus
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Open so subclasses can override bindCameraService and the bound and unbound hooks; E is only
 * passed through to MavericksEventViewModel.
 */
open class LiveViewModel<E> (state: LiveState) : MavericksEventViewModel<LiveState,E>(state) {
    /**
     * Null until onServiceConnected runs, and stays null if the binder is not a
     * BaseCameraOperatorImpl, so every ?. call through it silently does nothing in that window.
     */
    var mCameraOperator: BaseCameraOperatorImpl? = null
    /**
     * Set by startWork and cleared by stopWork; it makes a second stopWork a no-op, makes
     * changeAlbumConfig throw before start, and decides whether a dead binder requests a rebind.
     */
    private var isWorking = false
    private var mFtpConfig: FTPConfig? = null
    /**
     * lateinit and read in onServiceConnected, so startWork must assign it before binding or that
     * read throws UninitializedPropertyAccessException.
     */
    private lateinit var mAlbumConfig: AlbumConfig
    /**
     * When true the service's operator is neither started in onServiceConnected nor stopped in
     * stopWork.
     */
    private var reuseCameraOperator: Boolean = false
    private var mUseHistory: Boolean = false

    private var allObjectList: List<CameraObject> = listOf()
    private var allHistoryList: List<CameraObject> = listOf()

    /**
     * In this class only onObjectListChanged replaces the value; it starts as an empty wrapper.
     */
    val allListStateFlow = MutableStateFlow(ListWrapper())

    /**
     * Handed to the operator's startWork on connect, so setAlbumType only takes effect if called
     * before the service binds and when the operator is not reused.
     */
    private var mAlbum = Album()
    fun setAlbumType(type:Album){
        this.mAlbum = type
    }
    /**
     * 启动相机数据及设备监听，reuseCameraOperator 为 ture 代表不用主动调用 [startWork]
     *
     * @param context
     * @param useHistory 是否使用历史相机数据
     */
    fun startWork(context: Context, albumConfig: AlbumConfig, ftpConfig: FTPConfig? = null, reuseCameraOperator: Boolean = true, useHistory: Boolean = true) {
        //标志工作状态为 true
        isWorking = true
        this.reuseCameraOperator = reuseCameraOperator
        //设置相机集规则
        mAlbumConfig = albumConfig
        // An explicit ftpConfig wins; otherwise a built-in FTPConfig is used only for FTP-mode
        // albums, and for other albums any earlier mFtpConfig is left as it was.
        if (ftpConfig != null) {
            mFtpConfig = ftpConfig
        } else {
            if (albumConfig.isFTPMode) {
                mFtpConfig = FTPConfig(2012, "ftpuser", "<ftp-password>", 5)
            }
        }
        // Published before binding, so state observers have the settings before any camera
        // callback can arrive.
        setState { copy(albumConfig = mAlbumConfig, ftpConfig = mFtpConfig) }

        //绑定相机服务
        bindCameraService(context, albumConfig, reuseCameraOperator)

        //标记是否使用历史相机数据
        mUseHistory = useHistory
    }

    @Serializable
    data class CollectionShareBean(val share_link_url:String) : java.io.Serializable

    /**
     * The async's parent is a fresh SupervisorJob, so it is not a child of the launching coroutine
     * and its failure surfaces only through await, where the catch blocks below turn it into a
     * null callback.
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun queryCollectionShare(id:String,callback:((CollectionShareBean?)->Unit)?){
        viewModelScope.launch {
            try {
                val requestWrapper = LiveApi.queryCollectionShare(id)
                val collectionShareBean = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    ensureActive()
                    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = requestWrapper.request
                    NetConfig.requestInterceptor?.interceptor(request)
                    // The KType set here and the Java type given to onConvert both name
                    // CollectionShareBean, so the converter decodes the body into that class.
                    request.okHttpRequest.setKType(typeOf<CollectionShareBean>())
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    // Converter errors are normalised: cancellation and NetException pass through
                    // unchanged, and anything else is wrapped in a ConvertException that carries
                    // the response.
                    try {
                        response.request.converter()
                            .onConvert<CollectionShareBean>(typeOf<CollectionShareBean>().javaType, response) as CollectionShareBean
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                }).await()
                callback?.invoke(collectionShareBean)
            } catch (e: CancellationException) {
                throw e
            }catch (e:Exception){
                LogUtils.e(e.toString())
                // Any other failure, including a conversion error, reaches the callback as null.
                callback?.invoke(null)
            }
        }
    }

    /**
     * 停止监听
     *
     * @param context
     */
    fun stopWork(context: Context) {
        // Makes a repeated stopWork, or one before startWork, return instead of unbinding a
        // connection that is not bound, which Android rejects with IllegalArgumentException.
        if (!isWorking) {
            return
        }
        // Cleared before unbinding, so a binderDied arriving during teardown does not request a
        // rebind.
        isWorking = false

        mCameraOperator?.unregisterCameraListener()
        stopGetHistoryObjects()

        //解绑相机服务
        context.unbindService(mCameraConnection)
        onCameraServiceUnbound()
        // A reused operator keeps running after the unbind; only an operator that
        // onServiceConnected started is stopped here.
        if (!reuseCameraOperator) {
            mCameraOperator?.stopWork()
        }
    }

    /**
     * 自定义相机集规则
     */
    fun changeAlbumConfig(albumConfig: AlbumConfig) {
        // Throws before startWork, when no album config has been stored yet.
        if (!isWorking) {
            throw Exception("请先调用startWork")
        }
        mAlbumConfig = albumConfig
        setState { copy(albumConfig = albumConfig) }
        // The operator receives the config as a JSON string, the same encoding onServiceConnected
        // uses when starting it.
        mCameraOperator?.changeAlbumConfig(Json.encodeToString(mAlbumConfig))
    }

    fun importLocalMediaUris(photos: List<LocalMediaMeta>) {
        mCameraOperator?.importLocalMediaUris(photos)
    }

    /**
     * 清除相机数据及上传任务
     */
    fun clearCameraData() {
        mCameraOperator?.clearCameraData()
    }

    /**
     * 删除指定相机数据
     *
     * @param id 数据在相机集中的全局唯一id
     */
    fun removeCameraData(id: String) {
        mCameraOperator?.removeCameraData(id)
    }

    /**
     * 上传指定相机数据
     *
     * @param id 数据在相机集中的全局唯一id
     */
    fun upload(id: String) {
        mCameraOperator?.upload(id)
    }

    fun batchUpload(ids: List<String>) {
        mCameraOperator?.batchUpload(ids)
    }

    /**
     * 实时优先上传指定相机数据
     *
     * @param id 数据在相机集中的全局唯一id
     * @param priorityLevel
     */
    fun priorityUpload(id: String, priorityLevel: Long = 0) {
        mCameraOperator?.priorityUpload(id, priorityLevel)

    }

    /**
     * 获取当前相机历史数据
     */
    fun getHistoryObjects() {
        // Results arrive later in onHistoryObjectListRetrieved, which adds them to state only when
        // startWork was called with useHistory true.
        mCameraOperator?.retrieveHistoryObjectList(-1,14337)
    }

    fun getHistoryObjectCounts(){
        // The answer arrives in onObjectHandlesRetrieved, which keeps only the number of handles.
        mCameraOperator?.retrieveHistoryObjectHandles(-1, 14337)
    }

    /**
     * 停止获取当前相机历史数据
     */
    fun stopGetHistoryObjects() {
        mCameraOperator?.stopRetrieveHistoryObjectList()
    }

    /**
     * 获取指定 objectId 的原始路径
     */
    fun getObjectOriginPath(id: String) {
        // The path arrives later in onObjectRetrieved and is stored in state as an id-to-path
        // pair.
        mCameraOperator?.retrieveObject(id)
    }

    /**
     * 同步状态
     */
    fun syncStatus(ids: List<String>, status: Status, isPreset: Boolean = false) {
        // The status is sent as a one-entry map under the key "status".
        mCameraOperator?.syncStatus(ids, mapOf("status" to status), isPreset)
    }

    open fun bindCameraService(context: Context, albumConfig: AlbumConfig, reuseCameraOperator: Boolean = false) {
        // Clears the rebind request that binderDied raises, since a new bind is starting now.
        setState { copy(needRebindService = false) }
        // The drone has its own service; reuseCameraOperator does not apply to it.
        if (albumConfig.isDjiMode) return DroneCameraService.bind(context, mCameraConnection)
        // FTP 模式使用类型 2，其余为 1
        val type = when (albumConfig.connectMode) {
            ConnectMode.FTP -> 2
            else -> 1
        }
        CameraService.bindCameraService(context, mCameraConnection, type, reuseCameraOperator)
    }

    fun clearRepeatPic() {
        setState { copy(repeatPic = ArrayList()) }
    }

    /**
     * One instance, mCameraConnection, serves both bind and unbind, so stopWork unbinds exactly
     * the connection bindCameraService registered.
     */
    inner class CameraServiceConnection : ServiceConnection {

        /**
         * Runs when the service process dies: it always unlinks itself, and only while isWorking
         * sets needRebindService, which the next bindCameraService clears again.
         */
        private val mDeathRecipient =object : IBinder.DeathRecipient{
            override fun binderDied() {
                mCameraOperator?.unlinkToDeath(this, 0);
                if (!isWorking) return
                setState { copy(needRebindService = true) }
                LogUtils.i("camera进程异常停止，重新绑定camera service")
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {}

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // as? yields null for a binder of another type, which leaves every operator call a
            // no-op.
            mCameraOperator = service as? BaseCameraOperatorImpl
            // Registered before the operator's startWork, so callbacks raised while it starts
            // already reach this view model.
            mCameraOperator?.registerCameraListener(mLiveCameraListener)

            // Encoded at connect time, so a config changed between startWork and the connection is
            // what the operator starts with.
            val config = Json.encodeToString(mAlbumConfig)
            if (!reuseCameraOperator) {
                mCameraOperator?.startWork(config, mFtpConfig,mAlbum)
            }

            //用来进程存活时死亡回调
            service?.linkToDeath(mDeathRecipient, 0);
            // Called last, after the listener is registered, the operator started and the death
            // link set.
            onCameraServiceBound()
        }
    }

    /**
     * 相机集回调
     */
    inner class LiveCameraListener : BaseCameraOperatorImpl.CameraListener {
        override fun onObjectListChanged(objectList: List<CameraObject>) {
            //引用相机集引用会因为cameraListener的执行时间不允许阻塞主线程，所以需要一次深拷贝
            val allObjectList = objectList.reversed().map {
                it.copy()
            }
            // Both sub-lists are filtered from the reversed copies; for example objects [a, b, c]
            // arrive as [c, b, a], and an item lands in uploadedList when its status compares at
            // or above UPLOADED.
            val uploadsList = allObjectList.filter { it.status >= Status.UPLOADED }
            val failedList = allObjectList.filter { it.status.isFailed() }
            allListStateFlow.value=ListWrapper(
                allList = allObjectList,
                uploadedList = uploadsList,
                failedList = failedList
            )
            // Cloud usage is recomputed over every object on each change, failed ones included.
            val sum = allObjectList.sumOf { it.usedCloudSpace }
            setState { copy(usedCloudSpace = sum) }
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

        /**
         * Every call posts an UploadLogEvent; the analytics map is built only when serverState
         * equals 10004, reading the album config and the USB flag from current state.
         */
        private fun logError(connectResponse: ConnectResponse){
            if (connectResponse.serverState == 10004) {
                withState {
                    it.albumConfig!!.run {
                        // For example an FTP album with UploadSize.HIGH and UploadMode.RATE_MODE
                        // gives FTP_connection, HD and Mark; any connect mode other than PTP
                        // counts as FTP, and unlisted sizes or modes fall back to Original or
                        // Automatic.
                        val mode = if (connectMode == ConnectMode.PTP) "Wired_connection" else "FTP_connection"
                        val size = when (uploadSize) {
                            UploadSize.STANDARD -> "SD"
                            UploadSize.HIGH -> "HD"
                            UploadSize.SUPER -> "UHD"
                            else -> "Original"
                        }
                        val uploadMode = when (uploadMode) {
                            UploadMode.MANUAL_MODE -> "Manual"
                            UploadMode.RATE_MODE -> "Mark"
                            else -> "Automatic"
                        }
                        val category = albumCategory?.categoryName ?: ""
                        val brand = connectResponse.deviceInfo?.manufacture ?: ""
                        val cameraMode = connectResponse.deviceInfo?.deviceModel ?: ""
                        // Routed through onLogEvent so this map reaches state as logEventParams
                        // like other log events.
                        onLogEvent(
                            mutableMapOf(
                                "name" to "Instant_ConnectionError",
                                "Connection" to mode,
                                "Size" to size,
                                "Mode" to uploadMode,
                                "Category" to category,
                                "USB_Connection" to it.isUSBAttached,
                                "FTP_Connection" to false,
                                "Camera_Brand" to brand,
                                "Camera_Model" to cameraMode,
                                "Authorization" to (connectResponse.deviceInfo != null),
                                "Camera_MTP_Mode" to connectResponse.isMTPMode,
                                "platform" to "android"
                            )
                        )
                    }
                }
            }
            EventBus.getDefault().post(UploadLogEvent("相机连接异常"))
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
            // A null handle list stores a null count rather than zero.
            setState { copy(totalHistoryCounts = handles?.size) }
        }

        override fun onHistoryObjectListRetrieved(historyObjectList: List<CameraObject>) {
            //使用历史数据且收到的数据不为空时，追加到当前历史数据中
            if (mUseHistory && historyObjectList.isNotEmpty()) {
                setState {
                    // Appends to the list already in state, so repeated retrievals accumulate
                    // batches instead of replacing earlier ones.
                    val list = this.historyObjectList.toMutableList()
                    list.addAll(historyObjectList)
                    copy(historyObjectList = list)
                }

            }
        }

        override fun onRepeatPic(camObjects: ArrayList<CameraObject>) {
            // Duplicate pictures go out over EventBus rather than into state.
            EventBus.getDefault().post(RepeatCameraDialogEvent(camObjects))
        }

        override fun onObjectRetrieved(objectId: String?, filePath: String?) {
            // A null path is ignored and leaves the previous pair in state.
            if (filePath != null) {
                setState { copy(objectFilePathPair = objectId!! to filePath) }
            }
        }

        override fun onLogEvent(params: Map<String, Any>) {
            setState {
                Thread.sleep(50L)
                copy(logEventParams = params)
            }

        }

        override fun onTokenInvalid() {
            setState {
                copy(isTokenInValid = true)
            }
        }

    }

    @OptIn(ExperimentalStdlibApi::class)
    fun deleteImages(image: CameraObject, callable: () -> Unit){
        viewModelScope.launch {
            try {
                // A null encImgId is sent as an empty string.
                val requestWrapper = LiveApi.deleteImagesById(mutableListOf(image.encImgId?:""))
                // Same request pattern as queryCollectionShare, decoding to String? only so a
                // failed call throws; the decoded body is discarded.
                NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                    ensureActive()
                    requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                    val request = requestWrapper.request
                    NetConfig.requestInterceptor?.interceptor(request)
                    request.okHttpRequest.setKType(typeOf<String?>())
                    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                    try {
                        response.request.converter().onConvert<String?>(typeOf<String?>().javaType, response)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: NetException) {
                        throw e
                    } catch (e: Throwable) {
                        throw ConvertException(response, "An unexpected error occurred in the converter", e)
                    }
                }).await()
                // Reached only after the server deletion succeeds, so on failure the image stays
                // in local camera data and only the failure toast shows.
                R.string.live_action_delete_success.toast()
                callable()
                removeCameraData(image.id)
            }catch (e:Exception){
                R.string.live_action_delete_fail.toast()
                LogUtils.e("deleteImages",e)
            }

        }
    }

    protected val mCameraConnection = CameraServiceConnection()

    /** Called once the camera service is connected and the operator's listener is registered. */
    protected open fun onCameraServiceBound() {}

    /** Called after the camera service has been unbound in stopWork. */
    protected open fun onCameraServiceUnbound() {}
    /**
     * A single instance, so the listener registered on connect is the same object stopWork
     * unregisters.
     */
    private val mLiveCameraListener = LiveCameraListener()

    /**
     * Each wrapper gets a fresh random id, so MutableStateFlow, which drops a value equal to the
     * current one, still emits when the lists themselves are unchanged.
     */
    data class ListWrapper(
        val id: String = UUID.randomUUID().toString(),
        val allList: List<CameraObject> = listOf(),
        val uploadedList: List<CameraObject> = listOf(),
        val failedList: List<CameraObject> = listOf())
    {
        // Falls back in order allList, uploadedList, failedList; a wrapper with an empty allList
        // and two failed items, for example, returns those two.
        val currentList: List<CameraObject>
            get() =
                if (allList.isNotEmpty()) allList
                else if (uploadedList.isNotEmpty()) uploadedList
                else if (failedList.isNotEmpty()) failedList
                else listOf()
    }

    fun importUploadParams(uploadParams: List<UploadParams>) {
    }

    var mPreViewList = ArrayList<CameraObject>()
}
