/*
 * Starts the real application under Robolectric and drives it as the JS bundle would. Each test
 * points utilcode's Utils at the current application, builds MainActivity through its full
 * lifecycle and takes the React context from getReactContext(); JsHost then calls native methods
 * by module and method name. Effects are read back from the shadow application's queue of started
 * intents, from global settings such as NetConfig.host and from the KV configs, so each check must
 * take the intent its own call queued before another call adds one.
 */
package com.peltaria.picturelive

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.airetoucher.ui.AiLiveConfigActivity
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.bean.UploadSize
import com.peltaria.live.config.AlbumKVConfig
import com.peltaria.live.ui.activity.AlbumManagerActivity
import com.peltaria.live.ui.activity.LiveActivity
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

    /**
     * A getter, not a stored value, so each access reads the application Robolectric made for the
     * running test; the cast fails if the manifest names another application class.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    /** The activity the last startActivity asked for, brought up as the system would. */
    private fun <T : Activity> launched(type: Class<T>): T {
        // nextStartedActivity takes the oldest queued start off the queue, so each call consumes
        // one navigation; an empty queue fails here instead of building an activity from no
        // intent.
        val intent: Intent = shadowOf(app).nextStartedActivity ?: error("nothing was started")
        assertEquals(type.name, intent.component!!.className)
        // setup() drives create, start, post-create, resume and visible, so screens that track the
        // foreground, such as React's current activity and utilcode's top activity, can see it.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun startsWithReactContextModulesAndRoutes() {
        Utils.init(app) // as utilcode's provider does at start; an earlier test may have left its app there
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val context: ReactContext = getReactContext()!!
        // An active instance with MainActivity as current activity shows the React host was
        // created and told of the resume; the first native-to-JS call must be runApplication with
        // PictureBroadcast as its component name.
        assertTrue(context.hasActiveReactInstance())
        assertEquals(main, context.currentActivity)
        println("native modules: ${context.nativeModules.map { it.name }}")
        println("native -> JS so far: ${context.jsCalls}")
        assertEquals("runApplication", context.jsCalls.first().method)
        assertEquals("PictureBroadcast", context.jsCalls.first().args[0])

        // The JS bundle's part.
        val js = JsHost(context)
        // As checked next, this writes NetConfig.host, which is global and stays set for later
        // tests in the same JVM.
        js.call("AppBehaviorStatisticsModule", "syncBaseUrl", "http://127.0.0.1:8080/")
        assertEquals("http://127.0.0.1:8080/", NetConfig.host)
        js.call("AppBehaviorStatisticsModule", "toast", "已同步")
        // Runs queued main-looper work so a toast posted from the module call is shown before it
        // is read; its text comes from the message view, and a toast with no view fails on the !!.
        shadowOf(getMainLooper()).idle()
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text
        println("  toast shown: $toast")
        assertEquals("已同步", toast)
        js.call("SettingModule", "openSetting")
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        js.call("AppBehaviorStatisticsModule", "back")
        assertTrue(main.isFinishing)

        ARouter.getInstance().build("/app/main_activity").navigation(app) // ARouter keeps the first app of the JVM
        launched(MainActivity::class.java)

        // The page extra must reach JS: opening the RN page sends another runApplication, taken as
        // the last one, whose second argument, read as text, must hold the pair
        // "page":"AlbumList".
        ARouter.getInstance().build("/common/rn_page_activity").withString("page", "AlbumList").navigation(app)
        val rnPage = launched(RnPageActivity::class.java)
        val run = context.jsCalls.last { it.method == "runApplication" }
        println("RnPageActivity: $run")
        assertTrue(run.args[1].toString().contains("\"page\":\"AlbumList\""))
        assertEquals(rnPage, context.currentActivity)

        // The error screen must stay: not finishing, with its view, no further start queued, so no
        // forward to the main screen, and topmost in utilcode's activity list.
        HandlerExceptionActivity.start("boom")
        val screen = launched(HandlerExceptionActivity::class.java)
        assertFalse(screen.isFinishing)
        assertNotNull(screen.view)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(screen, ActivityUtils.getTopActivity())
    }

    @Test
    fun jsOpensTheLiveUploadAndRetouchScreens() {
        Utils.init(app)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val js = JsHost(getReactContext()!!)
        // A selection collection (type "1") with its sets as categories, as the JS album list sends it.
        js.call(
            "AppBehaviorStatisticsModule", "startLiveActivity",
            mapOf("collection_name" to "毕业照", "enc_collection_uid" to "co-9", "collection_uid" to 9.0),
            mapOf("studioName" to "光影工作室", "phoneNumber" to "13800000000", "customerId" to 42.0),
            mapOf(
                "cameraLinkType" to "FTP", "categoryId" to 7.0, "modeType" to 2.0, "sizeType" to 3.0,
                "categoryList" to listOf(mapOf("set_uid" to 6.0, "set_name" to "花絮"), mapOf("set_uid" to 7.0, "set_name" to "正片"))
            ),
            "1"
        )
        // The live screen itself is LiveScreensTest's; here only what JS hands it.
        val live = shadowOf(app).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, live.component!!.className)
        // JS numbers arrive as doubles: collection_uid 9.0 must come out as the whole number 9,
        // and type "1" as a select album.
        val album = live.getSerializableExtra("KEY_ALBUM_INFO") as Album
        assertEquals(AlbumType.SELECT_ALBUM, album.albumType)
        assertEquals(9, album.collectionInfo.collection_uid)
        // Settings are stored under enc_collection_uid, not the numeric uid: "FTP" gives
        // ConnectMode.FTP, modeType 2.0 gives MANUAL_MODE, sizeType 3.0 gives HIGH, and categoryId
        // 7.0 picks the set with set_uid 7, "正片", not the first in the list; the phone number
        // becomes the stored account.
        val config = AlbumKVConfig.getAlbumConfig("co-9")!!
        println("stored for co-9: $config")
        assertEquals(ConnectMode.FTP, config.connectMode)
        assertEquals(UploadMode.MANUAL_MODE, config.uploadMode)
        assertEquals(UploadSize.HIGH, config.uploadSize)
        assertEquals("正片", config.albumCategory!!.categoryName)
        assertEquals("13800000000", UserInfoKVConfig.getUserInfo()!!.account)

        js.call("AppBehaviorStatisticsModule", "startAiRetoucher", "al-1")
        val retouch = shadowOf(app).nextStartedActivity
        assertEquals(AiLiveConfigActivity::class.java.name, retouch.component!!.className)
        assertEquals("al-1", retouch.getStringExtra("KEY_ALBUM_ID"))
    }

    @Test
    fun jsOpensTheAlbumManagerForAStudioWithoutAPhoneNumber() {
        Utils.init(app)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A live album whose permissions leave out the mode-change flag, for an account with no phone.
        JsHost(getReactContext()!!).call(
            "AppBehaviorStatisticsModule", "startAlbumMangerActivity",
            mapOf(
                "album_name" to "婚礼", "enc_album_id" to "al-2", "create_time" to 1.7E9, "enc_broadcast_id" to "br-2",
                "cover_image_id" to "", "begin_time" to 1.7E9, "end_time" to 1.8E9, "orientation" to 0.0,
                "album_operate_permission" to mapOf("flg_album_setting" to true, "flg_delete" to false)
            ),
            mapOf("studioName" to "光影工作室", "phoneNumber" to null, "customerId" to 42.0),
            "0"
        )
        val manager = shadowOf(app).nextStartedActivity ?: error("the album manager did not open")
        assertEquals(AlbumManagerActivity::class.java.name, manager.component!!.className)
        val album = manager.getSerializableExtra("KEY_ALBUM_INFO") as Album
        // A missing mode-change flag must read as false, like flg_delete sent as false; a null
        // phone number must still let the studio name be stored as the user name.
        assertFalse(album.liveInfo.permission.shootModeEditFlag)
        assertFalse(album.liveInfo.permission.deleteFlag)
        assertEquals("光影工作室", UserInfoKVConfig.getUserInfo()!!.userName)
    }
}
