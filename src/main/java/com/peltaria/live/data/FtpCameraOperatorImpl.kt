/*
 * Runs an embedded Apache FTP server on the device so a camera can log in and upload files into an
 * album cache directory, and reports server and upload state to listeners. startWork builds a
 * server factory with one user, one listener and a custom ftplet, then starts the server on the
 * Wi-Fi or hotspot address. MyFtplet turns login, disconnect and upload callbacks into listener
 * notifications and camera-object list updates. Network and hotspot changes go through
 * notifyServerChanged, which stops the server, reads the address again, and then restarts the
 * server or reports failure. curServerState, curServerIp, ftpServer and ftpServerFactory are
 * shared by all these paths, and onInit registers the two observers that onTerminate unregisters.
 */
package com.peltaria.live.data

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
import com.peltaria.lib_network.model.Album
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.FTPConfig
import com.peltaria.live.bean.Status
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.ftplet.Authority
import org.apache.ftpserver.ftplet.DefaultFtplet
import org.apache.ftpserver.ftplet.FtpRequest
import org.apache.ftpserver.ftplet.FtpSession
import org.apache.ftpserver.ftplet.Ftplet
import org.apache.ftpserver.ftplet.FtpletResult
import org.apache.ftpserver.impl.DefaultConnectionConfig
import org.apache.ftpserver.impl.FtpIoSession
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import org.greenrobot.eventbus.EventBus

/**
 * Camera operator whose camera pushes files over FTP; the server runs only while a Wi-Fi or
 * hotspot address can be found.
 */
class FtpCameraOperatorImpl(context: Context) : BaseCameraOperatorImpl(context) {
    /**
     * Kept so notifyServerChanged can rebuild the factory with the same port, user and connection
     * limit after onTerminate has cleared it.
     */
    private var mFTPConfig: FTPConfig? = null
    private var ftpServerFactory: FtpServerFactory? = null
    private var ftpServer: FtpServer? = null

    /** 当前的FTP服务连接状态  */
    private var curServerState = 10000
    /**
     * Address reported to listeners; set by startFtpServer and cleared by stopFtpServer.
     */
    private var curServerIp: String? = null

    /**
     * The two state codes treated as "server up": 10002 is set after a successful start, and 10001
     * is reported by generateConnectResponse while sessions are active.
     */
    private val runningStateList = listOf(
        10002,
        10001
    )

    inner class OnNetworkStatusChangedListener : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onDisconnected() {
            // While the hotspot is on, losing the station network does not change the hotspot
            // address, so no restart is done.
            if (!isWifiApOpen) {
                notifyServerChanged()
            }
        }

