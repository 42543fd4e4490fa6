package com.peltaria.picturelive

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.config.NetApiKVConfig
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_common.constants.logFilePath
import com.peltaria.lib_network.converter.SerializationConverter
import com.peltaria.lib_network.interceptor.AddHeadersInterceptor
import com.peltaria.picturelive.ui.dialog.AppTokenInvalidDialog
import com.drake.net.NetConfig
import com.drake.net.interceptor.LogRecordInterceptor
import com.drake.net.okhttp.setConverter
import com.drake.net.okhttp.setDebug
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.TimeUnit

/**
 * 封装方法，初始化网络请求和请求头
 *
 * @param baseUrl String 网络请求Base URL
 */
fun initNetConfig(baseUrl: String = NetApiKVConfig.SAASBaseUrl) {
    // Read once when this runs, so a later system language change is not reflected until
    // initNetConfig is called again.
    val language = LanguageUtils.getSystemLanguage().language
    val staticHeaders = mapOf(
        "X-AS-APP-VERSION" to "1.0.0",
        "X-AS-BIZ-LINE" to "YX_SAAS",
        "X-AS-LANGUAGE" to language,
        "X-AS-OS" to "Android",
        "X-AS-PLATFORM" to "MOBILE",
        "X-AS-API-VERSION" to "1.0"
    )

    NetConfig.initialize(baseUrl, Utils.getApp()) {
        setDebug(false)
        // Both timeouts are 120 seconds, far above typical defaults, so slow uploads or responses
        // are not cut off early.
        readTimeout(120, TimeUnit.SECONDS)
        writeTimeout(120, TimeUnit.SECONDS)
        addInterceptor(
            AddHeadersInterceptor(staticHeaders, {
                // 动态请求头
                val authToken = UserInfoKVConfig.authToken ?: ""
                // These values are built inside the lambda rather than in staticHeaders, so each
                // time it runs it reads the current token and role.
                val timeStamp = TimeUtils.getNowMills().toString()
                val deviceId: String =
                    DeviceUtils.getUniqueDeviceId()
                // Any role other than "user_jungle", including a missing one, yields "21102".
                val appId =
                    if (SPUtils.getInstance().getString("SP_USER_ROLE") == "user_jungle") "21902" else "21102"
                // A missing token is sent as an empty header value rather than left out.
                mapOf(
                    "X-AS-AUTH-TOKEN" to authToken,
                    "X-AS-TIMESTAMP" to timeStamp,
                    "X-AS-DEVICE" to deviceId,
                    "X-AS-APP-ID" to appId
                )
            })
        )
        addInterceptor(LogRecordInterceptor(false))
        setConverter(
            SerializationConverter(onTokenError = {
                (ActivityUtils.getTopActivity() as? FragmentActivity)?.let {
                    // The tag check keeps several failing requests from stacking duplicate
                    // dialogs. If the top activity is not a FragmentActivity, no dialog is shown.
                    if (it.supportFragmentManager.findFragmentByTag("AppTokenInvalidDialog") == null) {
                        val dialog = AppTokenInvalidDialog()
                        dialog.show(it.supportFragmentManager, "AppTokenInvalidDialog")
                    }
                }
            })
        )
    }
}

/**
 * 封装方法，初始化Bugly
 */
fun initBugly() {

    CrashReport.initCrashReport(

        /** 全局的上下文。 */
        Utils.getApp(),

        /** bugly上申请的appId。 */
        "YOUR_BUGLY_APP_ID",

        /** 是否开启debug模式。 */
        false
    )

}

/**
 * 封装方法 初始化LogUtil的配置
 */
fun initLog() {
    val config: LogUtils.Config = LogUtils.getConfig()
    config.run {
        globalTag = "PeltaRia-Picture-Live"
        isLogSwitch = true
        // Logs go only to files under logFilePath, not the console. Files older than five days are
        // removed.
        isConsoleSwitch = false
        isLog2FileSwitch = true
        dir = logFilePath
        filePrefix = "log"
        saveDays = 5
    }
}

fun initUmeng() {

    UMConfigure.init(
        /** Context **/
        Utils.getApp(),

        /** 友盟后台申请的应用 appkey **/
        "YOUR_UMENG_APP_KEY",

        /** 渠道名称 **/
        "Umeng",

        /** 设备类型，UMConfigure.DEVICE_TYPE_PHONE为手机 **/
        UMConfigure.DEVICE_TYPE_PHONE,

        /** Push推送密钥，不使用推送 **/
        ""
    )

    // 设置是否打开调试模式
    UMConfigure.setLogEnabled(true)
}
