/*
 * Calls AppBehaviorStatisticsModule through JsHost after MainActivity has started, with a backend
 * server, and checks what each call leads to. One test syncs config, user and token, checks they
 * reach stored settings and the network host, then reads the kept advertising id and sends an
 * ad-conversion report. One test shows a confirm dialog and clicks its positive button. One test
 * runs the QR scan through the tips dialog, the permission screen and the scanner, feeding a built
 * camera frame to the scanner's own analyzer.
 */
package com.peltaria.picturelive

import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.ImageFormat
import android.view.View
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.impl.TagBundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.UtilsTransActivity
import com.blankj.utilcode.util.Utils
import com.drake.net.NetConfig
import com.facebook.react.bridge.Callback
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.king.camera.scan.BaseCameraScan
import com.king.camera.scan.analyze.Analyzer
import com.peltaria.lib_common.config.NetApiKVConfig
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_common.ui.scan.QRCodeScanActivity
import com.peltaria.lib_common.utils.getReactContext
import com.peltaria.stubs.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import java.nio.ByteBuffer

/** JS calls into AppBehaviorStatisticsModule after the program's start, and what they lead to. */
@RunWith(RobolectricTestRunner::class)
class JsModuleCallsTest {

    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private lateinit var server: BackendServer
    private lateinit var main: FragmentActivity
    private lateinit var js: JsHost

    @Before
    fun start() {
        Utils.init(app)
        server = BackendServer.start()
        // Setting up MainActivity brings up the React context that getReactContext returns, and
        // every JS call in these tests needs it.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        js = JsHost(getReactContext()!!)
    }

    @After
    fun stop() = server.stop()

