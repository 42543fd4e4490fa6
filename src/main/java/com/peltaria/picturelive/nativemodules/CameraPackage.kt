package com.peltaria.picturelive.nativemodules

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.peltaria.picturelive.ui.fragment.QuickCreateAlbumManager

/**
 * The app's own React package (MainApplication adds it to the linked ones): the native modules JS
 * calls by name, and the native views it places.
 */
class CameraPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(
            AppBehaviorStatisticsModule(reactContext),
            SettingModule(reactContext),
            PrinterBridgeModule(reactContext),
            PrinterBluetoothModule(reactContext),
        )

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        listOf(
            QuickCreateAlbumManager(reactContext),
        )
}
