/*
 * Runs an embedded Apache FtpServer on the device's Wi-Fi or hotspot address so that uploads land
 * in an album cache directory and become CameraObject entries in the base class's object list.
 * startWork builds the server factory once and then either starts the server or re-announces its
 * state. MyFtplet turns log-ins, disconnects and uploads into listener calls and object-list
 * updates. The network listener and hotspot receiver registered in onInit re-resolve the IP and
 * restart the server on connectivity changes. curServerState, curServerIp and ftpServer are shared
 * by all these paths, and onTerminate stops the server and undoes onInit's registrations.
 */
package com.peltaria.picturelive.data.repo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PathUtils
import com.peltaria.picturelive.data.bean.CameraObject
import com.peltaria.picturelive.data.bean.ConnectResponse
import com.peltaria.picturelive.data.bean.FTPConfig
import com.peltaria.picturelive.data.bean.Status
import com.peltaria.picturelive.utils.constants.getAlbumCacheDirPath
import com.peltaria.picturelive.utils.constants.originCachePath
import java.lang.reflect.InvocationTargetException
import java.net.NetworkInterface
import java.net.SocketException
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.ftplet.DefaultFtplet
import org.apache.ftpserver.ftplet.FtpRequest
import org.apache.ftpserver.ftplet.FtpSession
import org.apache.ftpserver.ftplet.FtpletResult
import org.apache.ftpserver.impl.DefaultConnectionConfig
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission

class FtpCameraOperatorImpl(context: Context) : BaseCameraOperatorImpl(context) {

    /**
     * Created once per startWork cycle and set back to null by onTerminate; the listener named
     * "default" on it is what stopFtpServer stops and what generateConnectResponse reads session
     * counts from.
     */
    private var ftpServerFactory: FtpServerFactory? = null
    /**
     * Assigned in createFtpServerFactory; MyFtplet.getFilePath reads it, so uploads resolve paths
     * only after a factory has been built.
     */
    private lateinit var homeDirPath: String

    private var ftpServer: FtpServer? = null

    /**
     * Starts at 10000, the same value stopFtpServer resets to; startFtpServer sets 10002 on a
     * successful start and 10004 on failure or when no IP is found.
     */
    private var curServerState = 10000
    private var curServerIp: String? = null

    private val mOnNetworkStatusChangedListener = OnNetworkStatusChangedListener()
    private val mWifiApStateReceiver = WifiApStateReceiver()

    /**
     * 10002 is the state set after a successful start, and 10001 is the state reported when the
     * listener has active sessions; membership here decides whether a server is treated as up.
     */
    private val runningStateList =
        listOf(10002, 10001)

    /**
     * Runs super.startWork first; createFtpServerFactory then reads mAlbumConfig.encAlbumId for
     * the home directory. A null ftpConfig does nothing further.
     */
    override fun startWork(albumConfigJson: String?, ftpConfig: FTPConfig?) {
        super.startWork(albumConfigJson, ftpConfig)
        if (ftpConfig != null) {
            if (ftpServerFactory == null) {
                ftpServerFactory =
                    createFtpServerFactory(
                        ftpConfig.port,
                        ftpConfig.userName,
                        ftpConfig.password,
                        ftpConfig.maxConnectCount
                    )
            }
            // A server already in a running state is not restarted, and listeners just get its
            // current state again.
            if (runningStateList.contains(curServerState)) {
                notifyServerChanged(true)
            } else {
                startFtpServer()
            }
        }
    }

