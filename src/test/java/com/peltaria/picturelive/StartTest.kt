package com.peltaria.picturelive

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.drake.net.NetConfig
import com.facebook.react.bridge.ReactContext
import com.peltaria.lib_common.ui.rn.RnPageActivity
import com.peltaria.lib_common.utils.getReactContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The program's start under Robolectric: MainApplication (named by the manifest), then MainActivity
 * with its React context and the modules of the registered packages. [JsHost] plays the JS bundle's
 * part; ARouter's routes open their activities; a native screen opens with no bounce to the main
 * screen. Run alone, it prints what JS sent and got back.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    /** The activity the last startActivity asked for, brought up as the system would. */
    private fun <T : Activity> launched(type: Class<T>): T {
        val intent: Intent = shadowOf(app).nextStartedActivity ?: error("nothing was started")
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun startsWithReactContextModulesAndRoutes() {
        Utils.init(app) // as utilcode's provider does at start; an earlier test may have left its app there
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val context: ReactContext = getReactContext()!!
        assertTrue(context.hasActiveReactInstance())
        assertEquals(main, context.currentActivity)
        println("native modules: ${context.nativeModules.map { it.name }}")
        println("native -> JS so far: ${context.jsCalls}")
        assertEquals("runApplication", context.jsCalls.first().method)
        assertEquals("PictureBroadcast", context.jsCalls.first().args[0])

        // The JS bundle's part.
        val js = JsHost(context)
        js.call("AppBehaviorStatisticsModule", "syncBaseUrl", "http://127.0.0.1:8080/")
        assertEquals("http://127.0.0.1:8080/", NetConfig.host)
        js.call("AppBehaviorStatisticsModule", "toast", "已同步")
        shadowOf(getMainLooper()).idle()
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text
        println("  toast shown: $toast")
        assertEquals("已同步", toast)
        js.call("SettingModule", "openSetting")
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        js.call("AppBehaviorStatisticsModule", "back")
        assertTrue(main.isFinishing)

        ARouter.getInstance().build("/app/main_activity").navigation()
        launched(MainActivity::class.java)

        ARouter.getInstance().build("/common/rn_page_activity").withString("page", "AlbumList").navigation()
        val rnPage = launched(RnPageActivity::class.java)
        val run = context.jsCalls.last { it.method == "runApplication" }
        println("RnPageActivity: $run")
        assertTrue(run.args[1].toString().contains("\"page\":\"AlbumList\""))
        assertEquals(rnPage, context.currentActivity)

        HandlerExceptionActivity.start("boom")
        val screen = launched(HandlerExceptionActivity::class.java)
        assertFalse(screen.isFinishing)
        assertNotNull(screen.view)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(screen, ActivityUtils.getTopActivity())
    }
}
