/*
 * Robolectric tests that open the AI-retouch and album-setting screens through their own start
 * calls or routes, with real networking aimed at a local BackendServer, then check what the server
 * recorded. Each test gets a fresh server and fresh library setup from setUp, and tearDown undoes
 * routing and stops the server. A typical test seeds server.state, makes an album with newAlbum,
 * starts a screen and picks it up with launched, clicks through views, and polls with awaitMain
 * until server state or UI matches. Several tests swap NetConfig.okHttpClient for one with an
 * extra interceptor that holds back, rewrites or fails requests on chosen paths.
 */
package com.peltaria.airetoucher

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import android.app.Application
import com.airbnb.mvrx.Mavericks
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.blankj.utilcode.util.Utils
import com.drake.net.NetConfig
import com.drake.net.okhttp.setConverter
import com.peltaria.lib_network.converter.SerializationConverter
import com.peltaria.lib_network.interceptor.AddHeadersInterceptor
import com.peltaria.lib_ui.XUI
import com.peltaria.airetoucher.enums.AiRetoucherQuickType
import com.peltaria.airetoucher.enums.AiRetoucherType
import com.alibaba.android.arouter.launcher.ARouter
import com.peltaria.airetoucher.ui.AiLiveConfigActivity
import com.peltaria.airetoucher.ui.AlbumBaseSettingActivity
import com.peltaria.airetoucher.ui.AlbumSettingActivity
import com.peltaria.lib_common.constants.PATH_ACTIVITY_ALBUM_SETTING
import com.peltaria.airetoucher.ui.PresetConfigActivity
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.airetoucher.ui.dialog.AiRetoucherTypeDialog
import com.peltaria.lib_network.api.AlbumApi
import com.peltaria.lib_network.api.AlbumInfo
import com.peltaria.lib_network.utils.requestAsync
import com.peltaria.stubs.backend.BackendServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import okhttp3.ResponseBody.Companion.toResponseBody
import com.google.android.material.tabs.TabLayout
import com.peltaria.airetoucher.ui.PresetConfigFragment
import com.peltaria.airetoucher.ui.fragment.PresetConfigColorFragment
import com.peltaria.airetoucher.ui.fragment.PresetConfigFilterFragment
import com.peltaria.airetoucher.ui.fragment.PresetConfigOneKeyFragment
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog

