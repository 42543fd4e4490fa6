/*
 * Runs one end-to-end snapshot flow. MainActivity supplies the React context used by JsHost, a
 * UsbPtpCamera is attached, SnapshotCameraService is bound by hand, and the printer is connected
 * through a JS bridge call before SnapshotLiveActivity opens. The test picks the first server
 * position in the config dialog, writes a JPEG to the card, then waits in turn for the upload on
 * the server, the local record, the album code dialog, the print request and the printed ticket,
 * and finally reads the card again from the "+" menu. await drains the main looper and returns the
 * first non-null value, so each step hands its result to the next.
 */
package com.peltaria.live

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.usb.UsbManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.drake.brv.utils.models
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_common.database.AppDatabase
import com.peltaria.lib_common.utils.getReactContext
import com.peltaria.lib_network.utils.executeSync
import com.peltaria.lib_ptp.PtpService
import com.peltaria.lib_ptp.ShadowStandInUsbConnection
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import com.peltaria.live.databinding.DialogPrinterSizeBinding
import com.peltaria.live.databinding.FragmentSnapshotLiveBinding
import com.peltaria.live.databinding.FragmentSnapshotLiveConfigBinding
import com.peltaria.live.ui.SnapshotCameraService
import com.peltaria.live.ui.activity.SnapshotLiveActivity
import com.peltaria.live.ui.dialog.SelectPrinterSizeDialog
import com.peltaria.live.ui.dialog.SnapshotAlbumCodeDialog
import com.peltaria.live.ui.fragment.SnapshotLiveConfigDialogFragment
import com.peltaria.live.ui.fragment.SnapshotLiveFragmentFragment
import com.peltaria.live.ui.widget.SnapshotLiveUploadListView
import com.peltaria.picturelive.JsHost
import com.peltaria.picturelive.MainActivity
import com.peltaria.picturelive.initNetConfig
import com.peltaria.picturelive.nativemodules.printer.printerInRange
import com.peltaria.stubs.backend.BackendServer
import com.peltaria.stubs.ptpcamera.UsbPtpCamera
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * J14 snapshot ("instant") mode, as SnapshotLiveActivity.start opens it: the config step saves the
 * position, the stand-in USB camera's photo is uploaded into the position's album and recorded,
 * its album code dialog shows, and its print request reaches the backend; the JS side (JsHost)
 * then prints the ticket on the stand-in printer. Read again from the card ("+" menu), the photo is listed as uploaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowStandInUsbConnection::class])
class SnapshotLiveScreenTest {
    /**
     * Holds the camera card folder, removed after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = mutableListOf<ActivityController<out Activity>>()
    /**
     * Started inside the test itself rather than in a setup method.
     */
    private lateinit var server: BackendServer

