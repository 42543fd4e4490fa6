/*
 * Hosts the React Native root component and adds native device handling around it. onCreate
 * registers a receiver for USB attach and detach events and loads the failed-message and
 * failed-upload records. onDestroy unregisters the receiver, so registration and unregistration
 * must stay paired. When a device is attached, the receiver asks the user for USB permission and
 * notifies JavaScript. Touch events also reach the topmost BaseFragment before normal dispatch.
 */
package com.peltaria.picturelive

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.VibrateUtils
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.utils.reactContext
import com.peltaria.lib_common.utils.sendEventToJS
import com.peltaria.lib_common.utils.updateFailMessages
import com.peltaria.live.data.ImagerUploadImager
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.concurrentReactEnabled
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate

class MainActivity : ReactActivity() {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "PictureBroadcast"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, fabricEnabled, concurrentReactEnabled)

  private val TAG = "MainActivity"
  override fun onCreate(savedInstanceState: Bundle?) {
    // Passing null instead of the saved state means nothing saved is restored when the activity is
    // recreated.
    super.onCreate(null)

    // Unregistered in onDestroy; unregistering a receiver that was never registered throws, so
    // this call must not be skipped.
    registerUsbReceiver()
    // 初始化失败的消息
    updateFailMessages()
    // 初始化上传失败列表
    ImagerUploadImager.initFailRecord()
  }

  override fun getResources(): Resources {
    // Scales the display metrics so the screen width counts as 750 design units, which gives
    // layouts the same proportions on any screen width.
    return AdaptScreenUtils.adaptWidth(super.getResources(), 750)
  }

  override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
    // Any new touch stops a vibration that is still running.
    if (ev?.action == MotionEvent.ACTION_DOWN) {
      VibrateUtils.cancel()
    }
    val fragment = FragmentUtils.getTopShow(supportFragmentManager)
    // The fragment sees the event in addition to the normal dispatch below, not instead of it, and
    // the result of that dispatch is what gets returned.
    if (fragment is BaseFragment) {
      fragment.dispatchTouchEvent(ev)
    }
    return super.dispatchTouchEvent(ev)
  }

  private val listenKeyCodes = listOf(
      KeyEvent.KEYCODE_VOLUME_DOWN,
      KeyEvent.KEYCODE_VOLUME_UP,
      KeyEvent.KEYCODE_VOLUME_MUTE
  )

  override fun onDestroy() {
    // Vibration is stopped and the receiver removed before the base teardown runs.
    VibrateUtils.cancel()
    unregisterUsbReceiver()
    super.onDestroy()

  }

  private val mUsbMonitorReceiver = UsbMonitorReceiver()
  private fun registerUsbReceiver() {
    val monitorFilter = IntentFilter()
    monitorFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
    monitorFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
    registerReceiver(mUsbMonitorReceiver, monitorFilter)
  }

  private fun unregisterUsbReceiver() {
    unregisterReceiver(mUsbMonitorReceiver)
  }

  inner class UsbMonitorReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
      if (intent == null) return

      when (intent.action) {
        UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
          // A missing device is only logged, and JavaScript is still notified below.
          val usbDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
          if (usbDevice == null) LogUtils.i(TAG, "插入USB：获取device 失败")
          else {
            LogUtils.i(TAG, "插入USB ,device:$usbDevice")
            requestPerMission(usbDevice)
          }
          // The event is sent only while a React context exists; otherwise it is dropped.
          reactContext?.let { sendEventToJS(it, "pullLogs", "检查到插入设备") }
        }
        UsbManager.ACTION_USB_DEVICE_DETACHED -> {
          LogUtils.i(TAG, "拔出USB")
        }
      }
    }
  }

  private fun requestPerMission(usbDevice: UsbDevice) {
    // setPackage keeps the permission-result broadcast inside this app.
    val intent = Intent("com.android.example.USB_PERMISSION")
    intent.setPackage(Utils.getApp().packageName)
    // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent. It is mutable because
    // the system adds the device and the grant result as extras when it fires.
    val mPermissionIntent = PendingIntent.getBroadcast(Utils.getApp(), 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    val mUsbManager = getSystemService(Context.USB_SERVICE) as UsbManager
    mUsbManager.requestPermission(usbDevice, mPermissionIntent)
  }
}
