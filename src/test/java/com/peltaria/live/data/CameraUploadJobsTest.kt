package com.peltaria.live.data

import android.app.Activity
import android.content.Intent
import android.view.View
import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.widget.TextView
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView
import android.hardware.usb.UsbManager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_ptp.PtpService
import com.peltaria.lib_ptp.ShadowStandInUsbConnection
import com.drake.brv.utils.models
import com.peltaria.live.R
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.ConnectMode
import com.peltaria.live.bean.UploadMode
import com.peltaria.live.bean.Status
import com.peltaria.live.ui.activity.LiveActivity
import com.peltaria.live.ui.activity.CameraMediaPreviewActivity
import com.peltaria.live.ui.activity.HistoryActivity
import com.peltaria.lib_ui.widget.dialog.materialdialog.MaterialDialog
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog
import com.peltaria.live.ui.activity.LiveUploadActivity
import com.peltaria.live.ui.drone.DjiRuntimePermissionPolicy
import com.peltaria.live.ui.fragment.LiveUploadFragment
import com.peltaria.stubs.dji.SimulatedAircraft
import com.peltaria.live.ui.fragment.AlbumConfigDialogFragment
import com.peltaria.live.ui.fragment.LiveFragment
import com.peltaria.live.ui.widget.LiveUploadListView
import com.peltaria.picturelive.JsHost
import com.peltaria.picturelive.MainActivity
import com.peltaria.lib_common.utils.getReactContext
import com.facebook.react.bridge.JavaOnlyMap
import com.peltaria.stubs.backend.BackendServer
import com.peltaria.stubs.backend.BackendState
import com.peltaria.stubs.ptpcamera.UsbPtpCamera
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File

