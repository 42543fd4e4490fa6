/*
 * Runs the create-album flows from MainActivity's start, with a backend server, and uses JsHost
 * for the calls JS would make. The first test renders the quick-create component and waits for the
 * free quota. It then creates a live album, switches tab and creates a collection, checking the
 * server state and the events sent to JS after each. The second test seeds a collection, opens its
 * settings screen through the module, checks the loaded watermark and mode, and toggles one switch
 * to check that the change is saved. Each await loop moves the main clock in frame-sized steps,
 * because the choreographer is paused.
 */
package com.peltaria.picturelive

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.facebook.react.bridge.ReactContext
import com.peltaria.lib_common.utils.getReactContext
import com.peltaria.stubs.backend.BackendServer
import com.peltaria.stubs.backend.BackendState
import com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton
import com.peltaria.lib_ui.widget.spinner.materialspinner.MaterialSpinner
import com.peltaria.picturelive.ui.activity.SelectAlbumSettingActivity
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The create-album screens from the program's start: JS renders the native component
 * RNQuickCreateAlbumFragment and sends it "create"; the live-album tab shows the free quota the
 * backend replacement answers and creates a live album there, the selection-album tab creates a
 * collection there; each tells JS (onBack) to refresh.
 */
@RunWith(RobolectricTestRunner::class)
class CreateAlbumScreensTest {

    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private lateinit var server: BackendServer

    @Before
    fun start() {
        Utils.init(app)
        // The view manager lays its fragment out on every frame, as React Native views need; frames
        // then come only when the test's clock moves, not on each idle of the main looper.
        ShadowChoreographer.setPaused(true)
        server = BackendServer.start()
    }

    @After
    fun stop() = server.stop()

    /** Lets frames pass (16 ms each) while replies from the backend land, until [done]. */
    private fun await(done: () -> Boolean) {
        // Allows 5 seconds of wall clock. Each round advances the main looper's clock by 16 ms,
        // which with the paused choreographer lets one frame through, then sleeps 5 ms so network
        // threads can deliver replies.
        val end = System.currentTimeMillis() + 5_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    @Test
    fun quickCreateMakesALiveAlbumAndACollection() {
        server.state.freeRolls = 100 // the account's free rolls
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val context: ReactContext = getReactContext()!!
        val js = JsHost(context)
        // Points the app's requests at the test server before the component is rendered and asks
        // for the quota.
        js.call("AppBehaviorStatisticsModule", "syncBaseUrl", server.baseUrl)
        // The same tag 11 becomes the view's id and is passed again as the create command's
        // argument.
        val view = js.createView(11, "RNQuickCreateAlbumFragment", mapOf("token" to server.token, "albumType" to "0"))
        js.dispatchViewManagerCommand("RNQuickCreateAlbumFragment", view, "create", 11)

        // The quota text has to contain the freeRolls value set above, which shows the server's
        // answer reached the screen.
        await { main.findViewById<TextView>(R.id.tv_trailCounts)?.text?.contains("100") == true }
        main.findViewById<EditText>(R.id.mlet_albumName).setText("春季发布会")
        main.findViewById<View>(R.id.tv_btnCreate).performClick()
        // receiveEvent is the call that sends native events to JS. Its first appearance marks the
        // end of the live-album creation.
        await { context.jsCalls.any { it.method == "receiveEvent" } }
        assertEquals(listOf("春季发布会"), server.state.albums.values.map { it.name })
        println("native -> JS: ${context.jsCalls.last()}")
        assertTrue(context.jsCalls.last().args.toString().contains("needRefresh=true"))

        // Switches to the selection-album tab. The wait is needed because the tab's create button
        // only exists once its view is built.
        main.findViewById<View>(R.id.view_select_album).performClick()
        await { main.findViewById<View>(R.id.tv_create) != null }
        main.findViewById<EditText>(R.id.et_name).setText("婚礼精选")
        main.findViewById<View>(R.id.tv_create).performClick()
        // Waits until the server records the free-plan subscription, and only then checks the
        // collection list.
        await { server.state.freePlanSubscribed }
        assertEquals(listOf("婚礼精选"), server.state.collections.values.map { it.name })
        assertTrue(context.jsCalls.last().args.toString().contains("albumType=1"))
    }

    @Test
    fun selectAlbumSettingLoadsAndSavesACollectionsSettings() {
        // Seeds a collection with the watermark on, watermark id 2 and selection enabled. The
        // settings screen is checked against these values once it loads.
        val col = BackendState.Collection(1, "co-1", "毕业照", 0).apply {
            topicCode = "MT_PORTRAIT_1"; selectDisable = false; watermarkSwitch = true; watermarkId = 2
        }
        server.state.collections[col.encUid] = col
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val js = JsHost(getReactContext()!!)
        js.call("AppBehaviorStatisticsModule", "syncBaseUrl", server.baseUrl)
        js.call("AppBehaviorStatisticsModule", "syncAppToken", server.token)
        js.call("AppBehaviorStatisticsModule", "selectAlbumSetting", col.encUid)

        // selectAlbumSetting starts the settings screen by an intent, so the test builds that
        // activity from the next started intent.
        val intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(SelectAlbumSettingActivity::class.java, intent).setup().get()
        val watermark = screen.findViewById<SwitchButton>(R.id.switch_ai_w)
        // The watermark switch only turns on once the collection's settings have loaded from the
        // server.
        await { watermark.isChecked }
        assertEquals("品牌水印", screen.findViewById<MaterialSpinner>(R.id.spanner_water).getSelectedItem<Any>().toString())
        assertEquals("清透人像", screen.findViewById<MaterialSpinner>(R.id.spinner_mode).getSelectedItem<Any>().toString())

        // Clicking switch_ai_ti saves straight away. The server's collection gets selectSwitch
        // true, while its watermark and topic code stay as seeded.
        screen.findViewById<SwitchButton>(R.id.switch_ai_ti).performClick()
        await { col.selectSwitch }
        assertTrue(col.watermarkSwitch)
        assertEquals("MT_PORTRAIT_1", col.topicCode)
    }
}
