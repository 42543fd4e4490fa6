/*
 * Exposes native Android actions to React Native JavaScript under the module name returned by
 * getName. Several calls copy values sent from JavaScript into shared key-value stores (auth
 * token, user info, environment URLs) and into the global host used by the Net library, so later
 * native screens and requests read what JavaScript last synced. The album launch methods first
 * store user info, then turn the JavaScript maps into an Album, and only then start the matching
 * screen. Dialog, scanning, device-id and settings calls act on the current activity and report
 * back through a Callback or Promise.
 */
package com.peltaria.picturelive.nativemodules

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.peltaria.airetoucher.ui.AiLiveConfigActivity
import com.peltaria.lib_common.config.NetApiKVConfig
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.scan.QRCodeScanActivity
import com.peltaria.lib_common.utils.getOAIDOrIMEI
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_common.utils.trailAd
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumCategory
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.lib_network.model.UserInfo
import com.peltaria.lib_ui.widget.dialog.DialogLoader
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.bean.UploadSize
import com.peltaria.live.config.AlbumKVConfig
import com.peltaria.live.ui.activity.AlbumIncomeActivity
import com.peltaria.live.ui.activity.AlbumManagerActivity
import com.peltaria.live.ui.activity.LiveActivity
import com.peltaria.picturelive.R
import com.peltaria.picturelive.ui.activity.SelectAlbumSettingActivity
import com.drake.net.NetConfig
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