    /**
     * Idles the main looper and sleeps 5 ms per round until done holds, failing after 30 seconds.
     * This leaves time for background requests to the server to land.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun syncedConfigUserAndTokenReachTheNextRequest() {
        // YUN_BASE_URL is the value that must afterwards appear both as the SaaS base URL and as
        // the network host.
        js.call(
            "AppBehaviorStatisticsModule", "syncAppConfig",
            mapOf("BASE_URL" to "https://www.example.cn", "YUN_BASE_URL" to server.baseUrl, "LIVE_WEBVIEW_URL" to "https://m.example.cn", "type" to "prod")
        )
        // customerId is given as 42.0 because JS numbers cross the React Native bridge as doubles.
        js.call("AppBehaviorStatisticsModule", "syncUserInfo", mapOf("studioName" to "光影工作室", "phoneNumber" to "13800000000", "customerId" to 42.0))
        js.call("AppBehaviorStatisticsModule", "syncAppToken", server.token)
        assertEquals(server.baseUrl, NetApiKVConfig.getSAASBaseUrl())
        assertEquals(server.baseUrl, NetConfig.host)
        assertEquals("光影工作室", UserInfoKVConfig.getUserInfo()!!.userName)

        // The ad-conversion report of a Xiaomi phone carries the synced customer and the phone's
        // advertising id (OAID), which the id SDK gave at an earlier start and the app keeps.
        ShadowBuild.setBrand("Xiaomi")
        UserInfoKVConfig.putOAID("oaid-7f3e")
        val ids = mutableListOf<Any?>()
        js.call("AppBehaviorStatisticsModule", "getOaidOrImei", Callback { ids.addAll(it) }, js.callback("reject"))
        // The module answers through the first callback with one argument. Its string form lists
        // the kept OAID followed by an empty second entry.
        assertEquals("[oaid-7f3e, ]", ids.single().toString())
        // The report is sent in the background, so the test waits for the server to record it.
        js.call("AppBehaviorStatisticsModule", "trail", "ACTIVATE", null, "42")
        await { server.state.adConversions.isNotEmpty() }
        println("backend got: ${server.state.adConversions}")
        // Exactly one conversion arrives, and it ends in :42.
        assertTrue(server.state.adConversions.single().endsWith(":42"))
    }

    @Test
    fun confirmDialogAnswersJsOnce() {
        val answers = mutableListOf<Any?>()
        // The callback receives the user's answer once a button is clicked.
        js.call("AppBehaviorStatisticsModule", "showConfirmDialog", "删除相册？", "删除", "取消", Callback { answers.addAll(it) })
        // The dialog appears through posted main-thread work, so the looper is idled before it is
        // looked up.
        shadowOf(getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        // The positive button gives exactly one answer, true, and dismisses the dialog.
        assertEquals(listOf<Any?>(true), answers)
        assertTrue(!dialog.isShowing)
    }

    /** A camera frame (YUV 4:2:0, grey chroma) showing a QR code of [text], as CameraX hands it to an analyzer. */
    private fun qrFrame(text: String, size: Int = 240): ImageProxy {
        // bits[x, y] is the QR matrix value at column x and row y.
        val bits = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        // Luma is row-major, so index it maps to column it % size and row it / size. For size 240,
        // index 481 is column 1, row 2. Dark modules become 0, and light ones become -1, which is
        // 255 unsigned.
        val luma = ByteArray(size * size) { if (bits[it % size, it / size]) 0 else -1 }
        fun plane(bytes: ByteArray, stride: Int) = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = stride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
        }
        // Each chroma plane holds a quarter of the luma samples (120×120 = 14400 for size 240). It
        // is filled with -128, which is 128 unsigned, the neutral chroma value.
        val chroma = ByteArray(size * size / 4) { -128 }
        // U and V get separate arrays, each with a row stride of half the width, matching 4:2:0
        // subsampling.
        val planes = arrayOf(plane(luma, size), plane(chroma, size / 2), plane(chroma.copyOf(), size / 2))
        // Timestamp 0, rotation 0 and an identity matrix, so the frame is read as it is laid out.
        val info = ImmutableImageInfo.create(TagBundle.emptyBundle(), 0L, 0, Matrix(), 0)
        return object : ImageProxy {
            override fun close() {}
            override fun getCropRect() = Rect(0, 0, size, size)
            override fun setCropRect(rect: Rect?) {}
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getHeight() = size
            override fun getWidth() = size
            override fun getPlanes() = planes
            override fun getImageInfo() = info
            // There is no backing android.media.Image, so the frame's pixels come only from the
            // planes.
            override fun getImage() = null
        }
    }

    @Test
    fun scanCodeOpensTheScannerAndItsDecodedCodeReachesJs() {
        js.call("AppBehaviorStatisticsModule", "syncBaseUrl", server.baseUrl)
        shadowOf(app).checkActivities(true) // an activity the manifest lacks fails to start, as on a phone
        val scanned = mutableListOf<Any?>()
        // The callback receives the decoded text once the scanner delivers a result.
        js.call("AppBehaviorStatisticsModule", "scanCode", "bind", Callback { scanned.addAll(it) })
        shadowOf(getMainLooper()).idle()
        // The camera explanation, then utilcode's permission screen, where the user grants the camera.
        val tips = main.supportFragmentManager.findFragmentByTag("tips_dialog") as DialogFragment
        // Clicking the tips dialog's positive button leads on to the camera permission request.
        tips.requireView().findViewById<View>(com.peltaria.lib_common.R.id.jdx_alert_dialog_positive).performClick()
        shadowOf(app).checkActivities(false) // the system's permission dialog is not this app's
        val permissionScreen = Robolectric.buildActivity(UtilsTransActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Checking is turned back on so that the scanner's later launch is checked against the
        // manifest.
        shadowOf(app).checkActivities(true)
        // Reads what the permission screen requested; only the camera permission is expected.
        val asked = shadowOf(permissionScreen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The permission is granted in the shadow first so later checks pass. The result call then
        // reports the grant to the screen as the system would.
        permissionScreen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(getMainLooper()).idle()

        // The scanner must be the next activity started after the grant.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(QRCodeScanActivity::class.java.name, started.component!!.className)
        val scanner = Robolectric.buildActivity(QRCodeScanActivity::class.java, started).setup().get()
        // No camera here: a frame goes to the analyzer the scanner set up, as CameraX's ImageAnalysis would hand it.
        val scan = scanner.getCameraScan() as BaseCameraScan<*>
        // Reads a private field of the scanner's BaseCameraScan by reflection and returns its
        // value.
        fun field(name: String) = BaseCameraScan::class.java.getDeclaredField(name).apply { isAccessible = true }.get(scan)
        // The casts are unchecked because the fields are read as Any. The analyzer gets the
        // scanner's own result listener, as CameraX would wire it.
        @Suppress("UNCHECKED_CAST")
        (field("mAnalyzer") as Analyzer<Any>).analyze(qrFrame("https://p.example/bind/42"), field("mOnAnalyzeListener") as Analyzer.OnAnalyzeListener<Any>)
        // Decoding and the callback may finish off the test thread, so the test idles and waits.
        await { scanned.isNotEmpty() }
        assertEquals(listOf<Any?>("https://p.example/bind/42"), scanned)
        // After delivering its result, the scanner finishes itself.
        assertTrue(scanner.isFinishing)
    }
}
