package com.peltaria.picturelive

import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.Utils
import com.drake.net.NetConfig
import com.facebook.react.bridge.Callback
import com.peltaria.lib_common.config.NetApiKVConfig
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_common.utils.getReactContext
import com.peltaria.stubs.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog

/** JS calls into AppBehaviorStatisticsModule after the program's start, and what they lead to. */
@RunWith(RobolectricTestRunner::class)
class JsModuleCallsTest {

    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private lateinit var server: BackendServer
    private lateinit var main: FragmentActivity
    private lateinit var js: JsHost

    @Before
    fun start() {
        Utils.init(app)
        server = BackendServer.start()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        js = JsHost(getReactContext()!!)
    }

    @After
    fun stop() = server.stop()

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun syncedConfigUserAndTokenReachTheNextRequest() {
        js.call(
            "AppBehaviorStatisticsModule", "syncAppConfig",
            mapOf("BASE_URL" to "https://www.example.cn", "YUN_BASE_URL" to server.baseUrl, "LIVE_WEBVIEW_URL" to "https://m.example.cn", "type" to "prod")
        )
        js.call("AppBehaviorStatisticsModule", "syncUserInfo", mapOf("studioName" to "光影工作室", "phoneNumber" to "13800000000", "customerId" to 42.0))
        js.call("AppBehaviorStatisticsModule", "syncAppToken", server.token)
        assertEquals(server.baseUrl, NetApiKVConfig.getSAASBaseUrl())
        assertEquals(server.baseUrl, NetConfig.host)
        assertEquals("光影工作室", UserInfoKVConfig.getUserInfo()!!.userName)

        // The ad-conversion report of a Xiaomi phone carries the synced customer and the phone's
        // advertising id (OAID), which the id SDK gave at an earlier start and the app keeps.
        ShadowBuild.setBrand("Xiaomi")
        UserInfoKVConfig.putOAID("oaid-7f3e")
        val ids = mutableListOf<Any?>()
        js.call("AppBehaviorStatisticsModule", "getOaidOrImei", Callback { ids.addAll(it) }, js.callback("reject"))
        assertEquals("[oaid-7f3e, ]", ids.single().toString())
        js.call("AppBehaviorStatisticsModule", "trail", "ACTIVATE", null, "42")
        await { server.state.adConversions.isNotEmpty() }
        println("backend got: ${server.state.adConversions}")
        assertTrue(server.state.adConversions.single().endsWith(":42"))
    }

    @Test
    fun confirmDialogAnswersJsOnce() {
        val answers = mutableListOf<Any?>()
        js.call("AppBehaviorStatisticsModule", "showConfirmDialog", "删除相册？", "删除", "取消", Callback { answers.addAll(it) })
        shadowOf(getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf<Any?>(true), answers)
        assertTrue(!dialog.isShowing)
    }
}
