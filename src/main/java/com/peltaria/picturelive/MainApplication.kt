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

class MainApplication : Application(), ReactApplication, Thread.UncaughtExceptionHandler,
    com.peltaria.lib_common.printer.PrinterConnectionStatusProvider by com.peltaria.picturelive.nativemodules.printer.PrinterAppConnection {

  private val mReactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
              // Packages that cannot be autolinked are added manually here
              add(CameraPackage());
            }

        override fun getJSMainModuleName(): String = "index"

        // With developer support off, JS comes from the bundled asset rather than a dev server.
        override fun getUseDeveloperSupport(): Boolean = false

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

  fun getPrinterConnectionState(): PrinterConnectionState =
      com.peltaria.picturelive.nativemodules.printer.PrinterAppConnection.state

  fun addPrinterConnectionListener(listener: (PrinterConnectionState) -> Unit) =
      com.peltaria.picturelive.nativemodules.printer.PrinterAppConnection.addListener(listener)

  fun removePrinterConnectionListener(listener: (PrinterConnectionState) -> Unit) =
      com.peltaria.picturelive.nativemodules.printer.PrinterAppConnection.removeListener(listener)

  fun disconnectPrinter() = sharedPrinterSession().disconnect()

  override fun onCreate() {
    super.onCreate()
    // Must run before the React host loads native libraries.
    SoLoader.init(this, false)
    ReactNativeFlipper.initializeFlipper(
        this,
        getReactNativeHost().reactInstanceManager
    )

    initApp()
  }

  override fun attachBaseContext(base: Context) {
    val newConfig: Configuration = Configuration(base.resources.getConfiguration())
    // Fixed at 1.0 before any resources are read, so the system font size setting never changes
    // layouts.
    if (newConfig.fontScale != 1.0f) newConfig.fontScale = 1.0f
    super.attachBaseContext(base.createConfigurationContext(newConfig))
  }

  private fun initApp() {
    // The previous default handler is not kept, so uncaught exceptions only reach
    // uncaughtException below.
    Thread.setDefaultUncaughtExceptionHandler(this)

    XUI.init(this)
    Mavericks.initialize(false)
    initCameraProcess()
    initNetConfig()
    initBugly()
    initARouter()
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
      // Log files older than seven days are deleted.
      setSaveDays(7)
    }
  }

  private fun isCameraProcess(): Boolean {
    val processName = ProcessUtils.getCurrentProcessName()
    // True only in a process whose name contains ":camera".
    return processName.contains(":camera")
  }

  override fun uncaughtException(t: Thread, e: Throwable) {
    LogUtils.e("发生了全局未处理异常", t.toString(), e.toString())
    HandlerExceptionActivity.start()
  }
}