/** The AI-retouch screens opened as JS opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AiRetoucherScreensTest.HostApp::class)
class AiRetoucherScreensTest {

    /**
     * Started fresh in every setUp and stopped in tearDown; tests seed its state before opening
     * screens and assert on the same state afterwards.
     */
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()

    /** The app as the screens need it: an RN host with its React context made (MainApplication is not in the build yet). */
    class HostApp : Application(), ReactApplication {
        // No packages and developer support off, so the instance manager can build a React context
        // with no dev server and no native modules.
        private val host = object : ReactNativeHost(this) {
            override fun getUseDeveloperSupport() = false
            override fun getPackages() = emptyList<ReactPackage>()
        }
        // Always returns the same host, so the context setUp starts is the one the screens later
        // reach through the application.
        override fun getReactNativeHost() = host
    }

    @Before
    fun setUp() {
        // The server starts first because NetConfig.initialize below needs its baseUrl and the
        // header lambda reads its token.
        server = BackendServer.start()
        // What MainApplication's start does for these screens (it is not in the build yet).
        Utils.init(app)
        (app as ReactApplication).reactNativeHost.reactInstanceManager.createReactContextInBackground()
        // Library setup runs against the test application before any screen is built, since the
        // screens reach these libraries at creation.
        XUI.init(app)
        Mavericks.initialize(app)
        ARouter.openDebug() // lets tearDown undo init, so the next test's app is the one routed from
        ARouter.init(app)
        // The business-line header is a fixed map, while the auth token is handed over as a
        // lambda, so it is read from the server each time the interceptor calls it rather than
        // once here.
        NetConfig.initialize(server.baseUrl, app) {
            addInterceptor(AddHeadersInterceptor(mapOf("X-AS-BIZ-LINE" to "YX_SAAS"), { mapOf("X-AS-AUTH-TOKEN" to server.token) }))
            setConverter(SerializationConverter())
        }
    }

    @After
    fun tearDown() {
        // Routing is destroyed before the server stops, pairing with openDebug and init in setUp
        // so every test routes from its own application.
        ARouter.getInstance().destroy()
        server.stop()
    }

    /**
     * Blocks the test thread while the create-album request runs on the IO dispatcher; the !!
     * turns a null reply into a test failure, and the returned id is the key for
     * server.state.album.
     */
    private fun newAlbum(name: String): String = runBlocking {
        server.state.paidRolls++ // a paying account's roll for the album
        CoroutineScope(Dispatchers.IO).requestAsync(AlbumApi.createAlbum(AlbumInfo(name))).await()!!
    }

    /**
     * Takes the next intent the application started, which removes it from Robolectric's queue, so
     * each start must be met by exactly one call here, in order. A wrong component fails the
     * assertion; otherwise the activity is built from that intent and taken through its full
     * setup.
     */
    private fun <T : Activity> launched(type: Class<T>): T {
        val intent: Intent = shadowOf(app).nextStartedActivity ?: error("nothing was started")
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Network replies arrive off the main thread; let them land. */
    private fun awaitMain(what: String, done: () -> Boolean) {
        // Polls with a 10-second deadline. Each round runs the posted main-thread work, then
        // sleeps 20 ms so network threads can progress. A condition that turns true on the third
        // round returns after about 60 ms, and one that never does ends in an
        // IllegalStateException naming what.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun switchingTheRetouchTypeAndChoosingAPresetAreSavedForTheAlbum() {
        // The album exists on the server before the screen opens, so the screen's first statistics
        // request finds it.
        val albumId = newAlbum("retouch")
        // AppBehaviorStatisticsModule.startAiRetoucher(albumId) does just this.
        AiLiveConfigActivity.start(albumId)
        val activity = launched(AiLiveConfigActivity::class.java)
        // Clicks come only after the view model holds the album's statistics, so the dialog opens
        // on a loaded screen.
        awaitMain("statistics") { activity.mAiRetoucherConfigViewModel.mStatics != null }

        activity.findViewById<android.view.View>(R.id.view_ai_retoucher).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("AiRetoucherTypeDialog") as AiRetoucherTypeDialog
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.recycler)
        // Without a measure and layout Robolectric leaves the list unlaid, and
        // findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        // Rows: NONE, PFC, MT, CX.
        rows.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<android.view.View>(R.id.view_content).performClick()
        dialog.requireView().findViewById<android.view.View>(R.id.tv_sure).performClick()

        // A single server record is read again and again by the conditions below, so they rely on
        // the server updating that record in place.
        val album = server.state.album(albumId)
        awaitMain("saved type") { album.correctEnable }
        // Choosing the CX row saves the points method, not just the retoucher name.
        assertEquals(AiRetoucherQuickType.CX_POINTS.type, album.correctMethod)
        // The screen re-reads the album's statistics and shows the saved type.
        awaitMain("type shown") { activity.findViewById<android.widget.TextView>(R.id.tv_ai_retoucher).text == AiRetoucherType.CX.desc }
        assertTrue(activity.findViewById<android.view.View>(R.id.view_preset).isEnabled)

        // Then one of the user's presets is chosen for the album (nothing is bound yet, so the
        // system list, filtered by the bound preset's category, is empty).
        server.state.topics.add(com.peltaria.stubs.backend.BackendState.Topic("TOPIC_MINE", "我的", "MINE", "TOPIC_MINE", "CX", false))
        // As a preset saved on the preset screen announces itself; the config screen re-reads.
        org.greenrobot.eventbus.EventBus.getDefault().post(com.peltaria.lib_common.event.UpdatePresetConfig())
        awaitMain("my preset listed") { activity.mAiRetoucherConfigViewModel.mAllAlbumSet.any { it.topicCode == "TOPIC_MINE" } }
        activity.findViewById<android.view.View>(R.id.view_preset).performClick()
        ShadowLooper.idleMainLooper()
        val presets = activity.supportFragmentManager.findFragmentByTag("PreSetQuickNewDialog")!!.requireView()
        val list = presets.findViewById<RecyclerView>(R.id.recycler_my_preset)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Position 0 is the only user preset seeded, so it is the one whose code must reach the
        // album.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.tv_name).performClick()
        presets.findViewById<android.view.View>(R.id.tv_sure).performClick()
        awaitMain("saved preset") { album.presetTopicCode == "TOPIC_MINE" }
    }

    @Test
    fun aPresetEditedOnTheSampleImageIsPreviewedAndSaved() {
        val albumId = newAlbum("preset")
        // The sample image id maps to an object key, and that key maps to the bytes of a real
        // 64×48 JPEG, so loading the sample decodes an actual bitmap.
        server.state.sampleImageId = "IMG_SAMPLE"
        server.state.images["IMG_SAMPLE"] = "sample.jpg"
        server.state.objects["sample.jpg"] = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        PresetConfigActivity.start(albumId, "")
        val activity = launched(PresetConfigActivity::class.java)
        fun view(id: Int) = activity.findViewById<android.view.View>(id)

        view(R.id.btn_sample_img).performClick()
        // A one-key preset is chosen from the system presets once they and the sample are in.
        awaitMain("sample and presets") {
            // The Elvis operator binds tighter than >, so a missing adapter counts as 0 items;
            // both the thumbnail area and at least one preset must be present.
            view(R.id.fl_thumb_wrapper).isShown && (view(R.id.recycler) as RecyclerView).adapter?.itemCount ?: 0 > 0
        }
        val presets = view(R.id.recycler) as RecyclerView
        presets.measure(0, 0); presets.layout(0, 0, 1080, 400)
        presets.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.view_content).performClick()
        // The sample's thumbnail is tapped to work on it.
        val thumbs = view(R.id.rv_thumb_list_tag) as RecyclerView
        thumbs.measure(0, 0); thumbs.layout(0, 0, 1080, 200)
        thumbs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.fl_item).performClick()
        // Preview becomes possible only once a preset and the sample thumbnail are both chosen.
        awaitMain("preview possible") { view(R.id.btn_preview).isEnabled }

        view(R.id.btn_preview).performClick()
        // The save button turning selected is the sign that the preview request has finished.
        awaitMain("preview") { view(R.id.btn_save_preset).isSelected }
        // Server previews are keyed with the image id as prefix, so this confirms the sample
        // itself was sent for retouching.
        assertTrue(server.state.previews.keys.any { it.startsWith("IMG_SAMPLE/") })
        // The preview area shows the retouched sample.
        val preview = view(R.id.iv_preview_img) as android.widget.ImageView
        awaitMain("preview shown") { preview.drawable != null }
        assertTrue(preview.isShown)

        view(R.id.btn_save_preset).performClick()
        // The save dialog is shown from a child fragment manager, so every top-level fragment's
        // children are searched for the tag.
        awaitMain("save dialog") { activity.supportFragmentManager.fragments.any { it.childFragmentManager.findFragmentByTag("save_preset") != null } }
        val dialog = activity.supportFragmentManager.fragments.firstNotNullOf { it.childFragmentManager.findFragmentByTag("save_preset") } as BaseAlertDialog
        // An empty name is refused and the dialog stays; a name is saved.
        dialog.requireView().findViewById<android.view.View>(R.id.jdx_alert_dialog_positive).performClick()
        ShadowLooper.idleMainLooper()
        // After the refused first click the dialog must still be attached.
        assertTrue(dialog.isAdded)
        dialog.requireView().findViewById<android.widget.EditText>(R.id.et_name).setText("我的预设")
        dialog.requireView().findViewById<android.view.View>(R.id.jdx_alert_dialog_positive).performClick()

        awaitMain("saved preset") { server.state.topics.any { it.topicName == "我的预设" } }
        val saved = server.state.topics.first { it.topicName == "我的预设" }
        assertEquals("CX", saved.provider)
        // The saved params are JSON text; checking for the quoted key shows the colour adjustment
        // was stored with the preset.
        assertTrue(saved.params!!.contains("\"hsl\""))
        // No user topic with an empty name may exist, which confirms the first, nameless click
        // stored nothing.
        assertTrue(server.state.topics.none { !it.system && it.topicName.isEmpty() })
    }

    @Test
    fun theUsersPresetsShowWhenTheirTabIsOpenedBeforeTheyArrive() {
        val albumId = newAlbum("my presets")
        server.state.topics.add(com.peltaria.stubs.backend.BackendState.Topic("TOPIC_MINE", "我的", "MINE", "TOPIC_MINE", "CX", false))
        // The preset list is held back until the user has opened the "my presets" tab.
        val loading = java.util.concurrent.CountDownLatch(1)
        // newBuilder keeps the existing interceptors, headers included, and appends this one after
        // them.
        NetConfig.okHttpClient = NetConfig.okHttpClient.newBuilder().addInterceptor { chain ->
            if (chain.request().url.encodedPath.endsWith("/topic/list")) loading.await(10, java.util.concurrent.TimeUnit.SECONDS)
            chain.proceed(chain.request())
        }.build()
        PresetConfigActivity.start(albumId, "")
        val activity = launched(PresetConfigActivity::class.java)
        // The one-key page lives among the child fragments of the top-level fragments, not in the
        // activity's own manager.
        val oneKey = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is com.peltaria.airetoucher.ui.fragment.PresetConfigOneKeyFragment }.requireView()
        oneKey.findViewById<android.view.View>(R.id.tv_my_preset).performClick()
        loading.countDown()
        val list = oneKey.findViewById<RecyclerView>(R.id.recycler)
        // Only after the held list is released can the tab's adapter fill; the list being shown
        // then proves the late data reached a tab opened early.
        awaitMain("my presets") { list.adapter?.itemCount ?: 0 > 0 }
        assertTrue(list.isShown)
    }

    @Test
    fun theAlbumNameEditedInBaseSettingsIsSaved() {
        val albumId = newAlbum("旧名字")
        // As the album screen's settings entry (AlbumListFragment, non-LaiPai album) opens it.
        ARouter.getInstance().build(PATH_ACTIVITY_ALBUM_SETTING)
            .withString("albumId", albumId).withString("albumName", "旧名字").navigation()
        val hub = launched(AlbumSettingActivity::class.java)
        hub.findViewById<android.view.View>(R.id.view_base_setting).performClick()
        val base = launched(AlbumBaseSettingActivity::class.java)

        // No save button is pressed: setting the text alone must bring the new name to the server.
        base.findViewById<android.widget.EditText>(R.id.et_name).setText("新名字")
        awaitMain("saved name") { server.state.album(albumId).name == "新名字" }
    }

    @Test
    fun aRecreatedPresetScreenKeepsItsConfigAndTab() {
        PresetConfigActivity.start(newAlbum("recreate"), "")
        // Built here instead of through launched so the controller is kept and recreate can be
        // called on it.
        val screen = Robolectric.buildActivity(PresetConfigActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        screen.get().findViewById<TabLayout>(R.id.tl_bottom_tab).getTabAt(1)!!.select()
        // recreate destroys the activity and builds a new one from its saved state, as after a
        // configuration change.
        screen.recreate()
        ShadowLooper.idleMainLooper()
        // One config fragment, the restored one, still on the filter tab.
        val activity = screen.get()
        // A restored fragment plus a newly added one in the same container would count 2, so 1
        // shows only the restored one is kept.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is PresetConfigFragment && it.id == R.id.fcv_root })
        assertEquals(1, activity.findViewById<TabLayout>(R.id.tl_bottom_tab).selectedTabPosition)
        // The pager must follow the restored tab too, not only the tab bar.
        assertEquals(1, activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vp_detailConfig).currentItem)
    }

    @Test
    fun theHslDialogOpensWhenThePresetHasNoHsl() {
        val albumId = newAlbum("no hsl")
        // The stand-in sends no preset params; here the original-image preset comes with hsl null.
        NetConfig.okHttpClient = NetConfig.okHttpClient.newBuilder().addInterceptor { chain ->
            val response = chain.proceed(chain.request())
            // Replies on any other path pass through untouched.
            if (!chain.request().url.encodedPath.endsWith("/topic/list")) return@addInterceptor response
            // Reading the body consumes it, hence a new body built from the text with the same
            // content type. The original-image topic's code gains a sibling, so
            // "topic_code":"CX_TOPIC_NONE" becomes
            // "topic_code":"CX_TOPIC_NONE","cmd_params":{"hsl":null}.
            val body = response.body!!.string().replace("\"topic_code\":\"CX_TOPIC_NONE\"", "\"topic_code\":\"CX_TOPIC_NONE\",\"cmd_params\":{\"hsl\":null}")
            response.newBuilder().body(body.toResponseBody(response.body!!.contentType())).build()
        }.build()
        PresetConfigActivity.start(albumId, "")
        val activity = launched(PresetConfigActivity::class.java)
        val presets = activity.findViewById<RecyclerView>(R.id.recycler)
        awaitMain("presets") { presets.adapter?.itemCount ?: 0 > 0 }

        activity.findViewById<TabLayout>(R.id.tl_bottom_tab).getTabAt(2)!!.select()
        // Returns null until the pager has created the colour page, which is why the wait below
        // checks for its view.
        fun colorPage() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { it is PresetConfigColorFragment }
        awaitMain("colour tab") { colorPage()?.view != null }
        val colors = colorPage()!!.requireView().findViewById<RecyclerView>(R.id.recycler)
        colors.measure(0, 0); colors.layout(0, 0, 1080, 1920)
        // HSL is the last row.
        colors.findViewHolderForAdapterPosition(8)!!.itemView.findViewById<android.view.View>(R.id.view_content).performClick()
        ShadowLooper.idleMainLooper()
        val hsl = activity.supportFragmentManager.findFragmentByTag("PresetConfigHslDialog")!!.requireView()
        // The dialog must still list its 8 colours even though the preset carried no hsl values.
        assertEquals(8, hsl.findViewById<RecyclerView>(R.id.recycler_color).adapter!!.itemCount)
    }

    @Test
    fun aFailedStatisticsLoadIsReported() {
        val albumId = newAlbum("no statistics")
        NetConfig.okHttpClient = NetConfig.okHttpClient.newBuilder().addInterceptor { chain ->
            if (chain.request().url.encodedPath.endsWith("/album/correct/statics")) throw java.io.IOException("statistics unavailable")
            chain.proceed(chain.request())
        }.build()
        AiLiveConfigActivity.start(albumId)
        launched(AiLiveConfigActivity::class.java)
        awaitMain("failure shown") { ShadowToast.getLatestToast() != null }
        // The message text of the latest toast must equal the shared request-failure string.
        assertEquals(app.getString(R.string.common_request_fail),
            ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun aPresetAndAFilterTappedWhileBeingDeletedLeaveTheScreenWorking() {
        val albumId = newAlbum("delete")
        server.state.topics.add(com.peltaria.stubs.backend.BackendState.Topic("TOPIC_MINE", "我的", "MINE", "TOPIC_MINE", "CX", false))
        // Each deletion is held until its entry has been tapped.
        val tapped = java.util.concurrent.Semaphore(0)
        NetConfig.okHttpClient = NetConfig.okHttpClient.newBuilder().addInterceptor { chain ->
            val path = chain.request().url.encodedPath
            if (path.endsWith("/cx_filter/delete") || path.endsWith("/topic/custom/remove")) tapped.tryAcquire(10, java.util.concurrent.TimeUnit.SECONDS)
            chain.proceed(chain.request())
        }.build()
        PresetConfigActivity.start(albumId, "")
        val activity = launched(PresetConfigActivity::class.java)
        // Selects the tab, waits for its page, switches it to the user's own entries, waits until
        // some are listed, lays the list out and returns the first entry's tappable view. Calling
        // it again after a deletion returns the entry still listed because the server has not
        // answered.
        fun ownEntry(tab: Int, type: Class<*>): android.view.View {
            activity.findViewById<TabLayout>(R.id.tl_bottom_tab).getTabAt(tab)!!.select()
            fun page() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { type.isInstance(it) }?.view
            awaitMain("tab $tab") { page() != null }
            page()!!.findViewById<android.view.View>(R.id.tv_my_preset).performClick()
            val list = page()!!.findViewById<RecyclerView>(R.id.recycler)
            awaitMain("own entries") { list.adapter?.itemCount ?: 0 > 0 }
            list.measure(0, 0); list.layout(0, 0, 1080, 400)
            return list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.view_content)
        }
        // Long-press opens a popup whose delete item shows a confirm dialog; confirming sends the
        // request that the interceptor then holds.
        fun delete(entry: android.view.View) {
            entry.performLongClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<android.view.View>(R.id.view_delete).performClick()
            ShadowLooper.idleMainLooper()
            (activity.supportFragmentManager.findFragmentByTag("tips_dialog") as BaseAlertDialog)
                .requireView().findViewById<android.view.View>(R.id.jdx_alert_dialog_positive).performClick()
            ShadowLooper.idleMainLooper()
        }

        // The user's own filter is deleted and tapped before the server has answered.
        delete(ownEntry(1, PresetConfigFilterFragment::class.java))
        // The entry is tapped while its deletion is still held, before release lets the request
        // through.
        ownEntry(1, PresetConfigFilterFragment::class.java).performClick()
        tapped.release()
        // The wait ends once no filter with id 2 is left on the server.
        awaitMain("filter deleted") { server.state.filters.none { it.id == 2 } }

        // Then the user's own preset, tapped while its deletion shows the loading.
        delete(ownEntry(0, PresetConfigOneKeyFragment::class.java))
        // The preset deletion must show its loading dialog before the tap, so the tap lands while
        // that dialog is up.
        awaitMain("deleting") { (ShadowDialog.getLatestDialog() as? MiniLoadingDialog)?.isShowing == true }
        // Kept now because a later dialog would replace the latest one.
        val deleting = ShadowDialog.getLatestDialog()
        ownEntry(0, PresetConfigOneKeyFragment::class.java).performClick()
        tapped.release()
        // The screen goes on: the deletion ends and its loading closes.
        awaitMain("deletion done") { !deleting.isShowing }
        // The screen must have finished the deletion on the server despite the tap in between.
        assertTrue(server.state.topics.none { it.topicCode == "TOPIC_MINE" })
    }

    @Test
    fun rollAndSubscriptionMethodsShowTheirRetoucher() {
        // Each pair is a saved correct method and the retoucher the screen must show for it.
        for ((method, type) in listOf(AiRetoucherQuickType.CX_ROLLS to AiRetoucherType.CX, AiRetoucherQuickType.MEITU_SMALL_SUBSCRIBE to AiRetoucherType.MT)) {
            val albumId = newAlbum(method.type)
            // Both fields are set on the server before the screen opens, so the first statistics
            // load reads them.
            server.state.album(albumId).apply { correctEnable = true; correctMethod = method.type }
            AiLiveConfigActivity.start(albumId)
            val activity = launched(AiLiveConfigActivity::class.java)
            // PFC and CX share the label; only CX has the 'new' marker.
            awaitMain("${method.type} shown as ${type.name}") {
                activity.findViewById<android.widget.TextView>(R.id.tv_ai_retoucher).text == type.desc &&
                    activity.findViewById<android.view.View>(R.id.iv_new).visibility == if (type == AiRetoucherType.CX) android.view.View.VISIBLE else android.view.View.GONE
            }
        }
    }
}
