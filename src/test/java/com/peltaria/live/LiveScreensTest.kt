/*
 * Opens the live-upload screens against a BackendServer with the real CameraService bound, after
 * MainActivity has started as the host. Each test starts a screen the way the app does; launched()
 * then takes the intent Robolectric recorded, checks its target class and builds that activity,
 * awaitMain polls a condition while draining the main looper, and rows() lays a RecyclerView out
 * at phone size so every adapter position has a bound row. The tests cover the album config
 * dialog's categories, shoot modes and saved choice, a gallery import through the Gallery
 * provider, a failed upload reached from its notification, and the history list for a USB PTP
 * camera's card. tearDown closes every opened activity in reverse, clears the upload failure
 * records and stops the server.
 */
package com.peltaria.live

import android.app.Activity
import android.app.NotificationManager
import android.hardware.usb.UsbManager
import java.io.File
import com.peltaria.lib_common.data.repo.UploadParams
import com.peltaria.lib_ptp.PtpService
import com.peltaria.lib_ptp.ShadowStandInUsbConnection
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.data.ImagerUploadImager
import com.peltaria.live.ui.activity.HistoryActivity
import com.peltaria.live.ui.activity.UploadFailRecordActivity
import com.peltaria.stubs.ptpcamera.UsbPtpCamera
import org.robolectric.annotation.Config
import com.peltaria.live.ui.fragment.LivePreviewDetailFragment
import com.drake.brv.BindingAdapter
import com.peltaria.live.ui.viewmodel.HistoryViewModel
import com.peltaria.lib_common.database.AppDatabase
import kotlinx.coroutines.runBlocking
import org.robolectric.android.controller.ActivityController
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.peltaria.live.ui.CameraService
import com.peltaria.live.ui.dialog.LocalGalleryDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.live.config.AlbumKVConfig
import com.peltaria.live.ui.activity.LiveActivity
import com.peltaria.live.ui.fragment.AlbumConfigDialogFragment
import com.peltaria.live.ui.fragment.LiveFragment
import com.peltaria.picturelive.MainActivity
import com.peltaria.picturelive.initNetConfig
import com.peltaria.stubs.backend.BackendServer
import com.peltaria.stubs.backend.BackendState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The live-upload screens opened as startLiveActivity opens them (LiveActivity.start), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LiveScreensTest {

    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Utils.init(app)
        System.setProperty("robolectric.bindRealServices", "true") // the live screen binds CameraService
        server = BackendServer.start()
        // The server's token goes into the app's user config before any screen opens.
        UserInfoKVConfig.putAuthToken(server.token)
        initNetConfig(server.baseUrl)
        // opened is a property initializer, so it exists when this runs even though it is declared
        // below setUp.
        opened += Robolectric.buildActivity(MainActivity::class.java).setup() // the program's start: the React host the screens need
    }

    /** Closed after each test: utilcode's top-activity list outlives the test's app. */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        // Runs the main-thread work posted by the destroy calls before the database is cleared and
        // the server stops.
        ShadowLooper.idleMainLooper()
        runBlocking { AppDatabase.getDatabase(app).uploadFailedRecordDao().clearAll() } // Room's instance outlives the test too
        server.stop()
    }

    /**
     * Pops the next intent the app started, failing if there is none or if it targets another
     * class, then builds the activity from that same intent so its extras reach it. After
     * LiveActivity.start(album), launched(LiveActivity::class.java) returns the running screen.
     */
    private fun <T : Activity> launched(type: Class<T>): T {
        val intent: Intent = shadowOf(app).nextStartedActivity ?: error("nothing was started")
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
    }

    /**
     * The condition is checked before each round; idleMainLooper runs queued main-thread tasks
     * without moving the clock, and the 20 ms sleep lets background threads progress until the
     * 30-second deadline.
     */
    private fun awaitMain(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** The rows a list shows, laid out as on a phone screen. */
    private fun rows(list: RecyclerView): List<View> {
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind holders for the
        // positions that fit; a position with no holder makes the !! below throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until (list.adapter?.itemCount ?: 0)).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * One string per row: the text of the view with the given id.
     */
    private fun texts(list: RecyclerView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

    /**
     * Builds the app's Album model from a server album's name and id, with an optional sub live
     * type.
     */
    private fun album(a: BackendState.Album, type: AlbumLiveType? = null) = Album(albumName = a.name, encAlbumId = a.encAlbumId, subLiveType = type)

    @Test
    fun albumConfigShowsTheAlbumsCategoriesAndModesAndSavesTheChoice() {
        val plain = server.state.createAlbum("婚礼", 1)
        // Adds one category with a fresh id to the album, so the dialog should show it after its
        // first entry.
        plain.categories.add(BackendState.Category(server.state.nextId(), plain.encAlbumId, "花絮", 0))
        LiveActivity.start(album(plain))
        val activity = launched(LiveActivity::class.java)
        val config = activity.supportFragmentManager.fragments.filterIsInstance<AlbumConfigDialogFragment>().single()
        val categories = config.requireView().findViewById<RecyclerView>(R.id.rv_uploadCategory)
        // Two rows: the dialog's first entry plus the added category, as the next assertion checks
        // by name.
        awaitMain("categories") { categories.adapter?.itemCount == 2 }
        assertEquals(listOf("全部照片", "花絮"), texts(categories, R.id.amtv_categoryName))
        // The upload mode list lays out three rows.
        assertEquals(3, rows(config.requireView().findViewById(R.id.rv_uploadMode)).size)

        // Picks the added category, the second row.
        rows(categories)[1].performClick()
        config.requireView().findViewById<View>(R.id.tv_btnConfirm).performClick()
        // Runs the work the confirm click posted before the saved config is read.
        ShadowLooper.idleMainLooper()
        // The choice is saved under the album's encrypted id.
        assertEquals("花絮", AlbumKVConfig.getAlbumConfig(plain.encAlbumId)!!.albumCategory!!.categoryName)
        // single throws unless confirming left exactly one LiveFragment in the activity.
        activity.supportFragmentManager.fragments.filterIsInstance<LiveFragment>().single()

        // A travel album offers its shoot modes; "modify" saves the chosen one on the backend.
        val travel = server.state.createAlbum("旅拍", 1)
        // The TRAVEL sub type makes the config dialog list shoot modes.
        LiveActivity.start(album(travel, AlbumLiveType.TRAVEL))
        val travelScreen = launched(LiveActivity::class.java)
        val travelConfig = travelScreen.supportFragmentManager.fragments.filterIsInstance<AlbumConfigDialogFragment>().single()
        val modes = travelConfig.requireView().findViewById<RecyclerView>(R.id.rv_shootMode)
        awaitMain("shoot modes") { (modes.adapter?.itemCount ?: 0) > 0 }
        val names = texts(modes, R.id.amtv_categoryName)
        // The listed modes are the server topics whose provider is "MT", in the same order.
        assertEquals(server.state.topics.filter { it.provider == "MT" }.map { it.topicName }, names)
        // Presses modify on the second mode.
        rows(modes)[1].findViewById<View>(R.id.tv_btnModify).performClick()
        // The backend sets positionTopicCode when it receives the modify request; it stays empty
        // until then.
        awaitMain("saved shoot mode") { travel.positionTopicCode.isNotEmpty() }
        // The saved code belongs to the topic shown in the second row.
        assertEquals(server.state.topics.first { it.topicName == names[1] }.topicCode, travel.positionTopicCode)
        awaitMain("live screen") { travelScreen.supportFragmentManager.fragments.any { it is LiveFragment } }
    }

    /** The phone's photo store as the gallery dialog queries it: one JPEG, its bytes in [jpeg]. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns one row whatever the uri, selection or order; the values follow the requested
         * projection, columns missing from the map come back null, and a null projection throws at
         * the !!.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply {
                // _ID 7 matches the uri given an input stream in the gallery test, and SIZE
                // matches the length of jpeg.
                val values = mapOf(MediaStore.Images.Media._ID to 7L, MediaStore.Images.Media.BUCKET_ID to 1L, MediaStore.Images.Media.MIME_TYPE to "image/jpeg",
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME to "Camera", MediaStore.Images.Media.DATE_TAKEN to System.currentTimeMillis(),
                    MediaStore.Images.Media.DISPLAY_NAME to "IMG_0001.jpg", MediaStore.Images.Media.SIZE to jpeg.size.toLong(),
                    MediaStore.Images.Media.WIDTH to 64, MediaStore.Images.Media.HEIGHT to 48)
                addRow(projection!!.map { values[it] })
            }
        override fun getType(uri: Uri) = "image/jpeg"
        /**
         * Writes are not supported: insert gives null and delete and update change no rows.
         */
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private companion object {
        /**
         * A 64 by 48 JPEG at quality 90, made once and shared as the gallery photo's bytes and as
         * the camera card files.
         */
        val jpeg: ByteArray = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    /** LiveActivity.start(album) and the config confirmed as it stands: the live screen. */
    private fun liveScreen(a: Album): Pair<LiveActivity, LiveFragment> {
        // Confirms the album config unchanged once the dialog has chosen a category, then returns
        // the activity and its LiveFragment.
        LiveActivity.start(a)
        val activity = launched(LiveActivity::class.java)
        val config = activity.supportFragmentManager.fragments.filterIsInstance<AlbumConfigDialogFragment>().single()
        // Confirming earlier would save a config without a category.
        awaitMain("categories") { config.mAlbumConfig.albumCategory != null }
        config.requireView().findViewById<View>(R.id.tv_btnConfirm).performClick()
        ShadowLooper.idleMainLooper()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<LiveFragment>().single()
    }

    @Test
    fun aPhotoImportedFromTheGalleryIsListedWithItsUploadStateAndReachesTheAlbum() {
        // Registers Gallery under the media authority, so the dialog's image query reaches it.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        // Opening the content uri for image 7 yields the jpeg bytes.
        shadowOf(app.contentResolver).registerInputStreamSupplier(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")) { jpeg.inputStream() }
        // The image-reading permission the gallery dialog requires on recent Android versions.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        val plain = server.state.createAlbum("婚礼", 1)
        val (activity, live) = liveScreen(album(plain))

        live.requireView().findViewById<View>(R.id.iv_more).performClick()
        // The local upload item in the popup that the more button opened.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_local_upload).performClick()
        ShadowLooper.idleMainLooper()
        // The dialog is found by its tag; the cast throws if another fragment holds it.
        val dialog = activity.supportFragmentManager.findFragmentByTag("LocalGalleryDialog") as LocalGalleryDialog
        val photos = dialog.requireView().findViewById<RecyclerView>(R.id.recycler)
        awaitMain("gallery") { photos.adapter?.itemCount == 2 } // the day's header, the photo
        // Row 1 is the photo; row 0 is the day's header.
        rows(photos)[1].findViewById<View>(R.id.item).performClick()
        dialog.requireView().findViewById<View>(R.id.tv_confirm).performClick()

        // The list inside the live fragment's all-photos view.
        val list = live.mAllLiveList!!.findViewById<RecyclerView>(R.id.rv_photoList)
        awaitMain("listed") { list.adapter?.itemCount == 1 }
        // Lays the list out again on each call, so it reads the status the first row shows at that
        // moment.
        fun status() = rows(list)[0].findViewById<TextView>(R.id.tv_objectStatus).text.toString()
        // In automatic mode the import is queued for upload at once.
        awaitMain("uploaded") { plain.photos.isNotEmpty() }
        awaitMain("shown as uploaded") { status() == app.getString(R.string.item_status_uploaded) }
        // endsWith lets the shown name carry a prefix before the original file name.
        assertEquals(true, rows(list)[0].findViewById<TextView>(R.id.tv_objectName).text.endsWith("IMG_0001.jpg"))

        // A tap on the photo previews it full screen.
        rows(list)[0].findViewById<View>(R.id.riv_thumb).performClick()
        // Waiting for the resumed state means the detail view exists before requireView is called.
        awaitMain("preview") { activity.supportFragmentManager.fragments.any { it is LivePreviewDetailFragment && it.isResumed } }
        val detail = activity.supportFragmentManager.fragments.filterIsInstance<LivePreviewDetailFragment>().single().requireView()
        // Position 1 of 1: the imported photo is the only one.
        assertEquals("1/1", detail.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun aFailedTravelUploadIsListedInTheFailureRecordsAndLeadsBackToItsAlbum() {
        val travel = server.state.createAlbum("旅拍", 1)
        // A card photo built from jpeg in a temporary file, whose path and size go into the upload
        // parameters.
        val card = File.createTempFile("DSC_0001", ".jpg").apply { writeBytes(jpeg) }
        val params = UploadParams(encAlbumId = travel.encAlbumId, fileName = "DSC_0001.jpg", originalFilePath = card.path, resolutionType = 1,
            addMethod = "AUTO", size = card.length(), subLiveType = AlbumLiveType.TRAVEL, albumName = travel.name)
        // The album is briefly unknown to the backend while a camera photo goes up, away from the live screen.
        server.state.albums.remove(travel.encAlbumId)
        // The upload runs away from any screen, started only from its parameters.
        ImagerUploadImager.enqueue(params, 0)
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitMain("failure notice") { notices.allNotifications.isNotEmpty() }
        // The album is put back so the screens opened later can load it.
        server.state.albums[travel.encAlbumId] = travel

        // The saved intent inside the latest notification's PendingIntent; NEW_TASK is needed to
        // start an activity from the application context.
        app.startActivity(shadowOf(notices.allNotifications.last().contentIntent).savedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val records = launched(UploadFailRecordActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.recycler)
        awaitMain("records") { list.adapter?.itemCount == 1 }
        // The title is built from the file name and the album name.
        assertEquals("您的照片DSC_0001.jpg在《旅拍》中上传失败", texts(list, R.id.tv_title).single())

        AlbumKVConfig.putAlbumConfig(travel.encAlbumId, AlbumConfig(travel.encAlbumId)) // as the album's config was saved before
        // Tapping the record finishes the records screen and starts the live screen for its album.
        rows(list)[0].performClick()
        awaitMain("back to the album") { records.isFinishing }
        val live = launched(LiveActivity::class.java)
        val fragment = live.supportFragmentManager.fragments.filterIsInstance<LiveFragment>().single()
        // The reopened live screen belongs to the failed photo's album.
        assertEquals(travel.encAlbumId, fragment.mAlbum.encAlbumId)
    }

    @Test
    @Config(shadows = [ShadowStandInUsbConnection::class])
    fun historyListsThePhotosOnTheCameraCard() {
        // The temporary file is deleted and recreated as a directory to serve as the camera card.
        val card = File.createTempFile("card", "").apply { delete(); mkdirs() }
        listOf("DSC_0001.JPG", "DSC_0002.JPG").forEach { File(card, it).writeBytes(jpeg) }
        // An attached UsbPtpCamera that serves the two files in the card folder.
        val camera = UsbPtpCamera(card, 0x1234, 0x0001, "Maker", "Stand-in", "SN1").apply { attach() }
        // The second argument grants USB permission for the device, so the app can open it without
        // a request.
        shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(camera.usbDevice, true)
        // The finally block detaches the camera and stops the PTP service even when an assertion
        // fails, since the service singleton outlives the test.
        try {
            val (_, live) = liveScreen(album(server.state.createAlbum("婚礼", 1))) // the camera is worked from the live screen
            HistoryActivity.start(live.mAlbum.encAlbumId) // as its import dialog's "manual" button does
            val history = launched(HistoryActivity::class.java)
            val photos = history.findViewById<RecyclerView>(R.id.rv_photoList)
            awaitMain("card listed") { rows(photos).size == 2 }
            // The names are sorted before comparing, so the list's order does not matter.
            assertEquals(listOf("DSC_0001.JPG", "DSC_0002.JPG"), (photos.adapter as BindingAdapter).models!!.map { (it as HistoryViewModel.HistoryObjectWrapper).fileName!! }.sorted())
        } finally {
            camera.detach()
            PtpService.Singleton.getInstance(app).shutdownHard()
        }
    }
}