    override fun onInit() {
        // 注册监听网络变化
        NetworkUtils.registerNetworkStatusChangedListener(mOnNetworkStatusChangedListener)
        // Paired with the unregisterReceiver call in onTerminate; Android throws if a receiver
        // that was never registered is unregistered, so onTerminate expects onInit to have run.
        context.registerReceiver(mWifiApStateReceiver, IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"))
    }

    override fun onTerminate() {
        // Captured before stopFtpServer clears the ftpServer field; with no server yet, one is
        // created from the factory so that stop can still run.
        val server = ftpServer ?: ftpServerFactory?.createServer()
        stopFtpServer()
        // Stopping the server disposes the factory's shared context, so the next startWork
        // builds a new factory.
        server?.stop()
        ftpServerFactory = null
        // 注销监听网络变化
        NetworkUtils.unregisterNetworkStatusChangedListener(mOnNetworkStatusChangedListener)
        context.unregisterReceiver(mWifiApStateReceiver)
    }

    /** 创建ftpServerFactory */
    private fun createFtpServerFactory(
        port: Int = 2121,
        userName: String,
        pwd: String,
        maxLoginCount: Int
    ): FtpServerFactory {
        val serverFactory = FtpServerFactory()
        // 服务监听相关设置
        val listenerFactory = ListenerFactory().apply {
            this.port = port
            // The default port 2121 applies only when a caller omits port; startWork always passes
            // ftpConfig.port.
            this.idleTimeout = 30000
        }
        // 替换默认监听
        serverFactory.addListener("default", listenerFactory.createListener())
        // 配置用户
        val userManagerFactory = PropertiesUserManagerFactory()
        val userManager = userManagerFactory.createUserManager()
        // Uploads are stored under this album-specific directory, which is created if it does not
        // exist.
        homeDirPath = getAlbumCacheDirPath(mAlbumConfig.encAlbumId, originCachePath)
        FileUtils.createOrExistsDir(homeDirPath)
        val user = BaseUser().apply {
            this.name = userName
            this.password = pwd
            this.homeDirectory = homeDirPath
            // WritePermission is the only authority granted, which lets the user upload into the
            // home directory.
            this.authorities = listOf(WritePermission())
        }
        userManager.save(user)
        // 最大链接相关设置(可以设置最大链接)
        val connectionConfig =
            DefaultConnectionConfig(false, 500, maxLoginCount, 0, 3, 0)
        serverFactory.connectionConfig = connectionConfig
        serverFactory.userManager = userManager
        // Registering MyFtplet is what links server events to the upload and listener callbacks
        // below.
        serverFactory.ftplets = mapOf("miaFtplet" to MyFtplet())
        return serverFactory
    }

    /** 启动ftp服务 */
    private fun startFtpServer() {
        LogUtils.i("开始启动FTP Server")
        curServerIp =
            getServerIpAddress()?.apply {
                if (ftpServer == null) {
                    // Relies on startWork having built ftpServerFactory; the existing server is
                    // reused if one is kept.
                    ftpServer = ftpServerFactory!!.createServer()
                }
                try {
                    // 启动服务
                    ftpServer?.start()
                    curServerState = 10002
                } catch (e: Exception) {
                    curServerState = 10004
                }
            }
        // No usable Wi-Fi or hotspot address means the server is not created or started at all.
        if (curServerIp == null) {
            curServerState = 10004
        }
        // Passing true stops notifyServerChanged from restarting the server again, and it only
        // reports the state.
        notifyServerChanged(true)
    }

    private fun stopFtpServer() {
        LogUtils.i("关闭服务")
        // Skipped only when a server exists and reports itself stopped. Only the "default"
        // listener is stopped here, and the fields are reset so that the next start creates a new
        // server.
        if (ftpServer == null || ftpServer?.isStopped != true) {
            ftpServerFactory?.getListener("default")?.stop()
            ftpServer = null
            curServerIp = null
            curServerState = 10000
        }
    }

    /**
     * 检测wifi热点是否开启
     * @return true wifi 热点开启， false wifi 热点未开启
     */
    fun isWifiApOpen(): Boolean {
        try {
            val manager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // getWifiApState and WIFI_AP_STATE_ENABLED are read through reflection; the hotspot is
            // open when the state returned equals that field's value.
            val method = manager.javaClass.getDeclaredMethod("getWifiApState")
            val field = manager.javaClass.getDeclaredField("WIFI_AP_STATE_ENABLED")
            return method.invoke(manager) == field.get(manager)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        // Any of the four caught reflection failures reports the hotspot as closed.
        return false
    }

    /**  获取服务IP地址，wifi或热点IP */
    private fun getServerIpAddress(): String? {
        var ipAddress = ""
        val isApOpen = isWifiApOpen()
        if (NetworkUtils.isWifiConnected() || isApOpen) {
            // The hotspot takes precedence: when it is open, its address is used even if Wi-Fi is
            // also connected.
            ipAddress = if (isApOpen) getHotspotIp() else NetworkUtils.getIpAddressByWifi()
            if (ipAddress.isEmpty()) {
                return null
            }
        } else {
            return null
        }
        return ipAddress
    }

    /** 获取热点ip */
    private fun getHotspotIp(): String {
        var hotspotIp = ""
        try {
            val enumeration = NetworkInterface.getNetworkInterfaces()
            while (enumeration.hasMoreElements()) {
                val networkInterface = enumeration.nextElement()
                val inetAddresses = networkInterface.inetAddresses
                while (inetAddresses.hasMoreElements()) {
                    val inetAddress = inetAddresses.nextElement()
                    LogUtils.e(
                        inetAddress,
                        inetAddress.isLoopbackAddress,
                        inetAddress.isLinkLocalAddress
                    )
                    // Only site-local addresses that start with "192." count, and the inner loop
                    // stops at the first match on an interface.
                    if (inetAddress.isSiteLocalAddress) {
                        val ip = inetAddress.hostAddress
                        if (ip.startsWith("192.")) {
                            hotspotIp = ip
                            break
                        }
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return hotspotIp
    }

    inner class MyFtplet : DefaultFtplet() {

        private fun getCameraObjectId(session: FtpSession, request: FtpRequest): String {
            // Built from the user name, the upload argument and the request's receivedTime, so the
            // same file uploaded again under a new request gets a different ID.
            return EncryptUtils.encryptMD5ToString(
                session.user.name + ":" + request.argument + ":" + request.receivedTime
            )
        }

        private fun getFilePath(session: FtpSession, request: FtpRequest): String? {
            val argument = request.argument
            if (!argument.isNullOrEmpty()) {
                val fileSystemView = session.fileSystemView
                val file = fileSystemView.getFile(argument)
                val relativePath = file.absolutePath
                // getFile resolves the argument against the session's working directory, giving a
                // path inside the FTP view. For example, home "/cache/a" plus "/DCIM/1.jpg" gives
                // "/cache/a/DCIM/1.jpg", and the parent directory is created before returning.
                val filePath = PathUtils.join(homeDirPath, relativePath)
                FileUtils.createOrExistsDir(FileUtils.getDirName(filePath))
                return filePath
            }
            return null
        }

        override fun onLogin(session: FtpSession?, request: FtpRequest?): FtpletResult {
            LogUtils.i("onLogin", session.toString())
            notifyAllListeners {
                // Uses the defaults of generateConnectResponse, so a running server reports its
                // live session count.
                it.onCameraStarted(generateConnectResponse())
            }
            return FtpletResult.DEFAULT
        }

        override fun onDisconnect(session: FtpSession?): FtpletResult {
            LogUtils.i("onDisconnect", session.toString())
            notifyAllListeners {
                it.onCameraStopped(generateConnectResponse())
            }
            return FtpletResult.DEFAULT
        }

        /** 相机开始上传: 1，构建CameraObject 2，更新 objectsMap */
        override fun onUploadStart(session: FtpSession?, request: FtpRequest?): FtpletResult {
            LogUtils.i("onUploadStart", request.toString())
            val relativeFilePath = request?.argument
            if (session != null && !relativeFilePath.isNullOrEmpty()) {
                // The ID must be computed the same way in onUploadEnd, which finds this entry
                // again by that ID.
                val cameraObjId = getCameraObjectId(session, request)
                updateObjectList {
                    addObject(
                        CameraObject(
                            cameraObjId,
                            relativePath = relativeFilePath,
                            status = Status.OBJECT_READING
                        )
                    )
                }
            }
            return FtpletResult.DEFAULT
        }

        /**  相机结束上传: 1，读取cameraObject 2，更新 objectsMap, 需要读取文件头信息了 */
        override fun onUploadEnd(session: FtpSession, request: FtpRequest): FtpletResult {
            LogUtils.i("onUploadEnd", request.toString())
            val cameraObjId = getCameraObjectId(session, request)
            // Uploads with no entry from onUploadStart are ignored; otherwise the stored file is
            // read to fill in the entry's base info.
            findCameraObject(cameraObjId)?.also { item ->
                val filePath = getFilePath(session, request)
                LogUtils.i("onUploadEnd", filePath)
                if (!filePath.isNullOrEmpty()) {
                    updateObjectList {
                        updateObjectBaseInfoFromFile(item, filePath)
                    }
                }
            }
            return FtpletResult.DEFAULT
        }
    }


    // ==================== server status listener ==================== //

    private fun generateConnectResponse(
        serverState: Int = curServerState,
        serverIp: String? = curServerIp,
        activeSessionCount: Int = 0
    ): ConnectResponse {
        // An activeSessionCount of -1 skips the live lookup and is reported as it is; any other
        // value is replaced by the listener's session count while the state is in
        // runningStateList.
        var curActiveSessionCount: Int = activeSessionCount
        if (curActiveSessionCount != -1 && serverState in runningStateList) {
            val count = ftpServerFactory?.getListener("default")?.activeSessions?.size ?: 0
            curActiveSessionCount = count
        }
        return ConnectResponse(
            serverState = if (curActiveSessionCount > 0) {
                10001
            } else {
                serverState
            },
            serverInfo = ConnectResponse.ServerInfo(
                activeSessionCount = curActiveSessionCount,
                serverIp = serverIp
            )
        )
    }

    private fun notifyServerChanged(fromStartServer: Boolean = false) {
        var serverIp = curServerIp
        var activeSessionCount = 0

        // A call that does not come from startFtpServer stops a running server, re-resolves the IP
        // and restarts the server when an address exists. startFtpServer then calls back here with
        // true, which is why this branch returns instead of notifying twice.
        if (!fromStartServer) {
            if (curServerState in runningStateList) {
                stopFtpServer()
            }
            serverIp = getServerIpAddress()
            curServerState =
                if (serverIp.isNullOrEmpty()) 10004
                else 10002
            if (curServerState in runningStateList) {
                startFtpServer()
                return
            }
        } else {
            if (curServerState == 10002) {
                // Right after a successful start, -1 makes the response skip the session lookup
                // and report -1.
                activeSessionCount = -1
            }
        }
        notifyAllListeners {
            it.onServerChanged(
                generateConnectResponse(
                    serverState = curServerState,
                    serverIp = serverIp,
                    activeSessionCount = activeSessionCount
                )
            )
        }
    }

    inner class OnNetworkStatusChangedListener : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onDisconnected() {
            // ftp: 和wifi相关
            // 相机连接并非wifi, 而是wifi热点
            if (!isWifiApOpen()) {
                notifyServerChanged()
            }
        }

        override fun onConnected(networkType: NetworkUtils.NetworkType) {
            // ftp: 和wifi相关
            if (isWifiApOpen() && networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                return
            }
            notifyServerChanged()
        }
    }

    inner class WifiApStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED" == intent?.action) {
                val state = intent.getIntExtra("wifi_state", 0)
                LogUtils.i("WifiApStateReceiver", "state= $state")
                // Only hotspot states 11 and 13 are acted on, and only when Wi-Fi is not
                // connected, since the Wi-Fi path is covered by the network listener.
                if (state == 11 || state == 13) {
                    if (!NetworkUtils.isWifiConnected()) {
                        // 相机连接不是wifi, 而是wifi热点
                        notifyServerChanged()
                    }
                }
            }
        }
    }
}