    @After
    fun tearDown() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        ShadowLooper.idleMainLooper()
        // The PTP service singleton outlives the test, so it is shut down before the next one.
        PtpService.Singleton.getInstance(app).shutdownHard()
        runBlocking { AppDatabase.getDatabase(app).snapshotImageRecordDao().clearAll() }
        server.stop()
    }

    /**
     * Each round idles the main looper first, then returns the value if it is non-null; the
     * 20-second deadline is checked only after a null, so a value ready in the last round still
     * returns. Conditions use takeIf to turn false into null, as with position.active.
     */
    private fun <T> await(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            Thread.sleep(20)
        }
    }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // mapNotNull skips positions that have no bound holder after the layout.
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /** Clicks [id] in the uploaded row until [result] shows: a list update can re-bind a row found earlier. */
    private fun <T> clickInUploadedRow(list: RecyclerView, id: Int, what: String, result: () -> T?): T = await(what) {
        // Returns the result at once if it already exists; otherwise it clicks the view in the
        // first row whose album code icon is visible, that is an uploaded row, idles and checks
        // again, and a null result makes await try once more.
        result() ?: run {
            rows(list).firstOrNull { it.findViewById<View>(R.id.iv_album_code).visibility == View.VISIBLE }?.findViewById<View>(id)?.performClick()
            ShadowLooper.idleMainLooper()
            result()
        }
    }

    @Test
    fun cameraPhotoIsUploadedRecordedShownAndPrinted() {
        Utils.init(app)
        server = BackendServer.start()
        UserInfoKVConfig.putAuthToken(server.token)
        initNetConfig(server.baseUrl)
        // This host provides the React context that getReactContext returns; the !! below throws
        // without it.
        opened += Robolectric.buildActivity(MainActivity::class.java).setup()
        val js = JsHost(getReactContext()!!)
        val printer = printerInRange(app)
        // the camera on the phone's USB port, and the camera service as the system binds it
        val camera = UsbPtpCamera(folder.newFolder("card"), 0x1234, 0x0001, "Maker", "Stand-in", "SN1").apply { attach() }
        shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(camera.usbDevice, true)
        // The service is created directly, and its binder is registered so a bindService call for
        // this component receives it.
        val service = Robolectric.buildService(SnapshotCameraService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, SnapshotCameraService::class.java), service.onBind(Intent(app, SnapshotCameraService::class.java)))
        // the receipt printer, connected from the JS printer page
        js.call("PrinterBridge", "connectTarget", mapOf("transport" to "bluetooth", "deviceId" to printer.address, "name" to printer.name),
            mapOf("timeoutMs" to 5000), js.callback("resolve"), js.callback("reject"))
        // takeIf turns a false connected flag into null, so await keeps polling until it is true.
        await("printer connected") { (app as com.peltaria.picturelive.MainApplication).printerConnectionStatus.connected.takeIf { it } }
        LiveApi.switchSnapshotSession(true).executeSync() // the snapshot session, opened by the JS home before it opens the screen

        SnapshotLiveActivity.start()
        // The intent recorded by SnapshotLiveActivity.start, used so the activity gets the same
        // extras.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(SnapshotLiveActivity::class.java, intent).setup().also { opened += it }.get()
        val config = activity.supportFragmentManager.fragments.filterIsInstance<SnapshotLiveConfigDialogFragment>().single()
        val configView = FragmentSnapshotLiveConfigBinding.bind(config.requireView())
        await("positions") { configView.rvPosition.adapter?.itemCount?.takeIf { it > 0 } }
        val position = server.state.positions.first()
        // single throws unless exactly one row shows the position's name.
        rows(configView.rvPosition).single { it.findViewById<TextView>(R.id.amtv_categoryName).text == position.name }
            .findViewById<View>(R.id.item).performClick()
        configView.tvBtnConfirm.performClick()
        val live = await("live page") { activity.supportFragmentManager.fragments.filterIsInstance<SnapshotLiveFragmentFragment>().firstOrNull() }
        // The backend marks the position active when the confirmed choice reaches it.
        await("position switched") { position.active.takeIf { it } }
        // the live page shows the connected printer, printing automatically as the backend's template says
        val liveView = FragmentSnapshotLiveBinding.bind(live.requireView())
        await("printer shown") { liveView.tvPrinterAutoTag.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(printer.name, liveView.tvPrinterName.text.toString())

        // The photo is written to the card only after the live page is running.
        File(camera.card, "IMG_0101.JPG").outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The first child of the upload pager is the list that shows the camera's photos.
        val list = liveView.vpUploadPager.getChildAt(0) as SnapshotLiveUploadListView
        // Returns the first album named after the position that has a photo, so its contents can
        // be checked.
        val album = await("upload") { server.state.albums.values.firstOrNull { it.positionName == position.name && it.photos.isNotEmpty() } }
        assertEquals(listOf("IMG_0101.JPG"), album.photos.map { it.name })
        val record = await("record") { runBlocking { AppDatabase.getDatabase(app).snapshotImageRecordDao().getAllRecord() }.firstOrNull() }
        // The local record points at the album the upload went into.
        assertEquals(album.encAlbumId, record.encAlbumId)

        // the row's album code opens the album's QR dialog
        val codeDialog = clickInUploadedRow(list.mPhotoView, R.id.iv_album_code, "album code dialog") {
            activity.supportFragmentManager.findFragmentByTag("SnapshotAlbumCodeDialog") as? SnapshotAlbumCodeDialog
        }
        assertTrue(codeDialog.isAdded)
        // Dismissed before the next step opens a popup from the same row.
        codeDialog.dismissAllowingStateLoss()

        // "more" > print: the size is chosen and the request reaches the backend
        clickInUploadedRow(list.mPhotoView, R.id.tv_btnMore, "more menu") { shadowOf(app).latestPopupWindow?.takeIf { it.isShowing } }
            .contentView.findViewById<View>(R.id.tv_print).performClick()
        val sizes = await("print sizes") { activity.supportFragmentManager.findFragmentByTag("SelectPrinterSizeDialog") as? SelectPrinterSizeDialog }
        // Adds the size label directly to the dialog's selection instead of clicking a size row.
        sizes.mSelectSize.add("6寸")
        DialogPrinterSizeBinding.bind(sizes.requireView()).tvSure.performClick()
        val request = await("print request") { album.printRequests.firstOrNull() }
        // The request's content_uid is the record's uidpk.
        assertEquals(record.uidpk.toString(), request["content_uid"].toString())

        // the JS print-task page prints the requested photo's ticket on the connected printer
        js.call("PrinterBridge", "print", mapOf("schemaVersion" to 1, "jobId" to "print-${request["content_uid"]}", "protocol" to "escpos",
            "settings" to mapOf("dpi" to 203, "widthDots" to 384, "encoding" to "GB18030"),
            "commands" to listOf(mapOf("type" to "text", "text" to "${record.albumName}\n"), mapOf("type" to "qrCode", "value" to record.albumQrcodeRrl))),
            js.callback("resolve"), js.callback("reject"))
        // The ticket is done once the printer has received text containing the album name.
        await("ticket") { printer.receivedText().takeIf { it.contains(record.albumName) } }
        // "+" > camera photos reads the card again: the photo already uploaded is listed as uploaded in the album, with no upload button
        liveView.root.findViewById<View>(R.id.iv_btnAdd).performClick()
        (shadowOf(app).latestPopupWindow.contentView as android.widget.ListView).performItemClick(null, 1, 1)
        await("the card's photo listed again as uploaded") {
            // Both objects are SHOWN, so the re-read card photo is not offered as a new upload.
            list.mPhotoView.models.orEmpty().map { (it as CameraObject).status }.takeIf { it.size == 2 && it.all { s -> s == Status.SHOWN } }
        }
        assertTrue(rows(list.mPhotoView).none { it.findViewById<View>(R.id.tv_btnUpload).visibility == View.VISIBLE })
        // Each row's album field shows the album name after a fixed prefix.
        await("both rows name the album") {
            rows(list.mPhotoView).map { it.findViewById<TextView>(R.id.tv_objectAlbum).text.toString() }.takeIf { it == listOf("相册：${album.name}", "相册：${album.name}") }
        }
        (app as com.peltaria.picturelive.MainApplication).disconnectPrinter()
        printer.switchOff()
    }
}
