/*
 * Drives snapshot mode against a local BackendServer and a SimulatedAircraft under Robolectric.
 * setUp points the network layer at the server with fixed and token headers, gives the aircraft a
 * per-test card folder and grants the runtime permissions. Each test then binds
 * SnapshotDroneCameraService through startOperator: one writes a JPEG onto the card and waits
 * until the Listener reports it uploaded, then checks the position's album on the server; the
 * other opens DronePreviewActivity and presses the aircraft's shutter. Every wait goes through
 * await, which advances the main looper clock because the media session waits on it. tearDown
 * closes screens, waits for the upload record, stops the operator and waits for the
 * "dji-media-state" thread to end before powering off.
 */
package com.peltaria.live

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.exifinterface.media.ExifInterface
import com.blankj.utilcode.util.Utils
import com.drake.net.NetConfig
import com.drake.net.okhttp.setConverter
import com.peltaria.lib_network.api.AlbumApi
import com.peltaria.lib_network.converter.SerializationConverter
import com.peltaria.lib_network.interceptor.AddHeadersInterceptor
import com.peltaria.lib_network.utils.executeSync
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.SnapshotLiveConfig
import com.peltaria.live.data.drone.SnapshotDroneCameraOperatorImpl
import com.peltaria.live.data.snapshot.SnapshotBaseCameraOperatorImpl
import com.peltaria.live.ui.SnapshotDroneCameraService
import com.peltaria.live.ui.activity.DronePreviewActivity
import com.peltaria.live.ui.drone.DjiRuntimePermissionPolicy
import com.peltaria.live.ui.drone.DjiAppKeyReadResult
import com.peltaria.live.ui.drone.DjiAppKeyReader
import com.peltaria.lib_dji.DjiPrerequisites
import com.peltaria.lib_dji.DjiRuntimeInstaller
import com.peltaria.lib_dji.DjiSdkSessionManager
import com.peltaria.stubs.backend.BackendServer
import com.peltaria.stubs.dji.SimulatedAircraft
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import com.peltaria.picturelive.MainActivity
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSurfaceView
import java.io.File
import com.peltaria.lib_common.database.AppDatabase
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit

/** Snapshot mode with the drone: new aircraft photos are uploaded; the preview page shows the camera and its shutter shoots. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DroneJobsTest.ShadowPreviewSurfaceView::class])
class DroneJobsTest {
    /** Robolectric's SurfaceView holder has no Surface; the preview page binds one. */
    @Implements(SurfaceView::class)
    class ShadowPreviewSurfaceView : ShadowSurfaceView() {
        /**
         * Built once per shadow, so repeated getHolder calls hand the page the same holder and the
         * same Surface object.
         */
        private val holder = object : FakeSurfaceHolder() {
            private val real = Surface(SurfaceTexture(0))
            override fun getSurface() = real
        }
        @Implementation
        override fun getHolder(): SurfaceHolder = holder
    }

    /**
     * A fresh folder for each test, removed afterwards; setUp makes the aircraft's card directory
     * inside it, so card files never carry over between tests.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer
    /**
     * Set only by startOperator; a test that never binds the service leaves it null, and tearDown
     * then skips the record wait and the stop calls.
     */
    private var operator: SnapshotDroneCameraOperatorImpl? = null
    private val aircraft = SimulatedAircraft.get()

    @Before
    fun setUp() {
        Utils.init(app)
        server = BackendServer.start()
        // The token header comes from a lambda, so it reads server.token when each request is
        // made; onTokenError does nothing, so a token rejection does not abort the test there.
        NetConfig.initialize(server.baseUrl, app) {
            addInterceptor(AddHeadersInterceptor(mapOf("X-AS-BIZ-LINE" to "YX_SAAS"), { mapOf("X-AS-AUTH-TOKEN" to server.token) }))
            setConverter(SerializationConverter(onTokenError = {}))
        }
        // The card directory is set before powerOn, so every photo the aircraft or a test writes
        // lands in this test's temporary folder.
        aircraft.setCardDirectory(folder.newFolder("aircraft"))
        aircraft.powerOn()
        // Grants exactly the list the permission policy requires, so permission checks in the code
        // under test pass without a prompt.
        shadowOf(app).grantPermissions(*DjiRuntimePermissionPolicy.requiredPermissions())
    }

    private val dao get() = AppDatabase.getDatabase(app).snapshotImageRecordDao()
    /**
     * Activity controllers a test opens; tearDown closes them in reverse, newest first.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        // photos uploaded in snapshot mode are recorded; let the last record land, then clear them for later tests
        await("record") { operator == null || runBlocking { dao.getAllRecord() }.isNotEmpty() }
        // Reverse of startOperator, which starts the work before the media session; with a null
        // operator both calls are skipped.
        operator?.stopDroneMediaSession()
        operator?.stopWork()
        runBlocking { dao.clearAll() }
        // Thread.getAllStackTraces lists the live threads; waiting for the named session thread to
        // end keeps it from running into the next test or past powerOff.
        await("drone media session ended") { Thread.getAllStackTraces().keys.none { it.name == "dji-media-state" && it.isAlive } }
        aircraft.powerOff()
        server.stop()
    }

    /**
     * Keeps only what the tests check, the start response and the object list; every other
     * callback is empty. The fields are volatile because await reads them from the test thread.
     */
    private class Listener : SnapshotBaseCameraOperatorImpl.CameraListener {
        @Volatile var started: ConnectResponse? = null
        @Volatile var objects: List<CameraObject> = emptyList()
        override fun onCameraStarted(response: ConnectResponse) { started = response }
        override fun onCameraStopped(response: ConnectResponse) {}
        /**
         * Copying each object gives the test its own instances, so the status it polls is the one
         * reported in this callback.
         */
        override fun onObjectListChanged(objectList: List<CameraObject>) { objects = objectList.map { it.copy() } }
        override fun onHistoryObjectListRetrieved(historyObjectList: List<CameraObject>) {}
        override fun onObjectHandlesRetrieved(handles: List<Int>?) {}
        override fun onObjectRetrieved(objectId: String?, filePath: String?) {}
        override fun onRepeatPic(camObjects: ArrayList<CameraObject>) {}
        override fun onServerChanged(response: ConnectResponse) {}
        override fun onCameraError(response: ConnectResponse) {}
    }

    /**
     * Polls done until it returns true, checking a 30-second wall-clock deadline only after a
     * false result; a condition already true returns without touching the looper, otherwise each
     * round moves the main looper 100 ms and sleeps 20 ms so background threads can progress.
     */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) // the drone's media session waits on the clock
            Thread.sleep(20)
        }
    }

    /** Binds the snapshot drone service as the snapshot screen does and starts its media session. */
    private fun startOperator(listener: Listener) {
        // what the snapshot drone page does before the session: the SDK with the manifest's app key
        DjiRuntimeInstaller.install(app)
        // The cast requires the reader to find an app key; any other result throws
        // ClassCastException and fails the test at this line.
        DjiSdkSessionManager.getInstance().initialize(app, DjiPrerequisites(true, (DjiAppKeyReader.read(app) as DjiAppKeyReadResult.Found).value))
        val service = Robolectric.buildService(SnapshotDroneCameraService::class.java).create().get()
        // onBind is called directly instead of binding through the system, and its result must be
        // the drone operator implementation or the cast throws.
        val op = service.onBind(Intent(app, SnapshotDroneCameraService::class.java)) as SnapshotDroneCameraOperatorImpl
        operator = op
        op.registerCameraListener(listener)
        // Starts work with a default SnapshotLiveConfig serialized to JSON before the media
        // session starts.
        op.startWork(Json.encodeToString(SnapshotLiveConfig()), null)
        op.startDroneMediaSession()
        // onCameraStarted has fired once started is non-null.
        await("aircraft") { listener.started != null }
    }

    @Test
    fun newAircraftPhotoIsUploadedIntoThePositionAlbum() {
        // Switching to the first position before the session decides which album the upload goes
        // to; the final assertion looks the album up by this position's name.
        val position = server.state.positions.first()
        AlbumApi.switchPhotographerPosition(position.id).executeSync()
        LiveApi.switchSnapshotSession(true).executeSync()
        val listener = Listener()
        startOperator(listener)

        // A 64 by 48 JPEG at quality 90, with an original capture time written into its EXIF data.
        File(aircraft.cardDirectory, "DJI_0001.JPG").apply {
            outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            ExifInterface(this).apply { setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2026:12:16 10:00:00"); saveAttributes() }
        }
        aircraft.checkCardNow()
        // An uploaded object has an encImgId and an uploaded, non-failed status; any one such
        // object ends the wait.
        await("upload") { listener.objects.any { it.encImgId != null && it.status.isUploaded() && !it.status.isFailed() } }

        // single throws unless exactly one server album carries the position's name.
        val album = server.state.albums.values.single { it.positionName == position.name }
        assertEquals(listOf("DJI_0001.JPG"), album.photos.map { it.name })
    }

    @Test
    fun previewPageShowsTheCameraAndTheShutterShoots() {
        screens += Robolectric.buildActivity(MainActivity::class.java).setup() // the program's start: the RN host's screen
        startOperator(Listener())
        // setup takes the page through create, start and resume; the window focus change follows
        // it.
        val page = Robolectric.buildActivity(DronePreviewActivity::class.java).setup().windowFocusChanged(true).also { screens += it }.get()
        // The surface callback is driven by hand with a 1280 by 720 size, using the holder the
        // shadow supplies.
        page.findViewById<SurfaceView>(R.id.preview_surface).holder.let { holder ->
            page.surfaceChanged(holder, 0, 1280, 720)
        }
        await("live preview") { page.findViewById<View>(R.id.view_preview_live_indicator).visibility == View.VISIBLE }

        aircraft.pressShutterButton()
        // listFiles can return null, which orEmpty turns into an empty list; the card folder
        // starts empty, so any file there came from the shutter.
        await("photo taken") { aircraft.cardDirectory.listFiles().orEmpty().isNotEmpty() }
    }
}
