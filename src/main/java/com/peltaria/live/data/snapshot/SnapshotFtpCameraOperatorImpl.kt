/*
 * Runs an embedded Apache FtpServer so that cameras can upload files into an album cache
 * directory, and reports server and connection changes to camera listeners. startWork stores the
 * FTP config, builds the server factory once and restarts the server. startFtpServer uses a Wi‑Fi
 * address first and a hotspot address second, and sets curServerState to 10002 on success or 10004
 * otherwise. Network and hotspot callbacks, registered in onInit and removed in onTerminate, go
 * through notifyServerChanged, which stops the server, resolves the address again and restarts.
 * MyFtplet records each upload as a CameraObject keyed by an MD5 of user, client host and path,
 * then completes it from the stored file.
 */
package com.peltaria.live.data.snapshot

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
import com.peltaria.lib_common.constants.getAlbumCacheDirPath
import com.peltaria.lib_common.constants.originCachePath
import com.peltaria.lib_common.event.CameraErrorFTPEvent
import com.peltaria.lib_common.event.CameraLogEvent
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.FTPConfig
import com.peltaria.live.bean.Status
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.ftplet.DefaultFtplet
import org.apache.ftpserver.ftplet.FtpRequest
import org.apache.ftpserver.ftplet.FtpSession
import org.apache.ftpserver.ftplet.FtpletResult
import org.apache.ftpserver.impl.DefaultConnectionConfig
import org.apache.ftpserver.impl.FtpIoSession
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.InvocationTargetException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

class SnapshotFtpCameraOperatorImpl(context: Context) : SnapshotBaseCameraOperatorImpl(context) {

    /**
     * Created from ftpServerFactory in startFtpServer only when null and cleared by stopFtpServer,
     * so each restart builds a new server from the same factory.
     */
    private var ftpServer: FtpServer? = null
    private var ftpServerFactory: FtpServerFactory? = null
    /**
     * Records whether curServerIp came from Wi‑Fi or a hotspot; the network listener and the
     * hotspot receiver read it to decide whether an event concerns the running server.
     */
    private var curServerIpSource: ServerIpSource? = null
    private var curServerIp: String? = null
    private var mFTPConfig: FTPConfig? = null
    /**
     * Assigned in createFtpServerFactory and read by getFilePath, so the factory must be built
     * before any upload can finish.
     */
    private lateinit var homeDirPath: String

    /**
     * The factory is built only when none exists, so a later ftpConfig with another port, user or
     * password takes effect only after onTerminate clears it. A null ftpConfig leaves the server
     * as it is.
     */
    override fun startWork(albumConfigJson: String?, ftpConfig: FTPConfig?) {
        super.startWork(albumConfigJson, ftpConfig)


        mFTPConfig = ftpConfig



        mFTPConfig?.let {
            if (ftpServerFactory == null) {
                ftpServerFactory =
                    createFtpServerFactory(port = it.port, userName = it.userName, pwd = it.password, maxLoginCount = it.maxConnectCount)
            }
            // Going through stopFtpServer resets the server reference, address and state, so
            // startFtpServer resolves the address again and creates a new server.
            if (curServerState in runningStateList) {
                stopFtpServer()
            }
            startFtpServer()
        }
    }

    /**
     * Starts at 10000, the value stopFtpServer also writes; startFtpServer sets 10002 or 10004,
     * and generateConnectResponse reports 10001 in its place while sessions are counted.
     */
    private var curServerState: Int = 10000

    private val mOnNetworkStatusChangedListener = OnNetworkStatusChangedListener()
    private val mWifiApStateReceiver = WifiApStateReceiver()