class AppBehaviorStatisticsModule(
    private val reactApplicationContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactApplicationContext) {

    /**
     * Used as the log tag for the info logs in syncUserInfo, startAlbumMangerActivity and
     * startLiveActivity.
     */
    val TAG = "AppBehaviorStatisticsModule"

    /**
     * JavaScript finds this module under this exact name, so changing it breaks every call from
     * the React Native side.
     */
    override fun getName(): String {
        return "AppBehaviorStatisticsModule"
    }

    @ReactMethod
    fun nativeLog(logType: String, log: ReadableMap?) {
        // 暂不记录 RN 日志
    }

    @ReactMethod
    fun syncBaseUrl(baseUrl: String) {
        // Sets the global host for Net requests; syncAppConfig also writes this host, so whichever
        // of the two runs last decides it.
        NetConfig.host = baseUrl
    }

    @ReactMethod
    fun back() {
        // Closes the current activity; with no current activity the safe call does nothing.
        currentActivity?.finish()
    }

    @ReactMethod
    fun syncAppToken(token: String) {
        // Stores the token in the user key-value store, from which later authenticated native code
        // can read it.
        UserInfoKVConfig.putAuthToken(token)
    }

    @ReactMethod
    fun syncUserInfo(userConfig: ReadableMap) {
        LogUtils.i(TAG, "syncUserInfo-->$userConfig")
        val studioName = userConfig.getString("studioName")
        val phone = userConfig.getString("phoneNumber")
        // JavaScript numbers reach native code as doubles, so the id is read with getDouble and
        // truncated with toLong, for example 10086.0 becomes 10086.
        val customerId = userConfig.getDouble("customerId")

        // Missing name or phone values are stored as empty strings rather than null.
        UserInfoKVConfig.putUserInfo(
            UserInfo(
                account = phone ?: "",
                userName = studioName ?: "",
                customerId = customerId.toLong()
            )
        )
    }

    @ReactMethod
    fun toast(toast: String) {
        toast.toast(isLong = false)
    }

    @ReactMethod
    fun syncAppConfig(map: ReadableMap?) {
        // A null map leaves the host and all stored URLs unchanged.
        map?.let {
            val map2 = map.toHashMap()
            val www = map2["BASE_URL"].toString()
            val baseUrl = map2["YUN_BASE_URL"].toString()
            val path = map2["LIVE_WEBVIEW_URL"].toString()
            val type = map2["type"].toString()
            // The YUN_BASE_URL value is used both as the live Net host and as the stored SAAS base
            // URL.
            NetConfig.host = baseUrl
            NetApiKVConfig.putEnvConfig(type)
            NetApiKVConfig.putWWWBaseUrl(www)
            NetApiKVConfig.putSAASBaseUrl(baseUrl)
            NetApiKVConfig.putAnonymousBaseUrl(path)
        }
    }

    @ReactMethod
    fun startAiRetoucher(albumId: String) {
        // Only the album id is handed over; the screen is started with no other state from
        // JavaScript.
        AiLiveConfigActivity.start(albumId)
    }

    @ReactMethod
    fun selectAlbumSetting(albumId: String) {
        SelectAlbumSettingActivity.start(albumId)
    }


    /**
     * 相册详情页
     */
    @ReactMethod
    fun startAlbumMangerActivity(
        albumConfig: ReadableMap?, userConfig: ReadableMap?,
        type: String
    ) {
        LogUtils.i(
            TAG, "startAlbumMangerActivity albumConfig:$albumConfig,user Config$userConfig"
        )
        // Returns null when albumConfig is null or any read fails, and then no screen is started.
        val album = prepareOpenNewActivity(albumConfig, userConfig, type)
        album?.let { AlbumManagerActivity.start(it) }
    }

    /**
     * 选片收入详情页
     */
    @ReactMethod
    fun startAlbumIncomeActivity(
        albumConfig: ReadableMap?, userConfig: ReadableMap?,
        type: String
    ) {
        val album = prepareOpenNewActivity(albumConfig, userConfig, type)
        album?.let { AlbumIncomeActivity.start(it) }
    }

    /**
     * Builds an Album for the manager and income screens from the JavaScript maps, saving user
     * info as a side effect; type "2" marks a travel album and any other value a live album.
     */
    private fun prepareOpenNewActivity(
        albumConfig: ReadableMap?, userConfig: ReadableMap?, type: String
    ): Album? {
        return try {
            // User info is saved before the album is parsed, so it stays stored even when album
            // parsing later fails.
            userConfig?.let {
                val studioName = it.getString("studioName")
                // phoneNumber is optional and falls back to an empty string, while studioName and
                // customerId are read without a key check.
                val phone = (if (it.hasKey("phoneNumber")) it.getString("phoneNumber") else null) ?: ""
                val customerId = it.getDouble("customerId").toLong()
                //补全UserInfo
                UserInfoKVConfig.putUserInfo(
                    UserInfo(
                        account = phone,
                        userName = studioName ?: "",
                        customerId = customerId
                    )
                )
            }
            albumConfig?.let {
                val album = Album().apply {
                    albumName = it.getString("album_name") ?: ""
                    encAlbumId = it.getString("enc_album_id") ?: ""
                    albumType = AlbumType.LIVE_ALBUM
                }
                // Only travel albums read mode, template, position, remark and purchase fields; a
                // missing key or wrong type here throws and ends in the catch below.
                if (type == "2") {
                    album.subLiveType = AlbumLiveType.TRAVEL
                    album.modeId = it.getInt("mode_id").toString()
                    album.templateName = it.getString("template_name")
                    album.position_name = it.getString("position_name")
                    album.album_remark = it.getString("album_remark")
                    album.position_id = it.getInt("position_id")
                    album.purchaseStatus = it.getInt("purchase_status")
                    // flg_subscribe resolves as follows: a boolean is used as is, a number is true
                    // unless it is 0 (0 gives false, 2 gives true), and any other type or a
                    // missing key gives true.
                    album.flgSubscribe = if (it.hasKey("flg_subscribe")) {
                        if (it.getType("flg_subscribe") == ReadableType.Boolean) {
                            it.getBoolean("flg_subscribe")
                        } else if (it.getType("flg_subscribe") == ReadableType.Number) {
                            it.getDouble("flg_subscribe") != 0.0
                        } else {
                            true
                        }
                    } else {
                        true
                    }
                } else {
                    album.subLiveType = AlbumLiveType.LIVE
                }
                // The creation time and all live broadcast fields below are read for every type,
                // unlike startLiveActivity, which reads them only when a broadcast id is present.
                album.createTime = it.getDouble("create_time").toLong()
                //直播业务
                val encBroadcastId = it.getString("enc_broadcast_id") ?: ""
                val coverImageId = it.getString("cover_image_id") ?: ""
                val beginTime = it.getDouble("begin_time")
                val endTime = it.getDouble("end_time")
                val orientation = it.getInt("orientation")
                val permissionObj = it.getMap("album_operate_permission")
                // Without an album_operate_permission map, setting and delete rights default to
                // true.
                val flgAlbumSetting = permissionObj?.getBoolean("flg_album_setting") ?: true
                val flgDelete = permissionObj?.getBoolean("flg_delete") ?: true
                // Edit rights for the shoot mode default to false; they are true only when the key
                // exists, is not null and holds true.
                val flgUpdateMode =
                    permissionObj?.run { hasKey("flg_update_mode") && !isNull("flg_update_mode") && getBoolean("flg_update_mode") }
                        ?: false
                //没有传就默认获取
                val shareFlagObj = it.getMap("share_flag")
                // An absent share_flag map gives empty strings for both watermark flags.
                val withWaterMark = shareFlagObj?.getString("with_watermark") ?: ""
                val noWaterMark = shareFlagObj?.getString("no_watermark") ?: ""
                val shareFlag = Album.AlbumShareFlag(
                    withWatermark = withWaterMark, noWatermark = noWaterMark
                )
                val albumPermission = Album.AlbumPermission(
                    shootModeEditFlag = flgUpdateMode,
                    deleteFlag = flgDelete,
                    settingFlag = flgAlbumSetting
                )
                // The constructor arguments are positional, so their order must match
                // Album.AlbumLiveInfo.
                album.liveInfo = Album.AlbumLiveInfo(
                    encBroadcastId,
                    coverImageId,
                    orientation,
                    beginTime.toLong(),
                    endTime.toLong(),
                    albumPermission,
                    shareFlag
                )
                album
            }
        } catch (e: Exception) {
            // Any exception during parsing is logged and turned into a null Album, so JavaScript
            // gets no error back.
            LogUtils.e("prepareOpenNewActivity Exception-->", e)
            null
        }
    }

    /**
     * 直播上传页
     *
     * @param albumConfig 相册配置
     */
    @ReactMethod
    fun startLiveActivity(
        albumConfig: ReadableMap?, userConfig: ReadableMap?,
        liveSetting: ReadableMap?,
        type: String,
    ) {
        LogUtils.i(
            TAG,
            "startLiveActivity type:$type,albumConfig:$albumConfig,liveSetting$liveSetting,user Config$userConfig"
        )
        LogUtils.i("vvvvv-->", "liveSetting$liveSetting")
        // Any exception inside this block, including from the liveSetting parsing, skips
        // LiveActivity.start and is only logged.
        try {
            userConfig?.let {
                val studioName = it.getString("studioName")
                val phone = (if (it.hasKey("phoneNumber")) it.getString("phoneNumber") else null) ?: ""
                val customerId = it.getDouble("customerId").toLong()
                //补全UserInfo
                UserInfoKVConfig.putUserInfo(
                    UserInfo(
                        account = phone,
                        userName = studioName ?: "",
                        customerId = customerId
                    )
                )
            }
            albumConfig?.let {
                val album = Album()
                // Type "1" is a collection (SELECT_ALBUM) keyed by enc_collection_uid; "2" is a
                // travel live album and any other value a plain live album.
                if (type == "1") {
                    album.apply {
                        albumName = it.getString("collection_name") ?: ""
                        encAlbumId = it.getString("enc_collection_uid") ?: ""
                        val collectionUid = it.getInt("collection_uid")
                        album.collectionInfo = Album.CollectionLiveInfo(collectionUid)
                        albumType = AlbumType.SELECT_ALBUM
                    }
                } else {
                    album.apply {
                        albumName = it.getString("album_name") ?: ""
                        encAlbumId = it.getString("enc_album_id") ?: ""
                        albumType = AlbumType.LIVE_ALBUM
                    }
                    if (type == "2") {
                        album.subLiveType = AlbumLiveType.TRAVEL
                        album.position_name = it.getString("position_name") ?: ""
                        album.album_remark = it.getString("album_remark") ?: ""
                        // Here position_id is optional and the remaining travel strings fall back
                        // to empty, whereas prepareOpenNewActivity requires these keys.
                        if (it.hasKey("position_id")) {
                            album.position_id = it.getInt("position_id")
                        }
                    } else {
                        album.subLiveType = AlbumLiveType.LIVE
                    }
                    //直播业务
                    val encBroadcastId = it.getString("enc_broadcast_id") ?: ""
                    // Live broadcast info is attached only when an encrypted broadcast id is
                    // present, so an album without one starts with no liveInfo.
                    if (encBroadcastId.isNotEmpty()) {
                        val coverImageId = it.getString("cover_image_id") ?: ""
                        val beginTime = it.getDouble("begin_time")
                        val endTime = it.getDouble("end_time")
                        val orientation = it.getInt("orientation")
                        val permissionObj = it.getMap("album_operate_permission")
                        val flgAlbumSetting = permissionObj?.getBoolean("flg_album_setting") ?: true
                        val flgDelete = permissionObj?.getBoolean("flg_delete") ?: true
                        val flgUpdateMode =
                            permissionObj?.run { hasKey("flg_update_mode") && !isNull("flg_update_mode") && getBoolean("flg_update_mode") }
                                ?: false
                        //没有传就默认获取
                        val shareFlagObj = it.getMap("share_flag")
                        val withWaterMark = shareFlagObj?.getString("with_watermark") ?: ""
                        val noWaterMark = shareFlagObj?.getString("no_watermark") ?: ""
                        val shareFlag = Album.AlbumShareFlag(withWaterMark, noWaterMark)
                        val albumPermission = Album.AlbumPermission(
                            shootModeEditFlag = flgUpdateMode,
                            deleteFlag = flgDelete,
                            settingFlag = flgAlbumSetting
                        )
                        album.liveInfo = Album.AlbumLiveInfo(
                            encBroadcastId,
                            coverImageId,
                            orientation,
                            beginTime.toLong(),
                            endTime.toLong(),
                            albumPermission,
                            shareFlag
                        )
                    }
                }

                // Without liveSetting no upload config is stored for this album, and LiveActivity
                // still starts.
                liveSetting?.let { ls ->
                    val cameraLinkType = ls.getString("cameraLinkType")
                    // A missing or non-numeric categoryId becomes -1, which later means that no
                    // category was chosen.
                    val categoryId = try {
                        ls.getDouble("categoryId").toLong()
                    } catch (e: Exception) {
                        -1L
                    }
                    val categoryArray = ls.getArray("categoryList")
                    val modeType = ls.getInt("modeType")
                    val sizeType = ls.getInt("sizeType")
                    // cameraLinkType must exactly match a ConnectMode constant name; a null or
                    // unknown value throws, and the outer catch then prevents the screen from
                    // opening.
                    val connectMode = ConnectMode.valueOf(cameraLinkType!!)
                    val categories = categoryArray?.let {
                        val ca = arrayListOf<AlbumCategory>()
                        for (i in 0 until it.size()) {
                            val s = it.getMap(i)!!
                            // Collection albums read set_uid and set_name from each entry, while
                            // live albums read id and category_name.
                            if (album.albumType == AlbumType.SELECT_ALBUM) {
                                val col =
                                    AlbumCategory(s.getDouble("set_uid").toLong(), s.getString("set_name") ?: "")
                                ca.add(col)
                            } else {
                                val cat = AlbumCategory(
                                    s.getDouble("id").toLong(), s.getString("category_name") ?: ""
                                )
                                ca.add(cat)
                            }
                        }
                        ca
                    }
                    // The chosen category is looked up by id; for example, id 7 with a list
                    // holding ids 3 and 5 gives AlbumCategory(7, ""), while id -1 with no match
                    // leaves it null.
                    var category = categories?.find { it.id == categoryId }
                    if (category == null && categoryId != -1L) {
                        category = AlbumCategory(categoryId, "")
                    }
                    // Mode codes are mapped as 1 to automatic and 2 to manual; every other value,
                    // including 0, gives rate mode.
                    val uploadMode = when (modeType) {
                        1 -> UploadMode.AUTOMATIC_MODE
                        2 -> UploadMode.MANUAL_MODE
                        else -> UploadMode.RATE_MODE
                    }
                    // Size codes 1 to 4 map to original, standard, high and super; any other value
                    // gives RAW.
                    val uploadSize = when (sizeType) {
                        1 -> UploadSize.ORIGINAL
                        2 -> UploadSize.STANDARD
                        3 -> UploadSize.HIGH
                        4 -> UploadSize.SUPER
                        else -> UploadSize.RAW
                    }
                    // The config is stored under the album's encrypted id, which for collections
                    // is the enc_collection_uid value.
                    AlbumKVConfig.putAlbumConfig(
                        album.encAlbumId, AlbumConfig(
                            album.encAlbumId,
                            uploadMode,
                            uploadSize,
                            connectMode,
                            category,
                            categories
                        )
                    )
                }
                // Runs only after any upload config has been stored, so the screen can read it for
                // this album.
                LiveActivity.start(album)
            }
        } catch (e: Exception) {
            LogUtils.e("startLiveActivity Exception-->", e)
        }
    }

    @ReactMethod
    fun trail(conversionType: String = "", account: String? = null, customerId: String? = null) {
        // A null or empty id becomes 0; otherwise the string is parsed as a Long.
        val customerIdD = if (customerId.isNullOrEmpty()) 0L else customerId.toLong()
        // The current activity is asserted non-null for the ad conversion report.
        trailAd(currentActivity!!, conversionType, account, customerIdD)
    }

    /**
     * 获取OAID IMEI
     */
    @ReactMethod
    fun getOaidOrImei(promise: Promise) {
        currentActivity?.let {
            // The promise resolves with a two-element array, oaid first and imei second, once the
            // lookup calls back.
            it.getOAIDOrIMEI { oaid, imei ->
                val array = Arguments.createArray()
                array.pushString(oaid)
                array.pushString(imei)
                promise.resolve(array)
            }
        }
    }

    @ReactMethod
    fun showConfirmDialog(
        content: String, submitText: String, cancelText: String, callback: Callback
    ) {
        // The JavaScript callback gets true from the submit button and false from the cancel
        // button, and the dialog is dismissed after each.
        DialogLoader.getInstance().showConfirmDialog(currentActivity, content, submitText, { dialog, _ ->
            callback.invoke(true)
            dialog.dismiss()
        }, cancelText, { dialog, _ ->
            callback.invoke(false)
            dialog.dismiss()
        })
    }

    /**
     * 打开当前app的setting页面
     */
    @ReactMethod
    fun openSetting() {
        // Opens the system app details screen where the user can change permissions for this app.
        PermissionUtils.launchAppDetailsSettings()
    }

    /**
     * 打开二维码扫描,
     * 返回二维码解析的内容
     */
    @ReactMethod
    fun scanCode(type: String, callback: Callback) {
        // Without camera permission, an explanation dialog comes first and the system request is
        // made only after the user taps allow.
        if (!PermissionUtils.isGranted("CAMERA")) {
            BaseAlertDialog.newInstance().setMessage(R.string.common_permission_scan_tips)
                .setPositive(R.string.allow) {
                    // The scan starts only from onGranted; on denial or on the negative button the
                    // JavaScript callback is never invoked.
                    PermissionUtils.permission("CAMERA")
                        .callback(object : PermissionUtils.SimpleCallback {
                            override fun onGranted() { // 必须授权才能使用该功能
                                val intent = Intent(
                                    currentActivity, QRCodeScanActivity::class.java
                                )
                                intent.putExtra("type", type)
                                currentActivity?.startActivityForResult(intent, 1001)
                                // The scan result comes back through this static callback rather
                                // than through onActivityResult, so request code 1001 is not used
                                // here to deliver the result.
                                QRCodeScanActivity.setScanResultCallBack {
                                    callback.invoke(it)
                                }
                            }

                            // Denial only shows a toast; the JavaScript side gets no value.
                            override fun onDenied() {
                                R.string.common_permission_denied.toast()
                            }
                        }).request()
                }.setNegative(R.string.prohibit) {

                }.show(
                    (currentActivity as FragmentActivity).supportFragmentManager,
                    "tips_dialog"
                )
        } else {
            // With permission already granted the same intent is sent directly, carrying the type
            // extra that the scan screen receives.
            val intent = Intent(currentActivity, QRCodeScanActivity::class.java)
            intent.putExtra("type", type)
            currentActivity?.startActivityForResult(intent, 1001)
            QRCodeScanActivity.setScanResultCallBack {
                callback.invoke(it)
            }
        }
    }

}