        override fun onConnected(networkType: NetworkUtils.NetworkType?) {
            // Restarts on every new connection except Wi-Fi while the hotspot is on; in that case
            // getServerIpAddress would still prefer the hotspot IP.
            if (!(isWifiApOpen && networkType == NetworkUtils.NetworkType.NETWORK_WIFI)) {
                notifyServerChanged()
            }
        }
    }

    private val mOnNetworkStatusChangedListener = OnNetworkStatusChangedListener()

    //监听网络变化
    inner class WifiApStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            LogUtils.i("FTP---> WIFI status", " action= $action")
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED" == action) {
                val state = intent?.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                LogUtils.i(
                    "FTP--->WifiApStateReceiver",
                    "state= $state"
                )
                // Hotspot disabled (11) or enabled (13)
                if (state == 11 || state == 13) {
                    // Only acts when no Wi-Fi station connection exists, because with Wi-Fi
                    // connected the address may still come from Wi-Fi.
                    if (!NetworkUtils.isWifiConnected()) {
                        notifyServerChanged()
                    }
                }
            }
        }
    }

    private val mWifiApStateReceiver = WifiApStateReceiver()

    /**
     * Set only in createFtpServerFactory, so getFilePath depends on the factory having been built
     * first; the ftplet is created there too, so this order holds.
     */
    private lateinit var homeDirPath: String

    override fun startWork(
        albumConfigJson: String?,
        ftpConfig: FTPConfig?,
        type: Album
    ) {
        // The super call must run first, because createFtpServerFactory reads mAlbumConfig to
        // build the home directory path.
        super.startWork(albumConfigJson, ftpConfig, type)
        mFTPConfig = ftpConfig
        if (ftpConfig != null) {
            val port = ftpConfig.port
            val userName = ftpConfig.userName
            val password = ftpConfig.password
            val maxConnectCount = ftpConfig.maxConnectCount
            // The factory is reused across calls; only onTerminate clears it, and a null config
            // leaves the server untouched.
            if (ftpServerFactory == null) {
                ftpServerFactory =
                    createFtpServerFactory(port, userName, password, maxConnectCount)
            }
            // If the server is already in an "up" state, it is not started again; listeners are
            // only told the current state.
            if (runningStateList.contains(curServerState)) {
                notifyServerChanged(true)
            } else {
                startFtpServer()
            }
        }
    }

    override fun onInit() {
        NetworkUtils.registerNetworkStatusChangedListener(mOnNetworkStatusChangedListener)
        context.registerReceiver(
            mWifiApStateReceiver,
            IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED")
        )
    }

    override fun onTerminate() {
        // Falls back to a fresh server from the factory when none is held, so stop() still runs on
        // the factory's server context.
        val server = ftpServer ?: ftpServerFactory?.createServer()
        stopFtpServer()
        // Stopping the server disposes the factory's shared context, so the next startWork
        // builds a new factory.
        server?.stop()
        ftpServerFactory = null
        NetworkUtils.unregisterNetworkStatusChangedListener(mOnNetworkStatusChangedListener)
        // Pairs with the registrations in onInit; calling onTerminate without onInit would
        // unregister a receiver that was never registered.
        context.unregisterReceiver(mWifiApStateReceiver)
    }

    override fun isHistoryCamera(cameraObject: CameraObject): Boolean {
        return false
    }

    /**
     * 自定义ftplet , 用于监听相机事件
     */
    inner class MyFtplet : DefaultFtplet() {
        override fun onDisconnect(session: FtpSession?): FtpletResult {
            LogUtils.i("FTP--->onDisconnect", session?.getClientAddress())
            // The response is built from the live session count, so if other sessions remain,
            // listeners still see 10001 rather than the stored state.
            notifyAllListeners { it.onCameraStopped(generateConnectResponse()) }
            EventBus.getDefault().post(
                CameraLogEvent(
                    name = "FTP_ERROR",
                    errorFhp = CameraErrorFTPEvent("onDisconnect:$session")
                )
            )
            return FtpletResult.DEFAULT
        }

        override fun onLogin(session: FtpSession?, request: FtpRequest?): FtpletResult {
            LogUtils.i(
                "FTP--->onLogin",
                (session?.getClientAddress() ?: ""), request.toString()
            )
            notifyAllListeners { it.onCameraStarted(generateConnectResponse()) }
            EventBus.getDefault().post(CameraLogEvent(name = " FTP_CONNECTION_SUCCESS"))
            return FtpletResult.DEFAULT
        }


        override fun onUploadStart(session: FtpSession?, request: FtpRequest?): FtpletResult {
            LogUtils.i("FTP--->onUploadStart", request.toString())
            val argument = request?.argument
            // Without a session or a file argument, nothing is recorded, and the matching
            // onUploadEnd will find no object.
            if (session != null && !argument.isNullOrEmpty()) {
                val uploadKey = getCameraObjectId(session, request)
                val findCameraObject = findCameraObject(uploadKey)
                // If an object with this id is already known, the upload proceeds and no new entry
                // is added.
                if (findCameraObject != null) {
                    return FtpletResult.DEFAULT
                }
                // New entries start as OBJECT_READING; onUploadEnd later fills in their details
                // from the saved file using the same key.
                updateObjectList {
                    addObject(
                        CameraObject(
                            id = uploadKey,
                            fileName = argument,
                            status = Status.OBJECT_READING
                        )
                    )
                }
            }
            return FtpletResult.DEFAULT
        }

        override fun onUploadEnd(session: FtpSession, request: FtpRequest): FtpletResult {
            LogUtils.i("FTP--->onUploadEnd", request.toString())
            val uploadKey = getCameraObjectId(session, request)
            val findCameraObject = findCameraObject(uploadKey)
            // Only uploads that onUploadStart registered are updated; others are ignored even
            // though the file was written.
            if (findCameraObject != null) {
                // getFilePath also creates the parent directory as a side effect before the object
                // is updated from the file.
                val filePath = getFilePath(session, request)
                LogUtils.i("FTP--->onUploadEnd", filePath)
                if (!filePath.isNullOrEmpty()) {
                    updateObjectList { updateObjectBaseInfoFromFile(findCameraObject, filePath) }
                }
            }
            return FtpletResult.DEFAULT
        }

        private fun getCameraObjectId(
            session: FtpSession,
            request: FtpRequest?,
        ): String {
            val ipAddress = session.clientAddress.hostName ?: ""
            val userName = session.user.name
            val uploadKey = "$userName:$ipAddress:${request?.argument}"
            LogUtils.i("FTP--->uploadKey", uploadKey)
            return EncryptUtils.encryptMD5ToString(uploadKey)
        }

        private fun getFilePath(
            session: FtpSession,
            request: FtpRequest?,
        ): String? {
            val argument = request?.argument
            if (!argument.isNullOrEmpty()) {
                // The FTP file view gives a path inside the user's virtual root, for example
                // "/DCIM/a.jpg". Joining it to homeDirPath "/cache/x" gives "/cache/x/DCIM/a.jpg",
                // whose parent directory is then ensured.
                val file = session.fileSystemView.getFile(argument)
                val filePath = file.absolutePath
                val curFilePath = PathUtils.join(homeDirPath, filePath)
                val dirName = FileUtils.getDirName(curFilePath)
                FileUtils.createOrExistsDir(dirName)
                return curFilePath
            }
            return null
        }
    }

    /**
     * Builds one listener named "default" (other methods look it up by this name), a single user
     * with write permission rooted at the album cache directory, and the ftplet. It also sets
     * homeDirPath as a side effect.
     */
    private fun createFtpServerFactory(
        port: Int = 2121,
        userName: String?,
        pwd: String?,
        maxLoginCount: Int,
    ): FtpServerFactory {
        val mFtpServerFactory = FtpServerFactory()
        val factory = ListenerFactory()
        factory.setPort(port)
        factory.setIdleTimeout(1000 * 30)
        mFtpServerFactory.addListener("default", factory.createListener())

        //实现user mananger
        val userManager = PropertiesUserManagerFactory().createUserManager()
        // The directory depends on the album id, so a factory built for one album keeps that home
        // directory until onTerminate drops it.
        homeDirPath = getAlbumCacheDirPath(mAlbumConfig.encAlbumId, originCachePath)
        FileUtils.createOrExistsDir(homeDirPath)
        val user = BaseUser()
        user.setName(userName)
        user.setPassword(pwd)
        user.setHomeDirectory(homeDirPath)
        val authorities: MutableList<Authority> = ArrayList()
        authorities.add(WritePermission())
        user.setAuthorities(authorities)
        userManager.save(user)
        // Anonymous login is disabled and maxLoginCount is passed as the login limit.
        mFtpServerFactory.connectionConfig =
            DefaultConnectionConfig(false, 500, maxLoginCount, 0, 3, 0)
        mFtpServerFactory.userManager = userManager
        val ftplets: MutableMap<String, Ftplet> = HashMap()
        ftplets["miaFtplet"] = MyFtplet()
        mFtpServerFactory.ftplets = ftplets
        return mFtpServerFactory
    }

    /**
     * Starts only when a Wi-Fi or hotspot address exists. Any start exception, or a missing
     * address, leaves state 10004. The method always ends by notifying with fromStartServer =
     * true, so notifyServerChanged does not loop back here.
     */
    private fun startFtpServer() {
        LogUtils.i("FTP--->开始启动FTP Server")

        curServerIp = getServerIpAddress()
        LogUtils.i("FTP--->curServerIp：$curServerIp")
        if (curServerIp != null) {
            try {
                // The server object is reused if it is still held; stopFtpServer clears it, so a
                // later start creates a new one from the same factory.
                if (ftpServer == null) {
                    ftpServer = ftpServerFactory?.createServer()
                }
                ftpServer!!.start()
                curServerState = 10002
            } catch (e: Exception) {
                curServerState = 10004
                LogUtils.i("FTP--->启动异常: $e")
            }
        } else {
            curServerState = 10004
        }
        // 通知界面更新状态
        notifyServerChanged(true)
    }

    private fun stopFtpServer() {
        LogUtils.i("FTP--关闭服务")
        // When the held server is already stopped, the method returns before state and address are
        // reset.
        if (ftpServer != null && ftpServer!!.isStopped) return
        // Only the "default" listener is stopped. The server reference, address and state are then
        // reset to 10000, the same value the state field starts with.
        val listener = ftpServerFactory?.getListener("default")
        listener?.stop()
        ftpServer = null
        curServerIp = null
        curServerState = 10000
    }

    /**
     * Reads the hotspot state through reflection on WifiManager, comparing getWifiApState() with
     * its WIFI_AP_STATE_ENABLED constant. Any of the four caught reflection failures yields false.
     */
    val isWifiApOpen: Boolean
        get() {
            try {
                val manager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val method = manager.javaClass.getDeclaredMethod("getWifiApState")
                val field = manager.javaClass.getDeclaredField("WIFI_AP_STATE_ENABLED")
                return (method.invoke(manager) == field[manager])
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
        val isWifiApOpen = isWifiApOpen
        val isWifiConnected = NetworkUtils.isWifiConnected()
        LogUtils.i("FTP-->getServerIpAddress isWifiApOpen:$isWifiApOpen , isWifiConnected:$isWifiConnected")
        // The hotspot address is preferred when both are available. For example, with the hotspot
        // on and Wi-Fi connected, getHotspotIp is used. An empty result becomes null, which
        // callers treat as "no address".
        return if (isWifiConnected or isWifiApOpen) {
            val ip = if (isWifiApOpen) getHotspotIp() else NetworkUtils.getIpAddressByWifi();
            if (ip.isEmpty()) null else ip
        } else null
    }

    private fun getHotspotIp(): String {
        var hotspotIp = ""
        try {
            val interfaces: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface: NetworkInterface = interfaces.nextElement()
                val addresses: Enumeration<InetAddress> = networkInterface.getInetAddresses()
                while (addresses.hasMoreElements()) {
                    val address: InetAddress = addresses.nextElement()
                    LogUtils.e(
                        address,
                        address.isLoopbackAddress,
                        address.isLinkLocalAddress
                    )
                    // Only site-local IPv4/IPv6 addresses are considered, and among those only
                    // ones starting with "192.". The break leaves just the inner loop, so a match
                    // on a later interface replaces an earlier one. If nothing matches, the empty
                    // string is returned.
                    if (!address.isSiteLocalAddress) continue
                    val ipAddress = address.hostAddress
                    if (ipAddress.startsWith("192.")) {
                        hotspotIp = ipAddress
                        break
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
            LogUtils.e("FTP--> getHotspotIp SocketException:$e")
        }
        return hotspotIp
    }

    /**
     * Called with defaults from the ftplet, so the session count is looked up live there. A count
     * of -1 skips the lookup and is passed through unchanged into ServerInfo.
     */
    private fun generateConnectResponse(
        serverState: Int = curServerState,
        serverIp: String? = curServerIp,
        activeSessionCount: Int = 0,
    ): ConnectResponse {
        var transformerActiveSessionCount = activeSessionCount
        // Example: with state 10002 and two active sessions, the count becomes 2 and the reported
        // state becomes 10001. With state 10004, the count stays as passed in and the state is
        // unchanged.
        if (transformerActiveSessionCount != -1 && runningStateList.contains(serverState)) {
            val activeSessions: Set<FtpIoSession>? =
                (ftpServerFactory?.getListener("default")?.activeSessions
                    ?: null)
            transformerActiveSessionCount = activeSessions?.size ?: 0
        }

        var curServerState: Int = serverState
        if (transformerActiveSessionCount > 0) {
            curServerState = 10001
        }
        return ConnectResponse(
            serverState = curServerState,
            serverInfo = ConnectResponse.ServerInfo(transformerActiveSessionCount, serverIp),
        )
    }

    /**
     * With fromStartServer false, the method rebuilds the server after a network change. It stops
     * the server if it is up, reads the address again, and sets 10002 or 10004 from that. On 10002
     * it restarts, and startFtpServer sends the notification.
     */
    private fun notifyServerChanged(fromStartServer: Boolean = false) {
        LogUtils.i("FTP--->服务状态变动通知 fromStartServer：$fromStartServer")
        var serverIp: String? = curServerIp
        var activeSessionCount = 0
        if (!fromStartServer) {
            if (runningStateList.contains(curServerState)) {
                stopFtpServer()
            }

            serverIp = getServerIpAddress()
            curServerState =
                if (serverIp.isNullOrEmpty()) 10004 else 10002

            if (runningStateList.contains(curServerState)) {
                LogUtils.i("FTP--->服务状态变动l 重新启动：ftpServerFactory$ftpServerFactory ，mFTPConfig:$mFTPConfig")
                // The factory may have been cleared by onTerminate, so it is rebuilt from the
                // saved config; with no saved config, startFtpServer fails and reports 10004.
                if (ftpServerFactory == null && mFTPConfig != null) {
                    ftpServerFactory = createFtpServerFactory(
                        mFTPConfig!!.port,
                        mFTPConfig!!.userName,
                        mFTPConfig!!.password,
                        mFTPConfig!!.maxConnectCount
                    )
                }
                // 重启服务
                startFtpServer()
                // Returns so listeners are not notified twice; startFtpServer already notifies.
                return
            }
        } else {
            // Right after a successful start, -1 makes generateConnectResponse skip the session
            // lookup, so listeners receive state 10002 with count -1. In other cases the count
            // stays 0.
            if (curServerState == 10002) {
                activeSessionCount = -1
            }
        }

        // This is reached with fromStartServer true, or after a network change that found no
        // address; in the latter case the state is 10004 and the address is null.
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
}
