/*
 * Drives snapshot mode end to end under Robolectric. The setup uses a simulated USB camera on a
 * temporary card folder, a backend server that answers the app's network calls, and the operator
 * that SnapshotCameraService returns from onBind. setUp points the network client at the server,
 * and startOperator registers the camera as a permitted USB device, binds the service, starts work
 * and waits for onCameraStarted. Tests write JPEGs onto the card and poll the listener's object
 * list for an upload, a network failure, or a removal and re-import. The upload test also checks
 * the server's album and the local database record. tearDown stops work, then shuts down the PTP
 * service and stops the server.
 */
package com.peltaria.live.data.snapshot

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.usb.UsbManager
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.drake.net.NetConfig
import com.drake.net.okhttp.setConverter
import com.peltaria.lib_common.database.AppDatabase
import com.peltaria.lib_network.api.AlbumApi
import com.peltaria.lib_network.converter.SerializationConverter
import com.peltaria.lib_network.interceptor.AddHeadersInterceptor
import com.peltaria.lib_network.utils.executeSync
import com.peltaria.lib_ptp.PtpService
import com.peltaria.lib_ptp.ShadowStandInUsbConnection
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.ConnectResponse
import com.peltaria.live.bean.SnapshotLiveConfig
import com.peltaria.live.bean.Status
import com.peltaria.live.ui.SnapshotCameraService
import com.peltaria.stubs.backend.BackendServer
import com.peltaria.stubs.ptpcamera.UsbPtpCamera
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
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
import java.io.File

/** Snapshot mode: a photo taken on the USB camera is fetched, uploaded into the position's album and recorded. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowStandInUsbConnection::class])
class SnapshotPtpUploadTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer
    private var operator: SnapshotBaseCameraOperatorImpl? = null

    @Before
    fun setUp() {
        Utils.init(app)
        LogUtils.getConfig()
        server = BackendServer.start()
        NetConfig.initialize(server.baseUrl, app) {
            // Every request carries a fixed business-line header plus a token header. The token
            // header comes from a lambda over server.token, not from a fixed map.
            addInterceptor(AddHeadersInterceptor(mapOf("X-AS-BIZ-LINE" to "YX_SAAS"), { mapOf("X-AS-AUTH-TOKEN" to server.token) }))
            setConverter(SerializationConverter(onTokenError = {}))
        }
    }

    @After
    fun tearDown() {
        // operator stays null if a test fails before startOperator binds it, in which case
        // stopWork is skipped.
        operator?.stopWork()
        // The PTP service is obtained as a per-application singleton, so it is shut down after
        // each test.
        PtpService.Singleton.getInstance(app).shutdownHard()
        server.stop()
    }

    private class Listener : SnapshotBaseCameraOperatorImpl.CameraListener {
        @Volatile var started: ConnectResponse? = null
        @Volatile var objects: List<CameraObject> = emptyList()
        override fun onCameraStarted(response: ConnectResponse) { started = response }
        override fun onCameraStopped(response: ConnectResponse) {}
        /**
         * Stores a copy of each object, so later in-place changes by the operator do not alter a
         * list a test has already read.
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
     * Makes up to 1000 rounds: it idles the main looper, reads value, and sleeps 20 ms, so it
     * gives up after about 20 seconds plus the work time. It returns the first non-null value.
     * fail throws, so the trailing throw only satisfies the return type.
     */
    private fun <T> await(what: String, value: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
        throw AssertionError()
    }

    /** Binds the snapshot camera service as the snapshot screen does and waits for the USB camera's session. */
    private fun startOperator(listener: Listener): UsbPtpCamera {
        // The card folder is where shoot writes photos. The camera is attached before it is listed
        // as a USB device, and the true flag grants permission to that device.
        val camera = UsbPtpCamera(folder.newFolder("card"), 0x1234, 0x0001, "Maker", "Stand-in", "SN1").apply { attach() }
        shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(camera.usbDevice, true)
        val service = Robolectric.buildService(SnapshotCameraService::class.java).create().get()
        // The cast relies on onBind returning the operator itself.
        val op = service.onBind(Intent(app, SnapshotCameraService::class.java)) as SnapshotBaseCameraOperatorImpl
        operator = op
        op.registerCameraListener(listener)
        // Starts work with a default SnapshotLiveConfig serialized to JSON. The wait ends when
        // onCameraStarted sets listener.started.
        op.startWork(Json.encodeToString(SnapshotLiveConfig()), null)
        await("camera") { listener.started }
        return camera
    }

    /**
     * Writes a 64×48 JPEG straight onto the card, where the camera session picks it up as a new
     * photo.
     */
    private fun shoot(camera: UsbPtpCamera, name: String) = File(camera.card, name).outputStream().use {
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }

    @Test
    fun cameraPhotoIsUploadedIntoThePositionAlbumAndRecorded() {
        // what the snapshot screen's config step does: pick a position and open the session
        val position = server.state.positions.first()
        AlbumApi.switchPhotographerPosition(position.id).executeSync()
        LiveApi.switchSnapshotSession(true).executeSync()
        val listener = Listener()
        val camera = startOperator(listener)

        shoot(camera, "IMG_0101.JPG")
        // Waits for an object that has a server image id, is marked uploaded and is not failed.
        // Its encImgId is later the key for the database record.
        val uploaded = await("upload") { listener.objects.firstOrNull { it.encImgId != null && it.status.isUploaded() && !it.status.isFailed() } }

        // single fails if the chosen position has no album or more than one.
        val album = server.state.albums.values.single { it.positionName == position.name }
        assertEquals(listOf("IMG_0101.JPG"), album.photos.map { it.name })
        val dao = AppDatabase.getDatabase(app).snapshotImageRecordDao()
        // The record may be written after the list already shows the upload, so it is polled as
        // well. runBlocking calls the suspending DAO method from the test thread.
        val record = await("record") { runBlocking { dao.getRecordById(uploaded.encImgId!!) } }
        assertEquals(album.encAlbumId, record.encAlbumId)
        assertEquals(album.name, record.albumName)
        // The record's uidpk must equal the id the server gave the uploaded photo.
        assertEquals(album.photos.single().id, record.uidpk)
    }

    @Test
    fun photoThatCannotReachTheServerIsShownAsFailed() {
        val listener = Listener()
        val camera = startOperator(listener)
        // The server stops only after the camera session is up, so starting the camera is
        // unaffected and only the upload fails.
        server.stop()

        shoot(camera, "IMG_0102.JPG")
        // Expects exactly the network-failure status for this file, not any failed status.
        await("failure") { listener.objects.firstOrNull { it.fileName == "IMG_0102.JPG" && it.status == Status.UPLOAD_FAILED_NET } }
    }

    @Test
    fun photoRemovedFromTheListIsListedAgainWhenImportedAgain() {
        val listener = Listener()
        val camera = startOperator(listener)
        shoot(camera, "IMG_0103.JPG")
        val photo = await("photo") { listener.objects.firstOrNull { it.fileName == "IMG_0103.JPG" } }

        // Removes the photo by id, then waits for a list without that id. Re-listing is therefore
        // seen starting from a list that lacks the photo.
        operator!!.removeCameraData(photo.id)
        await("removed") { listener.objects.takeIf { it.none { o -> o.id == photo.id } } }
        // Re-imports the object captured before removal, with the same id that the final wait
        // looks for.
        operator!!.importCachedCameraObjects(listOf(photo))
        await("listed again") { listener.objects.firstOrNull { it.id == photo.id } }
    }
}
