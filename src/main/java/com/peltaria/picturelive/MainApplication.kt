/*
 * Sets up process-wide services at launch: the React Native host, a default crash handler, the
 * HTTP client and its headers, crash reporting, routing and an analytics pre-initialization. The
 * printer members forward to the printer module's shared session and connection object. The
 * top-level functions below configure networking, crash reporting, logging and analytics, and they
 * read the global app context instead of taking a context.
 */
package com.peltaria.picturelive

import android.app.Application
import android.content.Context
import android.content.res.Configuration

import com.airbnb.mvrx.Mavericks
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ProcessUtils
import com.peltaria.lib_common.constants.logFilePath
import com.peltaria.lib_ui.XUI
import com.peltaria.picturelive.nativemodules.CameraPackage
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.soloader.SoLoader
import com.umeng.commonsdk.UMConfigure
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.config.NetApiKVConfig
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_network.converter.SerializationConverter
import com.peltaria.lib_network.interceptor.AddHeadersInterceptor
import com.peltaria.picturelive.ui.dialog.AppTokenInvalidDialog
import com.drake.net.NetConfig
import com.drake.net.interceptor.LogRecordInterceptor
import com.drake.net.okhttp.setConverter
import com.drake.net.okhttp.setDebug
import com.tencent.bugly.crashreport.CrashReport
import java.util.concurrent.TimeUnit

/**
 * Every PrinterConnectionStatusProvider call is forwarded to the PrinterAppConnection object, so
 * the application reports the same printer state as that object.
 */
class MainApplication : Application(), ReactApplication, Thread.UncaughtExceptionHandler,
    com.peltaria.lib_common.printer.PrinterConnectionStatusProvider by com.peltaria.picturelive.nativemodules.printer.PrinterAppConnection {

  private val mReactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        // Uses the autolinked packages plus CameraPackage, which is added by hand.
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
              // Packages that cannot be autolinked are added manually here
              add(CameraPackage());
            }

        override fun getJSMainModuleName(): String = "index"

        // With developer support off, JavaScript is loaded from the bundled file rather than from
        // a development server.
        override fun getUseDeveloperSupport(): Boolean = false

        // Runs on the old architecture with the Hermes engine.
        override val isNewArchEnabled: Boolean
          get() = false
        override val isHermesEnabled: Boolean
          get() = true
      }

  override fun getReactNativeHost(): ReactNativeHost = mReactNativeHost

  // Printer members: the app-wide session and its connection state live in nativemodules/printer
  // (PrinterBridgeRuntime, PrinterAppConnection); the printer screen and PrinterBluetoothModule use them here.
  fun sharedPrinterSession(): com.peltaria.picturelive.nativemodules.printer.PrinterBridgeSession =
      com.peltaria.picturelive.nativemodules.printer.PrinterBridgeRuntime.get(this)

  /**
   * Reads the state directly from the shared connection object; the listener methods below
   * register with that same object.
   */
  fun getPrinterConnectionState(): PrinterConnectionState =
      com.peltaria.picturelive.nativemodules.printer.PrinterAppConnection.state

  fun addPrinterConnectionListener(listener: (PrinterConnectionState) -> Unit) =
      com.peltaria.picturelive.nativemodules.printer.PrinterAppConnection.addListener(listener)

  fun removePrinterConnectionListener(listener: (PrinterConnectionState) -> Unit) =
      com.peltaria.picturelive.nativemodules.printer.PrinterAppConnection.removeListener(listener)

  fun disconnectPrinter() = sharedPrinterSession().disconnect()

  override fun onCreate() {
    super.onCreate()
    // Native libraries must be loaded before the React instance manager is created below.
    SoLoader.init(this, false)
    ReactNativeFlipper.initializeFlipper(
        this,
        getReactNativeHost().reactInstanceManager
    )

    initApp()
  }

  override fun attachBaseContext(base: Context) {
    // Copies the configuration with fontScale forced to 1.0, so a system font size such as 1.3
    // does not enlarge text; the context built from this copy becomes the application's base.
    val newConfig: Configuration = Configuration(base.resources.getConfiguration())
    if (newConfig.fontScale != 1.0f) newConfig.fontScale = 1.0f
    super.attachBaseContext(base.createConfigurationContext(newConfig))
  }

  private fun initApp() {
    // Installed first, so a crash in any of the initializers that follow already reaches
    // uncaughtException.
    Thread.setDefaultUncaughtExceptionHandler(this)

    XUI.init(this)
    Mavericks.initialize(false)
    initCameraProcess()
    initNetConfig()
    initBugly()
    initARouter()
    // This only pre-initializes analytics; full initialization happens in initUmeng.
    UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "")
  }

  private fun initCameraProcess() {
  }

  private fun initARouter() {
    ARouter.init(this)
  }

  private fun initLog() {
    LogUtils.getConfig().apply {
      setGlobalTag("PeltaRia-Picture-Live")
      setLogSwitch(true)
      setConsoleSwitch(false)
      setLog2FileSwitch(true)
      setDir(logFilePath)
      setFilePrefix("log")
      setSaveDays(7)
    }
  }

  private fun isCameraProcess(): Boolean {
    val processName = ProcessUtils.getCurrentProcessName()
    return processName.contains(":camera")
  }

  /**
   * Logs the thread and error, then opens the crash dialog screen. On the main thread the process
   * is killed, with exitProcess as a second exit path; a crash on another thread leaves the
   * process running.
   */
  override fun uncaughtException(t: Thread, e: Throwable) {
    LogUtils.e("发生了全局未处理异常", t.toString(), e.toString())
    HandlerExceptionActivity.start()
    if (t == android.os.Looper.getMainLooper().thread) {
      android.os.Process.killProcess(android.os.Process.myPid())
      kotlin.system.exitProcess(10)
    }
  }
}

/**
 * 封装方法，初始化网络请求和请求头
 *
 * @param baseUrl String 网络请求Base URL
 */
fun initNetConfig(baseUrl: String = NetApiKVConfig.getSAASBaseUrl()) {
    // The language is read once here, so the X-AS-LANGUAGE header keeps this value until the
    // client is configured again.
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
        readTimeout(120, TimeUnit.SECONDS)
        writeTimeout(120, TimeUnit.SECONDS)
        // The static map is sent as given, while the lambda reads the token, the clock, the device
        // id and the role each time the interceptor invokes it.
        addInterceptor(
            AddHeadersInterceptor(staticHeaders, {
                // 动态请求头
                val authToken = UserInfoKVConfig.authToken ?: ""
                val timeStamp = TimeUtils.getNowMills().toString()
                val deviceId: String =
                    DeviceUtils.getUniqueDeviceId()
                // A stored role of "user_jungle" selects app id 21902; any other value, including
                // a missing one, gives 21102.
                val appId =
                    if (SPUtils.getInstance().getString("SP_USER_ROLE") == "user_jungle") "21902" else "21102"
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
                    // Because of the tag check, repeated token failures show only one dialog on
                    // the top activity; if the top activity is not a FragmentActivity, nothing is
                    // shown.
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
        setConsoleSwitch(false)
        isLog2FileSwitch = true
        dir = logFilePath
        filePrefix = "log"
        saveDays = 5
    }
}

/**
 * Completes the analytics setup begun by preInit in initApp, registering as a phone with no push
 * secret and with SDK logging turned on.
 */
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
