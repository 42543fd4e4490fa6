/*
 * Runs the album manager, image detail and album income screens under Robolectric against an
 * in-process BackendServer, checking both what the screens show and what changes in the server's
 * BackendState. setUp starts the server and then, in order, sets up utilcode, a React context from
 * HostApp, XUI, Mavericks, ARouter in debug mode, and the Net client pointed at the server. Each
 * test builds an album with album(), starts a screen through its start method and takes the
 * started intent with launched. It then drives views by clicks and polls with awaitMain, because
 * backend replies arrive asynchronously. The list helpers measure and lay out RecyclerViews at
 * 1080x1920 before asking for view holders, since a list that is not laid out has none.
 */
package com.peltaria.live

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.mvrx.Mavericks
import com.airbnb.mvrx.withState
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.drake.brv.utils.models
import com.drake.net.NetConfig
import com.drake.net.okhttp.setConverter
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.peltaria.lib_network.converter.SerializationConverter
import com.peltaria.lib_network.interceptor.AddHeadersInterceptor
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.lib_ui.XUI
import com.peltaria.live.bean.ImageManagerListBean
import com.peltaria.live.ui.activity.AlbumImageDetailActivity
import com.peltaria.live.ui.activity.AlbumIncomeActivity
import com.peltaria.live.ui.activity.AlbumManagerActivity
import com.peltaria.live.ui.fragment.AlbumListFragment
import com.peltaria.live.ui.fragment.ImageDetailFragment
import com.peltaria.stubs.backend.BackendServer
import com.peltaria.stubs.backend.BackendState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The album manager and album income screens, opened as AppBehaviorStatisticsModule opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlbumManagerScreensTest.HostApp::class)
class AlbumManagerScreensTest {