    /**
     * Both observers lead into notifyServerChanged; onTerminate unregisters both, so onInit and
     * onTerminate have to be called as a pair.
     */
    override fun onInit() {
        NetworkUtils.registerNetworkStatusChangedListener(mOnNetworkStatusChangedListener)
        context.registerReceiver(mWifiApStateReceiver, IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"))
    }

    override fun onTerminate() {
        // ftpServer is read before stopFtpServer sets it to null; when no server exists yet, one
        // is created from the factory only so that stop can be called on it.
        val server = ftpServer ?: ftpServerFactory?.createServer()
        stopFtpServer()
        // Stopping the server disposes the factory's shared context, so the next startWork
        // builds a new factory.
        server?.stop()
        ftpServerFactory = null
        NetworkUtils.unregisterNetworkStatusChangedListener(mOnNetworkStatusChangedListener)
        context.unregisterReceiver(mWifiApStateReceiver)
    }

    /**
     * Builds one listener named "default", the name later used to stop it and to count its
     * sessions. It also sets up a single user with write permission whose home is the album cache
     * directory, the connection limits and the MyFtplet hooks. The default port of 2121 is used
     * only when a caller leaves it out; both callers pass the configured port.
     */
    private fun createFtpServerFactory(port: Int = 2121, userName: String, pwd: String, maxLoginCount: Int): FtpServerFactory {
        val serverFactory = FtpServerFactory()
        val listenerFactory = ListenerFactory()
        listenerFactory.port = port
        listenerFactory.idleTimeout = 30000
        
        // 创建监听器并添加到服务器工厂
        serverFactory.addListener("default", listenerFactory.createListener())
        
        val userManagerFactory = PropertiesUserManagerFactory()
        val userManager = userManagerFactory.createUserManager()

        // The user's home directory is set here and created if absent, so uploads have a place to
        // land.
        homeDirPath = getAlbumCacheDirPath(mDefaultAlbumId, originCachePath)
        FileUtils.createOrExistsDir(homeDirPath)

        val user = BaseUser().apply {
            this.name = userName
            this.password = pwd
            this.homeDirectory = homeDirPath
            this.authorities = listOf(WritePermission())
        }

        userManager.save(user)
        // Anonymous login is off and maxLoginCount caps logins; the other arguments are the
        // library's login failure delay, anonymous login cap, failure limit and thread count.
        serverFactory.connectionConfig = DefaultConnectionConfig(false, 500, maxLoginCount, 0, 3, 0)
        serverFactory.userManager = userManager
        
        serverFactory.ftplets = mapOf("miaFtplet" to MyFtplet())
        
        return serverFactory
    }

    /**
     * Without an address the server is not started and the state becomes 10004; a start exception
     * is logged and also leaves 10004. Either way notifyServerChanged(true) reports the result
     * without starting another restart.
     */
    private fun startFtpServer() {
        LogUtils.i("FTP--->开始启动FTP Server")
        var serverState: Int = 10004
        curServerIp = getServerIpAddress()
        LogUtils.i("FTP--->curServerIp：$curServerIp")
        if (curServerIp != null) {
            try {
                if (ftpServer == null) {
                    ftpServer = ftpServerFactory?.createServer()
                }
                ftpServer!!.start()
                serverState = 10002
            } catch (e: Exception) {
                LogUtils.i("FTP--->启动异常: $e")
            }
        }
        curServerState = serverState

        notifyServerChanged(true)
    }

    /**
     * Stops only the "default" listener, not the server, then drops the server reference and
     * resets the address and state to 10000. The factory and its user manager stay for the next
     * start. When the held server already reports isStopped, nothing is reset.
     */
    private fun stopFtpServer() {
        LogUtils.i("FTP--关闭服务")
        if (ftpServer?.isStopped == true) return

        ftpServerFactory?.getListener("default")?.stop()
        ftpServer = null
        curServerIp = null
        curServerState = 10000
    }

    /**
     * Calls getWifiApState through reflection and compares its result with the
     * WIFI_AP_STATE_ENABLED field read the same way. Any of the four caught reflection errors is
     * printed and gives false.
     */
    fun isWifiApOpen(): Boolean {
        try {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val method = wifiManager.javaClass.getDeclaredMethod("getWifiApState")
            val field = wifiManager.javaClass.getDeclaredField("WIFI_AP_STATE_ENABLED")
            return method.invoke(wifiManager) == field.get(wifiManager)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        return false
    }


    private fun getServerIpAddress(): String? {
        val isWifiApOpen = isWifiApOpen()
        val isWifiConnected = NetworkUtils.isWifiConnected()
        LogUtils.i("FTP-->getServerIpAddress isWifiApOpen:$isWifiApOpen , isWifiConnected:$isWifiConnected")



        val wifiIp =
            if (isWifiConnected) NetworkUtils.getIpAddressByWifi() else ""
        if (wifiIp.isNotEmpty()) {
            curServerIpSource = ServerIpSource.WIFI
            return wifiIp
        }



        // Passing the hotspot state lets getHotspotIp fall back to any site-local address while
        // the hotspot is known to be on.
        val hotspotIp = getHotspotIp(isWifiApOpen)
        if (hotspotIp.isNotEmpty()) {
            curServerIpSource = ServerIpSource.HOTSPOT
            return hotspotIp
        }

        curServerIpSource = null
        return null
    }

    private fun getHotspotIp(forceUseIp: Boolean): String {
        try {
            val enumeration = NetworkInterface.getNetworkInterfaces()
            var availableIp = ""
            while (enumeration.hasMoreElements()) {
                val networkInterface: NetworkInterface = enumeration.nextElement()
                val inetAddresses = networkInterface.inetAddresses
                while (inetAddresses.hasMoreElements()) {
                    val inetAddress = inetAddresses.nextElement()
                    LogUtils.e("FTP--> hotspotIp", networkInterface.name, inetAddress, inetAddress.isLoopbackAddress, inetAddress.isLinkLocalAddress)
                    if (inetAddress is Inet4Address && !inetAddress.isLoopbackAddress && !inetAddress.isLinkLocalAddress && inetAddress.isSiteLocalAddress) {
                        val hostAddress = inetAddress.hostAddress ?: continue
                        val interfaceName = networkInterface.name
                        if (isHotspotInterface(interfaceName)) {
                            return hostAddress
                        }
                        if (availableIp.isEmpty()) {
                            availableIp = hostAddress
                        }
                    }
                }
            }
            return if (forceUseIp) availableIp else ""
        } catch (e: SocketException) {
            e.printStackTrace()
            LogUtils.e("FTP--> getHotspotIp SocketException:$e")
        }
        return ""
    }

    /**
     * The prefix match ignores case, so "wlan0", "AP0" and "swlan0" all match; because "wlan" is
     * in the list, an ordinary Wi‑Fi station interface matches too.
     */
    private fun isHotspotInterface(interfaceName: String): Boolean {
        val lowerName = interfaceName.lowercase()
        return lowerName.startsWith("ap") ||
                lowerName.startsWith("swlan") ||
                lowerName.startsWith("wlan") ||
                lowerName.startsWith("bridge") ||
                lowerName.startsWith("rndis") ||
                lowerName.startsWith("bt-pan")
    }

    private enum class ServerIpSource {
        WIFI,
        HOTSPOT,
    }

    /**
     * Counts the live sessions on the "default" listener only when the state is in
     * runningStateList and activeSessionCount is not -1; otherwise the passed count is used as is.
     * Any positive count reports 10001 instead of serverState. Example: state 10002 with 2
     * sessions gives 10001 and connectedCount 2; state 10002 with -1 gives 10002 and
     * connectedCount -1.
     */
    private fun generateConnectResponse(
        serverState: Int = curServerState,
        serverIp: String? = curServerIp,
        activeSessionCount: Int = 0,
    ): ConnectResponse {
        val count: Int
        if (activeSessionCount != -1 && serverState in runningStateList) {
            val sessions: Set<FtpIoSession>? = ftpServerFactory?.getListener("default")?.activeSessions
            count = sessions?.size ?: 0
        } else {
            count = activeSessionCount
        }
        return ConnectResponse(
            serverState = if (count > 0) 10001 else serverState,
            serverInfo = ConnectResponse.ServerInfo(
                connectedCount = count,
                serverIpAddress = serverIp
            )
        )
    }

    /**
     * Only these states trigger stop-before-restart in startWork and notifyServerChanged and live
     * session counting in generateConnectResponse.
     */
    private val runningStateList = listOf(
        10002,
        10001,
    )

    /**
     * With fromStartServer false, as network events call it, this stops a running server and
     * resolves the address again. If one is found, it rebuilds the factory when needed and
     * restarts. startFtpServer then calls back with true, so listeners are notified once per
     * restart. With no address it reports state 10004 and a null IP.
     */
    private fun notifyServerChanged(fromStartServer: Boolean = false) {
        LogUtils.i("FTP--->服务状态变动通知 fromStartServer：$fromStartServer")
        var newIp = curServerIp
        var newClientCount = 0
        if (!fromStartServer) {
            if (curServerState in runningStateList) {
                stopFtpServer()
            }
            newIp = getServerIpAddress()
            curServerState = if (newIp.isNullOrEmpty()) {
                10004
            } else {
                10002
            }
            if (curServerState in runningStateList) {
                LogUtils.i("FTP--->服务状态变动l 重新启动：ftpServerFactory$ftpServerFactory ，mFTPConfig:$mFTPConfig")
                if (ftpServerFactory == null) {
                    mFTPConfig?.let {
                        ftpServerFactory = createFtpServerFactory(
                            it.port,
                            it.userName,
                            it.password,
                            it.maxConnectCount
                        )
                    }
                }
                startFtpServer()
                return
            }
        } else if (curServerState == 10002) {
            newClientCount = -1
        }

        notifyAllListeners { listener: CameraListener ->
            listener.onServerChanged(
                generateConnectResponse(
                    serverState = curServerState,
                    serverIp = newIp,
                    activeSessionCount = newClientCount
                )
            )
        }
    }

    /**
     * A connect event is ignored while the server uses a hotspot address and the hotspot is still
     * on, so network changes don't restart a server reached through the hotspot; a disconnect
     * always leads to a new check.
     */
    inner class OnNetworkStatusChangedListener : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onDisconnected() {
            notifyServerChanged()
        }

        override fun onConnected(networkType: NetworkUtils.NetworkType?) {
            if (curServerIpSource == ServerIpSource.HOTSPOT && isWifiApOpen()) return
            notifyServerChanged()
        }
    }

    //监听热点的开启或关闭
    inner class WifiApStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            LogUtils.i("FTP---> WIFI status", " action= $action")
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED" == action) {
                val state: Int? = intent?.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                LogUtils.i("FTP--->WifiApStateReceiver", "state= $state")
                // Only state 11 while the hotspot address is in use, or 11 or 13 without connected
                // Wi‑Fi, leads to a new check. Example: 13 with Wi‑Fi connected does nothing,
                // because the Wi‑Fi address is kept.
                if ((state == 11 && curServerIpSource == ServerIpSource.HOTSPOT) ||
                    ((state == 11 || state == 13) && !NetworkUtils.isWifiConnected())) {
                    notifyServerChanged()
                }
            }
        }
    }

    /**
     * Registered under "miaFtplet" in createFtpServerFactory; every hook returns
     * FtpletResult.DEFAULT, so the server goes on with its normal handling of each command.
     */
    inner class MyFtplet : DefaultFtplet() {

        /**
         * 设备连接（登录）FTP服务时被调用
         */
        override fun onLogin(session: FtpSession?, request: FtpRequest?): FtpletResult {
            LogUtils.i("FTP--->onLogin", session?.clientAddress ?: "", "$request")
            // The default arguments report the current state and IP, with sessions counted live
            // from the listener.
            notifyAllListeners { listener: CameraListener ->
                listener.onCameraStarted(generateConnectResponse())
            }
            EventBus.getDefault().post(CameraLogEvent(" FTP_CONNECTION_SUCCESS"))
            return FtpletResult.DEFAULT
        }

        /**
         * 设备和FTP服务断开连接时被调用
         */
        override fun onDisconnect(session: FtpSession?): FtpletResult {
            LogUtils.i("FTP--->onDisconnect", session?.clientAddress)
            notifyAllListeners { listener: CameraListener ->
                listener.onCameraStopped(generateConnectResponse())
            }
            EventBus.getDefault().post(CameraLogEvent("FTP_ERROR", errorFhp = CameraErrorFTPEvent("onDisconnect:$session")))
            return FtpletResult.DEFAULT
        }

        /**
         * 开始上传文件时调用
         */
        override fun onUploadStart(session: FtpSession?, request: FtpRequest?): FtpletResult {
            LogUtils.i("FTP--->onUploadStart", "$request")
            val argument = request?.argument
            if (session != null && !argument.isNullOrEmpty()) {
                // The key from this client, user and path must equal the one built in onUploadEnd.
                // While an object with this key exists, the upload proceeds and is not recorded
                // again. A null session or an empty path records nothing.
                val uploadKey = getCameraObjectId(session, request)
                if (findCameraObject(uploadKey) != null) {
                    return FtpletResult.DEFAULT
                }
                updateObjectList {
                    addObject(
                        CameraObject(
                            id = uploadKey,
                            fileName = argument,
                            status = Status.OBJECT_READING,
                        )
                    )
                }
            }
            return FtpletResult.DEFAULT
        }

        /**
         * 结束上传文件时调用
         */
        override fun onUploadEnd(session: FtpSession?, request: FtpRequest?): FtpletResult {
            LogUtils.i("FTP--->onUploadEnd", "$request")
            val uploadKey = getCameraObjectId(session!!, request!!)
            // Only uploads recorded by onUploadStart are completed; a key with no matching object
            // is ignored.
            val cameraObject = findCameraObject(uploadKey)
            if (cameraObject != null) {
                val filePath = getFilePath(session, request)
                LogUtils.i("FTP--->onUploadEnd", filePath)
                if (!filePath.isNullOrEmpty()) {
                    updateObjectList {
                        updateObjectBaseInfoFromFile(cameraObject, filePath)
                    }
                }
            }
            return FtpletResult.DEFAULT
        }

        private fun getCameraObjectId(session: FtpSession, request: FtpRequest?): String {
            val ip = session.clientAddress.hostName ?: ""
            val user = session.user.name
            val uploadKey = "$user:$ip:${request?.argument}"
            LogUtils.i("FTP--->uploadKey", uploadKey)
            return EncryptUtils.encryptMD5ToString(uploadKey)
        }

        /**
         * The argument is resolved through the session's file system view, whose absolute path is
         * rooted at the user's home, such as "/DCIM/a.jpg". Joined onto a homeDirPath of
         * "/cache/album" this gives "/cache/album/DCIM/a.jpg", and its parent directory is
         * created. A null or empty argument returns null.
         */
        private fun getFilePath(session: FtpSession, request: FtpRequest?): String? {
            var filePath: String? = null
            val argument = request?.argument
            if (!argument.isNullOrEmpty()) {
                val file = session.fileSystemView.getFile(argument)
                val absolutePath = file.absolutePath
                filePath = PathUtils.join(homeDirPath, absolutePath)
                FileUtils.createOrExistsDir(FileUtils.getDirName(filePath))
            }
            return filePath
        }
    }

    /**
     * Every object from this server is reported as not a history object.
     */
    override fun isHistoryCamera(cameraObject: CameraObject): Boolean {
        return false
    }
}