/**
 * The camera upload jobs from the program's start: MainActivity, then JS opening the live screen
 * (AppBehaviorStatisticsModule.startLiveActivity) for an album on the backend replacement; a photo
 * from each kind of camera ends up bound to the album and listed as uploaded on the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowStandInUsbConnection::class, CameraUploadJobsTest.ShadowPreviewSurfaceView::class])
class CameraUploadJobsTest {
    /** Robolectric's SurfaceView holder has no Surface; the drone page's preview card binds one. */
    @Implements(SurfaceView::class)
    class ShadowPreviewSurfaceView : ShadowSurfaceView() {
        /**
         * One holder per shadow, so repeated getHolder calls hand out the same Surface.
         */
        private val holder = object : FakeSurfaceHolder() {
            // A Surface backed by a SurfaceTexture gives code that binds a preview a non-null,
            // usable surface.
            private val real = Surface(SurfaceTexture(0))
            override fun getSurface() = real
        }
        @Implementation
        override fun getHolder(): SurfaceHolder = holder
    }

    /**
     * Card folders and photos live here and are deleted after each test. JUnit's newFolder fails
     * on a name that already exists, so each test creates "card" at most once.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Utils.init(app)
        // Set up first so getReactContext in openLiveScreen has a React context. Being first in
        // screens, it is also destroyed last.
        screens += Robolectric.buildActivity(MainActivity::class.java).setup() // the program's start: the RN host's screen
        // Must be set before openLiveScreen launches LiveActivity, which is when the service
        // binding happens.
        System.setProperty("robolectric.bindRealServices", "true") // the live screen binds CameraService
        server = BackendServer.start()
    }

    @After
    fun tearDown() {
        // Leaving the screens stops the camera services (FTP server, drone media session).
        screens.reversed().forEach { it.pause().stop().destroy() }
        // Clears stored flags such as SP_LIVE_SCAN_ALL_PHOTO so they do not reach the next test.
        SPUtils.getInstance().clear()
        System.clearProperty("robolectric.bindRealServices")
        // Runs after the screens are destroyed. In tests without the drone no such thread exists,
        // and the wait returns at once.
        awaitMain("drone media session ended") { Thread.getAllStackTraces().keys.none { it.name == "dji-media-state" && it.isAlive } }
        // The aircraft and the PTP service are process-wide singletons, so they are reset here
        // rather than left for the next test.
        SimulatedAircraft.get().powerOff()
        PtpService.Singleton.getInstance(app).shutdownHard()
        server.stop()
    }

    /**
     * Controllers in launch order; MainActivity is always the first entry.
     */
    private val screens = mutableListOf<ActivityController<*>>()
    /**
     * Throws if no LiveActivity has been launched, so it is only usable after openLiveScreen.
     */
    private val screen get() = screens.first { it.get() is LiveActivity }.get() as LiveActivity

    /** Brings up the activity the last start asked for, as the system would. */
    private fun <T : Activity> launched(type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()

    /**
     * What JS does to open the live screen for a new backend album: points the app at the backend,
     * hands it the sign-in, then startLiveActivity with the album and its upload setting; the user
     * then confirms the album's config as it stands.
     */
    /** The simulated aircraft on, with an empty card, and the drone permissions granted. */
    private fun poweredAircraft(): SimulatedAircraft = SimulatedAircraft.get().apply {
        // Each call makes a fresh card folder, so the aircraft starts each test with an empty
        // card.
        setCardDirectory(folder.newFolder("aircraft"))
        powerOn()
        // Granted before the DJI live screen opens, so that the permission checks pass on the
        // first try.
        shadowOf(app).grantPermissions(*DjiRuntimePermissionPolicy.requiredPermissions())
    }

    private fun openLiveScreen(mode: ConnectMode, upload: UploadMode = UploadMode.AUTOMATIC_MODE): BackendState.Album {
        val remote = server.state.createAlbum("直播", 0)
        // The !! fails if MainActivity did not create the React context during setUp.
        val js = JsHost(getReactContext()!!)
        js.call("AppBehaviorStatisticsModule", "syncBaseUrl", server.baseUrl)
        js.call("AppBehaviorStatisticsModule", "syncAppToken", server.token)
        // Upload mode to modeType, for example MANUAL_MODE sends 2 and RATE_MODE sends 0.
        val modeType = mapOf(UploadMode.AUTOMATIC_MODE to 1, UploadMode.MANUAL_MODE to 2, UploadMode.RATE_MODE to 0)[upload]
        // cameraLinkType carries the enum name, such as "PTP". The null and "0" arguments are
        // passed as they stand.
        js.call("AppBehaviorStatisticsModule", "startLiveActivity",
            JavaOnlyMap.from(mapOf("album_name" to remote.name, "enc_album_id" to remote.encAlbumId)), null,
            JavaOnlyMap.from(mapOf("cameraLinkType" to mode.name, "modeType" to modeType, "sizeType" to 1)), "0")
        // startLiveActivity only records a start intent, which launched then turns into the
        // activity. single() fails unless exactly one config sheet is showing.
        val config = launched(LiveActivity::class.java).supportFragmentManager.fragments.filterIsInstance<AlbumConfigDialogFragment>().single()
        // Confirming before the categories arrive from the backend would confirm an incomplete
        // config.
        awaitMain("album categories") { config.mAlbumConfig.albumCategory != null }
        config.requireView().findViewById<View>(R.id.tv_btnConfirm).performClick()
        // Lets the confirmation's main-thread work run before the caller plugs in a camera or
        // sends a photo.
        ShadowLooper.idleMainLooper()
        return remote
    }

    /** A photo as cameras write them: a JPEG with its capture time in EXIF. */
    private fun jpeg(file: File) = file.apply {
        // A 64×48 bitmap compressed at quality 90, small but a valid JPEG.
        outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // saveAttributes rewrites the file in place, so the bytes later compared against the
        // backend include the EXIF block.
        ExifInterface(this).apply { setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2026:12:16 10:00:00"); saveAttributes() }
    }

    private fun awaitMain(what: String, done: () -> Boolean) {
        // The 30-second deadline is fixed once, before the first check. check throws with "timed
        // out: " and the label.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            // Advances the looper's clock by 100 ms each round so delayed messages fire. The sleep
            // gives the upload and server threads time to progress.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) // the drone's media session waits on the clock
            Thread.sleep(20)
        }
    }

    /** The live screen's "uploaded" tab. */
    private fun uploadedTab() = (screen.supportFragmentManager.findFragmentById(R.id.live_fragment) as LiveFragment).mUploadedLiveList

    /** The album on the backend holds [photo] as it was taken, and the screen's [uploaded] tab lists it. */
    private fun assertUploaded(album: BackendState.Album, photo: File, uploaded: () -> LiveUploadListView? = ::uploadedTab) {
        // Waits by file name only; the bytes are checked after binding.
        awaitMain("${photo.name} bound to the album") { album.photos.any { it.name == photo.name } }
        // single fails if the album holds two photos with this name. The stored object must equal
        // the file byte for byte.
        assertArrayEquals(photo.readBytes(), server.state.objects[album.photos.single { it.name == photo.name }.keyName])
        // The default reads the live screen's uploaded tab; drone tests pass the upload page's
        // list instead. The !! fails while that view is null.
        awaitMain("${photo.name} shown uploaded") { uploaded()!!.mPhotoView.models.orEmpty().any { (it as CameraObject).fileName == photo.name } }
    }

    /** The value after the label of a text line of the FTP info the screen shows. */
    private fun shown(id: Int) = screen.findViewById<TextView>(id).text.toString().substringAfter('：')

    /**
     * Looked up on each use, so it always wraps the current application's UsbManager.
     */
    private val usb get() = shadowOf(app.getSystemService(UsbManager::class.java))

    /** The camera is plugged in (or out); the system announces it. */
    private fun plug(camera: UsbPtpCamera, inserted: Boolean) {
        // The camera is attached before the shadow UsbManager lists it, and removed from the list
        // after it detaches.
        if (inserted) camera.attach().also { usb.addOrUpdateUsbDevice(camera.usbDevice, true) }
        else camera.detach().also { usb.removeUsbDevice(camera.usbDevice) }
        val action = if (inserted) UsbManager.ACTION_USB_DEVICE_ATTACHED else UsbManager.ACTION_USB_DEVICE_DETACHED
        // The broadcast is what tells the app about the change; the shadow alone does not notify
        // anyone.
        app.sendBroadcast(Intent(action).putExtra(UsbManager.EXTRA_DEVICE, camera.usbDevice))
        // Connection is judged from the screen: the help text is GONE only while a camera is
        // connected.
        val connected = { screen.findViewById<TextView>(R.id.tv_connect_help).visibility == View.GONE }
        awaitMain("camera ${if (inserted) "connected" else "gone"}") { connected() == inserted }
    }

    @Test
    fun newPhotoOnTheUsbCameraIsUploadedToTheAlbum() {
        val album = openLiveScreen(ConnectMode.PTP)
        // The card is empty when plugged in, so a photo written afterwards counts as a new
        // capture.
        val camera = UsbPtpCamera(folder.newFolder("card"), 0x1234, 1, "Maker", "Stand-in", "SN1")
        plug(camera, true)
        // The JPEG is written only after plug returns, once the screen shows the camera as
        // connected.
        assertUploaded(album, jpeg(File(camera.card, "IMG_0001.JPG")))
    }

    @Test
    fun aUsbCameraPluggedBackInGoesOnUploading() {
        val album = openLiveScreen(ConnectMode.PTP)
        val camera = UsbPtpCamera(folder.newFolder("card"), 0x1234, 1, "Maker", "Stand-in", "SN1")
        plug(camera, true)
        // Unplugging and replugging the same camera object; the upload must still work after
        // reconnecting.
        plug(camera, false)
        plug(camera, true)
        assertUploaded(album, jpeg(File(camera.card, "IMG_0001.JPG")))
    }

    @Test
    fun inManualModeAUsbCameraPhotoIsUploadedWhenItsUploadButtonIsTapped() {
        val album = openLiveScreen(ConnectMode.PTP, UploadMode.MANUAL_MODE)
        val camera = UsbPtpCamera(folder.newFolder("card"), 0x1234, 1, "Maker", "Stand-in", "SN1")
        plug(camera, true)
        val photo = jpeg(File(camera.card, "IMG_0001.JPG"))

        // The "all" tab, which lists every photo read from the camera regardless of upload state.
        val all = (screen.supportFragmentManager.findFragmentById(R.id.live_fragment) as LiveFragment).mAllLiveList!!.mPhotoView
        // Rebuilt on each call. A measure and layout at 1080×1920 makes the RecyclerView bind a
        // holder for row 0 before the button is looked up.
        val button = { all.measure(0, 0); all.layout(0, 0, 1080, 1920); all.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.tv_btnUpload) }
        awaitMain("upload button shown") { button()?.visibility == View.VISIBLE }
        // In manual mode nothing reaches the backend before the tap.
        assertTrue(album.photos.isEmpty())
        button()!!.performClick()
        assertUploaded(album, photo)
    }

    @Test
    fun inRatingModeAUsbCameraPhotoIsUploadedOnceRatedOnTheCamera() {
        val album = openLiveScreen(ConnectMode.PTP, UploadMode.RATE_MODE)
        val camera = UsbPtpCamera(folder.newFolder("card"), 0x1234, 1, "Maker", "Stand-in", "SN1")
        plug(camera, true)
        val photo = jpeg(File(camera.card, "IMG_0001.JPG"))
        val all = (screen.supportFragmentManager.findFragmentById(R.id.live_fragment) as LiveFragment).mAllLiveList!!.mPhotoView
        // WAITING_FOR_UPLOAD shows the photo has been read but not sent, and the next line
        // confirms the backend has nothing.
        awaitMain("photo read") { all.models.orEmpty().any { (it as CameraObject).status == Status.WAITING_FOR_UPLOAD } }
        assertTrue(album.photos.isEmpty())

        // Only the modification time changes from the photo read earlier; in rate mode the upload
        // has to follow from it.
        photo.setLastModified(photo.lastModified() + 1000) // rated on the camera
        assertUploaded(album, photo)
    }

    @Test
    fun withScanAllPhotosOnTheCardsPhotosAreListedWithTheirAlbumStatus() {
        // Set before the screen opens so the scan setting is in place when the camera connects.
        SPUtils.getInstance().put("SP_LIVE_SCAN_ALL_PHOTO", true)
        // Both photos are on the card before plugging in, so they are existing photos rather than
        // new captures.
        val card = folder.newFolder("card").also { jpeg(File(it, "IMG_0001.JPG")); jpeg(File(it, "IMG_0002.JPG")) }
        val camera = UsbPtpCamera(card, 0x1234, 1, "Maker", "Stand-in", "SN1")
        val album = openLiveScreen(ConnectMode.PTP, UploadMode.MANUAL_MODE)
        // The backend already lists IMG_0001 under this album; the record fields are passed as
        // they stand.
        album.photos += BackendState.Photo(1, "ct1", "img1", "me", "k1", "IMG_0001.JPG", 1, 0, 0) // sent earlier
        plug(camera, true)

        val all = (screen.supportFragmentManager.findFragmentById(R.id.live_fragment) as LiveFragment).mAllLiveList!!.mPhotoView
        val listed = { all.models.orEmpty().associate { (it as CameraObject).fileName to it.status } }
        // IMG_0001 is expected as SHOWN because the album has it. IMG_0002 is expected to wait for
        // upload.
        awaitMain("card listed") { listed() == mapOf("IMG_0001.JPG" to Status.SHOWN, "IMG_0002.JPG" to Status.WAITING_FOR_UPLOAD) }
        // Manual mode sends nothing, so the album still holds only the earlier photo.
        assertEquals(1, album.photos.size)
    }

    /** The phone joins a Wi-Fi network; its address there is where the camera reaches the app's FTP server. */
    private fun joinWifi() {
        // The active network is reported as connected Wi-Fi.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The DHCP address the FTP info reads; openFtpLiveScreen expects the screen to show it as
        // 127.0.0.1.
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { ipAddress = 0x0100007f })
    }

    /** The phone on Wi-Fi, the live screen open in FTP mode showing where the camera can send to. */
    private fun openFtpLiveScreen(): BackendState.Album {
        // Wi-Fi is joined before the screen opens, so the FTP info is available on open.
        joinWifi()
        return openLiveScreen(ConnectMode.FTP).also { awaitMain("FTP info shown") { shown(R.id.tv_ftp_ip) == "127.0.0.1" } }
    }

    /** The Wi-Fi camera: an FTP client logging in with what the screen shows and sending [photo]. */
    private fun sendOverFtp(photo: File) {
        val ftp = FTPClient()
        ftp.defaultTimeout = 20_000 // a command left unanswered fails the test instead of hanging it
        // Host and port are read from the screen; toInt throws if the port line is not a number.
        ftp.connect(shown(R.id.tv_ftp_ip), shown(R.id.tv_ftp_port).toInt())
        assertTrue(ftp.login(shown(R.id.tv_ftp_name), shown(R.id.tv_ftp_password)))
        // Passive mode has the client open the data connection to the server's data port.
        ftp.enterLocalPassiveMode()
        // Binary type keeps the JPEG bytes unchanged, which the byte comparison in assertUploaded
        // requires.
        ftp.setFileType(FTP.BINARY_FILE_TYPE)
        // storeFile returns true only when the server reports the transfer complete.
        photo.inputStream().use { assertTrue(ftp.storeFile(photo.name, it)) }
        ftp.logout(); ftp.disconnect()
    }

    @Test
    fun photoSentByAWifiCameraOverFtpIsUploadedToTheAlbum() {
        val album = openFtpLiveScreen()
        val photo = jpeg(folder.newFile("DSC_0001.JPG"))
        sendOverFtp(photo)
        assertUploaded(album, photo)
    }

    @Test
    fun aPhotoAWifiCameraSendsAgainIsReceivedAgain() {
        val album = openFtpLiveScreen()
        val photo = jpeg(folder.newFile("DSC_0004.JPG"))
        sendOverFtp(photo)
        assertUploaded(album, photo)
        // The assertions inside sendOverFtp are the check here: the second login and store must
        // succeed like the first.
        sendOverFtp(photo) // the camera is answered and the file received, as the first time
    }

    @Test
    fun theFtpServerOpensWhenThePhoneJoinsWifi() {
        val album = openLiveScreen(ConnectMode.FTP)
        // Without Wi-Fi, the IP line holds the Wi-Fi tip string instead of an address.
        assertEquals(screen.getString(R.string.live_live_ftp_tip_wif), shown(R.id.tv_ftp_ip))
        joinWifi()
        // joinWifi only changes shadow state; this broadcast is what makes the screen re-check
        // connectivity.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        awaitMain("FTP info shown") { shown(R.id.tv_ftp_ip) == "127.0.0.1" }

        val photo = jpeg(folder.newFile("DSC_0003.JPG"))
        sendOverFtp(photo)
        assertUploaded(album, photo)
    }

    @Test
    fun photoUploadedAfterTheSignInEndedAsksToSignInAgainAndIsListedFailed() {
        val album = openFtpLiveScreen()
        server.state.revokeToken(server.token) // signed in elsewhere, say
        sendOverFtp(jpeg(folder.newFile("DSC_0002.JPG")))

        // The screen reacts to the rejected token by showing a dialog under this tag.
        awaitMain("sign-in dialog") { screen.supportFragmentManager.findFragmentByTag("AppTokenInvalidDialog") != null }
        val failedTab = (screen.supportFragmentManager.findFragmentById(R.id.live_fragment) as LiveFragment).mFailedLiveList
        awaitMain("listed failed") { failedTab!!.mPhotoView.models.orEmpty().any { (it as CameraObject).fileName == "DSC_0002.JPG" } }
        // A rejected upload binds nothing to the album.
        assertTrue(album.photos.isEmpty())
    }

    @Test
    fun newAircraftPhotosReachingTheCardTogetherAreAllUploadedToTheDroneAlbum() {
        // The aircraft is powered before the DJI screen opens so the screen finds it on start.
        val aircraft = poweredAircraft()
        val album = openLiveScreen(ConnectMode.DJI)
        // The live screen hands a drone album to its own upload page.
        val upload = launched(LiveUploadActivity::class.java)
        // The upload page lives in this container of the launched LiveUploadActivity.
        val page = upload.supportFragmentManager.findFragmentById(R.id.live_upload_fragment_container) as LiveUploadFragment
        // Readiness is judged from the log: a DjiMediaGateway entry starting with
        // media_startup_ready.
        awaitMain("media session ready") { ShadowLog.getLogsForTag("DjiMediaGateway").any { it.msg.startsWith("media_startup_ready") } }

        // three photos written elsewhere reach the card together
        val staging = folder.newFolder()
        // Written in a staging folder, then moved onto the card with renameTo, so each file shows
        // up on the card complete. The names are DJI_0001.JPG to DJI_0003.JPG.
        val photos = (1..3).map { jpeg(File(staging, "DJI_000$it.JPG")) }.map { File(aircraft.cardDirectory, it.name).also(it::renameTo) }
        // Makes the aircraft scan its card at once.
        aircraft.checkCardNow()
        // Each photo is checked against the drone upload page's uploaded list rather than the live
        // screen's tab.
        photos.forEach { assertUploaded(album, it) { page.uploadedListView } }
    }
    /** The row at [position] of a list, laid out as on a phone screen. */
    private fun row(list: RecyclerView, position: Int): View {
        // EXACTLY specs at 1080×1920 give the list a phone-sized viewport, so rows within that
        // height get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The !! fails when the row at position is not laid out inside the viewport.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun switchingToManualOffersTheCardsPhotosAndThoseImportedReachTheAlbum() {
        // Three photos are on the card before the camera connects, in automatic mode, so none
        // count as new captures.
        val card = folder.newFolder("card").also { jpeg(File(it, "IMG_0001.JPG")); jpeg(File(it, "IMG_0002.JPG")); jpeg(File(it, "IMG_0003.JPG")) }
        val album = openLiveScreen(ConnectMode.PTP)
        plug(UsbPtpCamera(card, 0x1234, 1, "Maker", "Stand-in", "SN1"), true)
        val live = screen.supportFragmentManager.findFragmentById(R.id.live_fragment) as LiveFragment

        // The user switches the upload mode to manual; the screen offers to import from the camera.
        live.requireView().findViewById<View>(R.id.tv_uploadMode).performClick()
        // Lets the tap's transaction run so the config sheet is attached before it is looked up.
        ShadowLooper.idleMainLooper()
        // The mode sheet is a child of the live fragment, tagged "ALBUM_CONFIG".
        val sheet = live.childFragmentManager.findFragmentByTag("ALBUM_CONFIG") as AlbumConfigDialogFragment
        val modes = sheet.requireView().findViewById<RecyclerView>(R.id.rv_uploadMode)
        // The row index comes from the sheet's own model list, so the test does not depend on the
        // order of the modes.
        row(modes, modes.models!!.indexOf(UploadMode.MANUAL_MODE)).performClick()
        sheet.requireView().findViewById<View>(R.id.tv_btnConfirm).performClick()
        // Runs the confirmation so the import-offer dialog exists before it is fetched.
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as MaterialDialog).findViewById<View>(R.id.tv_btnManual).performClick()

        // The camera's history lists the card; its photos come into the live list, their originals read.
        launched(HistoryActivity::class.java)
        // All three card photos must be read into the live list and waiting.
        val read = { live.mAllLiveList!!.mPhotoView.models.orEmpty().count { (it as CameraObject).status == Status.WAITING_FOR_UPLOAD } == 3 }
        awaitMain("card read") { read() }
        // Removes and destroys the first history screen so later lookups and tearDown do not see
        // it.
        screens.removeAt(screens.lastIndex).pause().stop().destroy()
        // Later the "+" menu's camera photos entry opens the history again; two photos are imported.
        live.requireView().findViewById<View>(R.id.iv_btnAdd).performClick()
        (shadowOf(app).latestPopupWindow.contentView as android.widget.ListView).performItemClick(null, 1, 1)
        // The popup's second item starts HistoryActivity again, and this builds it.
        val history = launched(HistoryActivity::class.java)
        val photos = history.findViewById<RecyclerView>(R.id.rv_photoList)
        awaitMain("card listed") { photos.models?.size == 3 }
        // The three photos read earlier count as imported in the history's count text.
        awaitMain("imported count") { history.findViewById<TextView>(R.id.tv_photoNumber).text.contains(app.getString(R.string.tpl_imported_photos, "3")) }
        // Selects the first two rows before importing.
        row(photos, 0).performClick()
        row(photos, 1).performClick()
        ShadowLooper.idleMainLooper()
        // The import puts the selected photos in the live list with their upload buttons.
        history.findViewById<View>(R.id.tv_btnImport).performClick()
        // The imported photos wait in the live list with their upload button; a tap sends one.
        val all = live.mAllLiveList!!.mPhotoView
        // Found by file name, since the list order is not fixed. It returns null until that
        // photo's row exists.
        val button = { all.models.orEmpty().indexOfFirst { (it as CameraObject).fileName == "IMG_0002.JPG" }.takeIf { it >= 0 }?.let { row(all, it).findViewById<View>(R.id.tv_btnUpload) } }
        awaitMain("upload button shown") { button()?.visibility == View.VISIBLE }
        button()!!.performClick()
        // An exact list: only the tapped photo is sent, and the other import stays unsent.
        awaitMain("imported photo uploaded") { album.photos.map { it.name } == listOf("IMG_0002.JPG") }
        ShadowLooper.idleMainLooper()
        assertEquals("the history still lists each card photo once", 3, photos.models?.size)
    }

    @Test
    fun aDronePhotoTappedOnTheUploadPageIsPreviewedAndItsSwitchHidesItInTheAlbum() {
        val aircraft = poweredAircraft()
        val album = openLiveScreen(ConnectMode.DJI)
        // The upload page is launched from the intent the DJI live screen started.
        val page = launched(LiveUploadActivity::class.java).supportFragmentManager.findFragmentById(R.id.live_upload_fragment_container) as LiveUploadFragment
        awaitMain("media session ready") { ShadowLog.getLogsForTag("DjiMediaGateway").any { it.msg.startsWith("media_startup_ready") } }
        // Written straight into the card folder, unlike the staged copies in the multi-photo test.
        val photo = jpeg(File(aircraft.cardDirectory, "DJI_0001.JPG"))
        aircraft.checkCardNow()
        assertUploaded(album, photo) { page.uploadedListView }

        // Tapping the thumbnail in the "all" list starts the preview activity.
        row(page.allListView!!.mPhotoView, 0).findViewById<View>(R.id.riv_thumb).performClick()
        val preview = launched(CameraMediaPreviewActivity::class.java)
        val pager = preview.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vp2_mediaSwitcher)
        // One photo in the pager means the preview holds exactly the tapped item.
        awaitMain("photo shown") { pager.adapter?.itemCount == 1 }
        val switch = preview.findViewById<android.widget.CompoundButton>(R.id.sb_visibilitySwitcher)
        // Checked means the photo is currently shown in the album.
        awaitMain("switch offered") { switch.visibility == View.VISIBLE && switch.isChecked }
        switch.performClick()
        // Toggling the switch must reach the backend, where the one photo's clientShow turns
        // false.
        awaitMain("hidden in the album") { !album.photos.single().clientShow }
    }

    @Test
    fun aDoubleTapOnTheUploadPagesSettingsOpensItsSheetOnce() {
        // Only the side effect is needed: the aircraft on and permissions granted.
        poweredAircraft()
        openLiveScreen(ConnectMode.DJI)
        val page = launched(LiveUploadActivity::class.java).supportFragmentManager.findFragmentById(R.id.live_upload_fragment_container) as LiveUploadFragment
        val settings = page.requireView().findViewById<View>(R.id.btn_settings)
        // Both clicks land before the looper runs, so any sheet from the first is not yet
        // committed when the second arrives.
        settings.performClick()
        settings.performClick()
        ShadowLooper.idleMainLooper()
        // Exactly one config sheet means the second click was ignored.
        assertEquals(1, page.childFragmentManager.fragments.count { it is AlbumConfigDialogFragment })
    }
}
