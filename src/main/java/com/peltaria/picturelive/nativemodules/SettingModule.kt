/*
 * Lets JavaScript open the system settings screen. On some brands it can open a vendor management
 * activity instead, and it falls back to general settings when no entry matches or the launch
 * fails.
 */
package com.peltaria.picturelive.nativemodules

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SettingModule(private val reactApplicationContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactApplicationContext) {
  override fun getName(): String {
    return "SettingModule"
  }

  @ReactMethod
  fun openSetting() {
    ActivityUtils.startActivity(Intent(android.provider.Settings.ACTION_SETTINGS));
  }

// 适配不同品牌的手机厂商
  @ReactMethod
  fun openStartupManager() {
    LogUtils.i("手机品牌", Build.BRAND)
    // The brand is upper-cased, so "Huawei" and "HUAWEI" both match. Each entry is a
    // package/activity string for ComponentName.unflattenFromString. Unmatched brands get an empty
    // string, which leads to general settings.
    val cmp = when (Build.BRAND.uppercase()) {

      "HUAWEI"-> "com.huawei.systemmanager/com.huawei.systemmanager.mainscreen.MainScreenActivity"

      "VIVO"-> "com.iqoo.secure/com.iqoo.secure.MainActivity"

      "HONOR"-> "com.hihonor.devicemanager/com.hihonor.devicemanager.mainscreen.MainScreenActivity"

      else -> ""
    }

    if (cmp.isNotEmpty())
      // Any exception from building or starting the vendor intent is printed, and the general
      // settings screen opens instead.
      try {
        val componentName = ComponentName.unflattenFromString(cmp)
        val intent = Intent()
        intent.setComponent(componentName)
        ActivityUtils.startActivity(intent)
      }catch (e:Exception){
        e.printStackTrace()
        openSetting();
      }
    else
      openSetting();

  }
}