    /**
     * Implements ReactApplication, with a host that has no packages and no developer support, so
     * the cast in setUp succeeds.
     */
    class HostApp : Application(), ReactApplication {
        private val host = object : ReactNativeHost(this) {
            override fun getUseDeveloperSupport() = false
            override fun getPackages() = emptyList<ReactPackage>()
        }
        override fun getReactNativeHost() = host
    }

    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The server starts first because NetConfig takes its baseUrl, and the header lambda reads
        // server.token each time the interceptor invokes it.
        server = BackendServer.start()
        Utils.init(app)
        // The screens need the RN context the program's start makes.
        (app as ReactApplication).reactNativeHost.reactInstanceManager.createReactContextInBackground()
        XUI.init(app)
        Mavericks.initialize(app)
        // ARouter requires debug mode to be switched on before init.
        ARouter.openDebug()
        ARouter.init(app)
        NetConfig.initialize(server.baseUrl, app) {
            addInterceptor(AddHeadersInterceptor(mapOf("X-AS-BIZ-LINE" to "YX_SAAS"), { mapOf("X-AS-AUTH-TOKEN" to server.token) }))
            setConverter(SerializationConverter())
        }
    }

    @After
    fun tearDown() {
        ARouter.getInstance().destroy()
        server.stop()
    }

    /** An album with the categories "婚礼" and "晚宴" and [photos] photos, the first two in 婚礼, the rest in 晚宴, taken in turn by 甲 and 乙. */
    private fun album(type: AlbumLiveType, photos: Int): Pair<Album, BackendState.Album> {
        // With four photos the layout is: p0 甲 婚礼 time 0, p1 乙 婚礼 1000, p2 甲 晚宴 2000, p3 乙 晚宴
        // 3000. The last Photo argument is the insert time the screens sort and filter on. The new
        // categories chain after the album's first category through prevId.
        val a = server.state.createAlbum("相册", 1)
        val all = a.categories.first()
        val wedding = BackendState.Category(server.state.nextId(), a.encAlbumId, "婚礼", 1, prevId = all.id)
        val dinner = BackendState.Category(server.state.nextId(), a.encAlbumId, "晚宴", 1, prevId = wedding.id)
        a.categories.addAll(listOf(wedding, dinner))
        repeat(photos) { i ->
            val id = server.state.nextId()
            a.photos.add(BackendState.Photo(id, "ct$id", "im$id", if (i % 2 == 0) "甲" else "乙", "k$id", "p$i.jpg", 1000L + i, if (i < 2) wedding.id else dinner.id, 1_000L * i))
        }
        return Album(albumName = "相册", encAlbumId = a.encAlbumId, subLiveType = type) to a
    }

    private fun <T : Activity> launched(type: Class<T>): T {
        // Each call consumes one started intent, checks it targets the expected class and builds
        // the activity through setup (create, start, resume).
        val intent: Intent = shadowOf(app).nextStartedActivity ?: error("nothing was started")
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Gives up after 30 s with an IllegalStateException; between checks the main looper is idled
     * so replies posted to it are handled.
     */
    private fun awaitMain(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun popupClick(id: Int) {
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun rows(activity: Activity): RecyclerView = activity.findViewById<RecyclerView>(R.id.recycler).apply {
        // measure(0, 0) measures with an UNSPECIFIED spec; the fixed layout then binds the visible
        // rows.
        measure(0, 0); layout(0, 0, 1080, 1920)
    }

    private fun tapRow(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.item).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun confirm(activity: FragmentActivity, tag: String) {
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        dialog.requireView().findViewById<View>(R.id.jdx_alert_dialog_positive).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The dialog shown under [tag] on the activity (or the album list's own dialogs). */
    private fun dialog(activity: FragmentActivity, tag: String): View {
        awaitMain("dialog $tag") {
            (activity.supportFragmentManager.findFragmentByTag(tag) ?: activity.supportFragmentManager.fragments.firstNotNullOfOrNull { it.childFragmentManager.findFragmentByTag(tag) }) != null
        }
        val f = (activity.supportFragmentManager.findFragmentByTag(tag) ?: activity.supportFragmentManager.fragments.firstNotNullOf { it.childFragmentManager.findFragmentByTag(tag) }) as DialogFragment
        return f.requireView().apply { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST)); layout(0, 0, 1080, measuredHeight) }
    }

    private fun View.tapRowIn(list: Int, position: Int, target: Int) {
        val rows = findViewById<RecyclerView>(list)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(target).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun View.tap(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun pickInPopup(position: Int) {
        // Reads the most recently shown popup window, so it must be called right after the click
        // that opened it.
        val rows = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recycler)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.view_content).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theManagerListsTheAlbumsPhotosAndFiltersThemByPhotographerAndCategory() {
        val (album, a) = album(AlbumLiveType.LIVE, 4)
        AlbumManagerActivity.start(album)
        val activity = launched(AlbumManagerActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        awaitMain("photos listed") { list.models?.size == 4 }
        awaitMain("categories") { activity.findViewById<View>(R.id.view_cate).visibility == View.VISIBLE }
        assertEquals("婚礼", activity.findViewById<TextView>(R.id.tv_cate).text.toString())

        // Rows: 全部, 甲, 乙 (once the album's photographers are in).
        val fragment = activity.supportFragmentManager.fragments.first() as AlbumListFragment
        awaitMain("photographers") { fragment.mViewModel.mCameraRole.size == 2 }
        activity.click(R.id.iv_pic_filter)
        val filter = dialog(activity, "PicFilterParamDialog")
        filter.tapRowIn(R.id.recycler, 2, R.id.view_content)
        filter.tap(R.id.tv_sure)
        // Row 2 is 乙, who took p1 and p3, so two photos remain.
        awaitMain("乙's photos") { list.models?.size == 2 }
        assertTrue(list.models!!.all { m -> a.photos.first { it.encContentId == (m as ImageManagerListBean).enc_content_id }.owner == "乙" })

        activity.click(R.id.view_cate)
        // The popup lists 婚礼 at position 0 and 晚宴 at position 1; of 乙's photos only p3 is in 晚宴.
        pickInPopup(1)
        awaitMain("乙's photos in 晚宴") { list.models?.size == 1 }
        assertEquals("晚宴", activity.findViewById<TextView>(R.id.tv_cate).text.toString())
    }

    @Test
    fun photoOperationsChangeTheAlbumOnTheBackend() {
        val (album, a) = album(AlbumLiveType.LIVE, 4)
        // first, second and third are p3, p2 and p1; the list shows the newest first, so row 0
        // starts as first.
        val (first, second, third) = a.photos.sortedByDescending { it.insertTime }
        AlbumManagerActivity.start(album)
        val activity = launched(AlbumManagerActivity::class.java)
        awaitMain("photos listed") { activity.findViewById<RecyclerView>(R.id.recycler).models?.size == 4 }
        awaitMain("categories") { activity.findViewById<View>(R.id.view_cate).visibility == View.VISIBLE }
        // Waiting for 赠送 makes sure the gift state has loaded, so the later change to 已赠送 comes
        // from this test's gift.
        awaitMain("gift history") { activity.findViewById<TextView>(R.id.tv_give).text == "赠送" }

        // Delete the newest photo.
        activity.click(R.id.iv_all_select)
        // The click above puts the list into selection; this tap selects only row 0, and the
        // backend check on first confirms that only it is deleted.
        tapRow(rows(activity), 0)
        activity.click(R.id.view_action_delete)
        confirm(activity, "tips_dialog")
        awaitMain("deleted") { a.photos.none { it.encContentId == first.encContentId } }
        awaitMain("relisted") { rows(activity).adapter!!.itemCount == 3 }

        // Move the next one (in 晚宴) to 婚礼, then hide it from clients.
        tapRow(rows(activity), 0)
        activity.click(R.id.view_action_more)
        popupClick(R.id.view_cate)
        pickInPopup(0)
        val wedding = a.categories.first { it.name == "婚礼" }
        awaitMain("moved") { second.categoryId == wedding.id }
        awaitMain("relisted") { (rows(activity).models?.get(0) as ImageManagerListBean).category_info?.id == wedding.id }

        tapRow(rows(activity), 0)
        activity.click(R.id.view_action_more)
        popupClick(R.id.view_cancel_publish)
        awaitMain("hidden") { !second.clientShow }

        // Leave multi-select and open the third photo's details, where it is pinned.
        activity.click(R.id.iv_close)
        // With p3 gone the rows are p2, p1, p0, so row 1 opens third.
        tapRow(rows(activity), 1)
        val detail = launched(AlbumImageDetailActivity::class.java)
        detail.click(R.id.iv_more)
        popupClick(R.id.view_top)
        awaitMain("pinned") { third.pinned }
        assertFalse(first.pinned)

        // Give the customer every photo.
        activity.click(R.id.view_give)
        val give = activity.supportFragmentManager.findFragmentByTag("AlbumGivePhotoDialog") as DialogFragment
        give.requireView().findViewById<View>(R.id.view_all).performClick()
        give.requireView().findViewById<View>(R.id.tv_sure).performClick()
        awaitMain("given") { a.gifts.size == 1 }
        // The three photos still in the album after the deletion are all given.
        assertEquals(3, a.gifts.single()["gift_photo_count"])
        awaitMain("give closed") { activity.findViewById<TextView>(R.id.tv_give).text == "已赠送" }
    }

    @Test
    fun albumIncomeShowsTheSummaryAndOrdersComputedFromTheBackend() {
        val (album, a) = album(AlbumLiveType.TRAVEL, 3)
        val ids = a.photos.map { it.encContentId }
        a.orders.add(BackendState.Order("13800000001", "13900000001", 1990, ids.take(2), 1_000))
        a.orders.add(BackendState.Order("13800000001", "13900000002", 1000, ids.drop(2), 2_000))
        // Only the paid orders count: 1990 + 1000 = 2990, shown as 29.90; 2 + 1 = 3 photos; two
        // orders; and two distinct second numbers (13900000001 and 13900000002). The unpaid order
        // still appears as a third row in the list.
        a.orders.add(BackendState.Order("13800000002", "13900000001", 500, ids.take(1), 3_000, paid = false))
        AlbumIncomeActivity.start(album)
        val activity = launched(AlbumIncomeActivity::class.java)
        val orders = activity.findViewById<RecyclerView>(R.id.rv_albumOrderList)
        awaitMain("orders listed") { orders.models?.size == 3 }
        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
        assertTrue(text(R.id.tv_totalRevenue), text(R.id.tv_totalRevenue).contains("29.90"))
        assertTrue(text(R.id.tv_photosSold).contains("3"))
        assertTrue(text(R.id.tv_purchasesCounts).contains("2"))
        assertTrue(text(R.id.tv_peopleCounts).contains("2"))
    }

    @Test
    fun theFilterDialogsTimeRangeKeepsOnlyPhotosTakenInIt() {
        val (album, a) = album(AlbumLiveType.LIVE, 3)
        // One photo comes in tomorrow, after the range starts; the others long before.
        val later = a.photos.removeAt(0).let { BackendState.Photo(it.id, it.encContentId, it.encImageId, it.owner, it.keyName, it.name, it.size, it.categoryId, System.currentTimeMillis() + 86_400_000) }
        a.photos.add(later)
        AlbumManagerActivity.start(album)
        val activity = launched(AlbumManagerActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        awaitMain("photos listed") { list.models?.size == 3 }

        activity.click(R.id.iv_pic_filter)
        val filter = dialog(activity, "PicFilterParamDialog")
        filter.tap(R.id.tv_time_start)
        // The range starts now; its end is picked by stepping the year wheel forward.
        val time = dialog(activity, "PicFilterTimeDialog")
        time.tap(R.id.tv_time_end)
        // Walks the dialog's view tree level by level from view_time_filter and takes the first
        // WheelView found as the year wheel; the sequence ends when a level has no children.
        val year = generateSequence(listOf<View>(time.findViewById(R.id.view_time_filter))) { views ->
            views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null }
        }.flatten().first { it is com.peltaria.lib_ui.widget.picker.wheelview.WheelView }
        // A down and up touch at the wheel's bottom edge steps it one item forward; idling for two
        // seconds lets its scroll settle before confirming.
        val y = year.height - 1f
        year.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10f, y, 0))
        year.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 10f, y, 0))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        time.tap(R.id.tv_btnConfirm)
        assertTrue(filter.findViewById<TextView>(R.id.tv_time_end).text.isNotEmpty())
        filter.tap(R.id.tv_sure)

        // The range runs from now into a later year, so only the photo dated tomorrow falls in it.
        awaitMain("the photo in the range") { list.models?.size == 1 }
        assertEquals(later.encContentId, (list.models!!.single() as ImageManagerListBean).enc_content_id)
    }

    @Test
    fun retouchingSelectedPhotosAgainSubmitsThemWithTheChosenPreset() {
        server.state.paidRolls = 10 // a paying account: retouch points to spend
        val (album, a) = album(AlbumLiveType.LIVE, 2)
        // Of the two photos, p1 (time 1000) is the newest, which is row 0 in the list.
        val newest = a.photos.maxByOrNull { it.insertTime }!!
        AlbumManagerActivity.start(album)
        val activity = launched(AlbumManagerActivity::class.java)
        awaitMain("photos listed") { activity.findViewById<RecyclerView>(R.id.recycler).models?.size == 2 }
        val fragment = activity.supportFragmentManager.fragments.first() as AlbumListFragment
        awaitMain("the album's presets") { fragment.mViewModel.mAllAlbumSetJ.isNotEmpty() && fragment.mViewModel.mStatics != null }

        activity.click(R.id.iv_all_select)
        // The list is listed again once the photographers are in, which drops a selection made before.
        awaitMain("retouch dialog") {
            // Each round either finds the dialog or reselects row 0 if the selection was dropped
            // and clicks the fix action again; returning false keeps awaitMain polling.
            fragment.childFragmentManager.findFragmentByTag("PicModifyFixedDialog") != null || run {
                if (fragment.getSelectList().isEmpty()) tapRow(rows(activity), 0)
                activity.click(R.id.view_action_fix)
                false
            }
        }
        val rebuild = dialog(activity, "PicModifyFixedDialog")
        // Models: 还原为原图, 快修, 精修; the refined one lists the MT presets.
        awaitMain("models") { rebuild.findViewById<RecyclerView>(R.id.recycler_model).adapter!!.itemCount == 3 }
        // Model row 2 is the refined option, whose first preset is expected to be saved as
        // MT_PORTRAIT_1.
        rebuild.tapRowIn(R.id.recycler_model, 2, R.id.item)
        rebuild.tapRowIn(R.id.recycler_preset, 0, R.id.view_content)
        rebuild.tap(R.id.tv_sure)

        awaitMain("re-retouched with the preset") { newest.topicCode == "MT_PORTRAIT_1" }
        assertTrue(newest.correctStatus != 0)
    }

    @Test
    fun aCategoryTappedInTheFilterDialogThenClosedLeavesTheListWhole() {
        val (album, a) = album(AlbumLiveType.TRAVEL, 4)
        AlbumManagerActivity.start(album)
        // The controller is kept so that the activity can be paused and resumed later, which
        // launched does not allow.
        val screen = Robolectric.buildActivity(AlbumManagerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = screen.get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        val fragment = activity.supportFragmentManager.fragments.first() as AlbumListFragment
        awaitMain("photographers") { fragment.mViewModel.mCameraRole.size == 2 }
        // Three categories: the album's first one plus 婚礼 and 晚宴; row 2 in the dialog is 晚宴.
        awaitMain("categories") { withState(fragment.mViewModel) { it.cateList?.size } == 3 }
        awaitMain("photos listed") { list.models?.size == 4 }

        // 晚宴 is tapped in the filter dialog, which is then closed without confirming.
        activity.click(R.id.iv_pic_filter)
        val filter = dialog(activity, "PicFilterParamDialog")
        filter.tapRowIn(R.id.recycler_cate, 2, R.id.view_content)
        filter.tap(R.id.bottom_sheet_close)

        // A photo comes in while the user is away; on return the list is loaded again, whole.
        val p = a.photos.first()
        a.photos.add(BackendState.Photo(server.state.nextId(), "ct-new", "im-new", p.owner, "k-new", "new.jpg", 1000L, p.categoryId, 9_000L))
        screen.pause().resume()
        // Five photos means the 晚宴 choice, never confirmed, was not applied when the list
        // reloaded.
        awaitMain("all five photos listed") { list.models?.size == 5 }
    }

    @Test
    fun aDoubleTapOnTheFilterDialogsConfirmKeepsEveryPhotographer() {
        val (album, _) = album(AlbumLiveType.TRAVEL, 4)
        AlbumManagerActivity.start(album)
        val activity = launched(AlbumManagerActivity::class.java)
        val fragment = activity.supportFragmentManager.fragments.first() as AlbumListFragment
        awaitMain("photographers") { fragment.mViewModel.mCameraRole.size == 2 }
        awaitMain("photos listed") { activity.findViewById<RecyclerView>(R.id.recycler).models?.size == 4 }

        // 全部 stays picked; confirm is tapped twice before the dialog is gone.
        activity.click(R.id.iv_pic_filter)
        val filter = dialog(activity, "PicFilterParamDialog")
        filter.findViewById<View>(R.id.tv_sure).run { performClick(); performClick() }
        ShadowLooper.idleMainLooper()
        // Both taps must leave every photographer's id, joined with commas, as the filter
        // parameter.
        assertEquals(fragment.mViewModel.mCameraRole.joinToString(",") { it.customer_id.toString() }, fragment.mParams.pho_customer_ids)
    }

    @Test
    fun theQuickOptionInAPhotosRetouchDialogSavesThePFCPresetAsPFC() {
        server.state.paidRolls = 10 // a paying account: retouch points to spend
        val (album, a) = album(AlbumLiveType.LIVE, 1)
        AlbumManagerActivity.start(album)
        val activity = launched(AlbumManagerActivity::class.java)
        awaitMain("photos listed") { activity.findViewById<RecyclerView>(R.id.recycler).models?.size == 1 }
        tapRow(rows(activity), 0)
        val detail = launched(AlbumImageDetailActivity::class.java)
        val photo = detail.supportFragmentManager.fragments.first { it is ImageDetailFragment } as ImageDetailFragment
        detail.click(R.id.view_action_fix)
        val fix = dialog(detail, "PicModifyFixedDialog")
        awaitMain("presets and statistics") { photo.mViewModel.mStatics != null }

        // The quick option lists the PFC presets; its one preset is picked and paid with points.
        fix.tap(R.id.view_fix_q)
        fix.tapRowIn(R.id.recycler_preset, 0, R.id.view_content)
        fix.tap(R.id.tv_sure)
        val pay = dialog(detail, "PicQuickConfirmDialog")
        // The view_number tap picks payment with points before confirming.
        pay.tap(R.id.view_number)
        pay.tap(R.id.tv_sure)

        awaitMain("preset saved") { a.presetTopicCode.isNotEmpty() }
        // The quick option's preset must be saved with its code and the PFC provider.
        assertEquals("PFC_GENERAL_1" to "PFC", a.presetTopicCode to a.presetProvider)
    }
}
