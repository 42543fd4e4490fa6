package com.peltaria.lib_common.jpush

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.blankj.utilcode.util.Utils
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import cn.jpush.android.service.JPushMessageReceiver as PushService

/** An app whose React instance has no packages: enough for native code to send events to JS. */
class PushTestApp : Application(), ReactApplication {
    private val host = object : ReactNativeHost(this) {
        override fun getUseDeveloperSupport() = false
        override fun getPackages(): List<ReactPackage> = emptyList()
    }

    override fun getReactNativeHost(): ReactNativeHost = host
}

@RunWith(RobolectricTestRunner::class)
@Config(application = PushTestApp::class)
class JPushMessageReceiverTest {

    /** Sends a custom message the way the push service does: a broadcast with the SDK's documented action. */
    private fun deliver(message: String) {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(
            Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.packageName).addCategory(app.packageName)
                .putExtra(PushService.EXTRA_EVENT, PushService.EVENT_MESSAGE)
                .putExtra(PushService.EXTRA_MESSAGE, message)
        )
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pushLogsMessageAsksJsForTheLogsAndOtherMessagesSendNothing() {
        val app = RuntimeEnvironment.getApplication() as PushTestApp
        Utils.init(app) // as the app's start does; an earlier test may have left another app there
        val manager = app.reactNativeHost.reactInstanceManager
        manager.createReactContextInBackground()
        val context = manager.currentReactContext!!

        deliver("refresh")
        deliver("pushLogs")

        assertEquals(
            listOf("RCTDeviceEventEmitter.emit(pushLogs, 推送拉取日志)"),
            context.jsCalls.map { it.toString() }
        )
    }
}
