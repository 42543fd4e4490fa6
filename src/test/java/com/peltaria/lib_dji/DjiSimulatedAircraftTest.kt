/*
 * Runs lib_dji's session manager, media gateway and preview session against SimulatedAircraft,
 * whose camera card is a temporary folder, so files written into that folder become aircraft
 * media. Each test powers the aircraft on and waits until DjiSdkSessionManager reports registered
 * and connected. A started gateway's listener records messages into events and stores the latest
 * list and newest item in volatile fields. waitFor polls these fields while advancing the
 * Robolectric main looper. Tests that start a gateway stop it and wait for its state thread to end
 * before returning.
 */
package com.peltaria.lib_dji

import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import org.robolectric.RuntimeEnvironment
import com.peltaria.stubs.dji.SimulatedAircraft
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import java.util.Collections

/** lib_dji against the simulated aircraft, whose camera card is a temporary folder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DjiSimulatedAircraftTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val events: MutableList<String> = Collections.synchronizedList(mutableListOf())
    @Volatile private var listed: List<DjiMediaItem> = emptyList()
    @Volatile private var newMedia: DjiMediaItem? = null

    private fun photo(dir: File, name: String, side: Int): File = File(dir, name).also { file ->
        file.outputStream().use { Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /**
     * Each round runs 100 ms of queued main-looper work and then sleeps 20 ms of real time for
     * background threads. After 20 s the check fails with the recorded events in its message.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what; events=$events" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun registerWithAircraft(card: File): Application {
        val app = RuntimeEnvironment.getApplication()
        SimulatedAircraft.get().setCardDirectory(card)
        SimulatedAircraft.get().powerOn()
        DjiSdkSessionManager.getInstance().initialize(app, DjiPrerequisites(true, "any-key"))
        waitFor("aircraft linked") {
            // Both registration and a connected product are required before a gateway is started.
            DjiSdkSessionManager.getInstance().state.let { it.registrationStatus == DjiRegistrationStatus.REGISTERED && it.isProductConnected }
        }
        return app
    }

    private fun startGateway(): DjiMediaGateway = DjiMediaGatewayFactory.create().also {
        it.start(object : DjiMediaListener {
            override fun onGatewayState(message: String) { events += message }
            override fun onMediaList(items: List<DjiMediaItem>) { listed = items }
            override fun onNewMedia(item: DjiMediaItem) { newMedia = item }
            override fun onThumbnailReady(mediaId: String, path: String) { events += "thumb:$path" }
            override fun onOriginalReady(mediaId: String, path: String) { events += "ready:$path" }
            override fun onTransferFailed(mediaId: String, phase: DjiTransferPhase, message: String) { events += "failed:$phase:$message" }
        })
    }

    /** A stopped gateway hands the media session on once its state thread has finished teardown. */
    private fun waitForTeardown() = waitFor("gateway teardown") {
        // The state thread is found by its name. The wait ends only when no live thread named
        // "dji-media-state" remains.
        Thread.getAllStackTraces().keys.none { it.name == "dji-media-state" && it.isAlive }
    }

    @Test
    fun listsCardPhotosPullsAnOriginalAndReportsANewPhoto() {
        val card = folder.newFolder("card")
        val first = photo(card, "DJI_0001.JPG", 16)
        photo(card, "DJI_0002.JPG", 24)
        // A non-media file on the card, which must be left out of the list.
        File(card, "notes.txt").writeText("not media")
        registerWithAircraft(card)

        val gateway = startGateway()
        gateway.refreshAll()
        // Waits for exactly the two JPEGs on the card.
        waitFor("media list") { listed.size == 2 }
        // Highest index (the newer file) first; the text file is not media.
        assertEquals(listOf("DJI_0002.JPG", "DJI_0001.JPG"), listed.map { it.fileName })

        val thumb = File(folder.root, "out/thumb.jpg")
        // listed.first() is DJI_0002.JPG, the 24-pixel photo, given the order asserted above.
        gateway.requestThumbnail(listed.first().id, thumb)
        waitFor("thumbnail") { events.contains("thumb:${thumb.absolutePath}") }
        assertTrue(thumb.length() > 0)

        val target = File(folder.root, "out/first.jpg")
        gateway.requestOriginal(listed.single { it.fileName == "DJI_0001.JPG" }.id, target)
        waitFor("original") { events.contains("ready:${target.absolutePath}") }
        // The pulled original must match the card file byte for byte.
        assertArrayEquals(first.readBytes(), target.readBytes())

        // A file written after the list was taken must arrive through onNewMedia.
        photo(card, "DJI_0003.JPG", 32)
        waitFor("new photo") { newMedia != null }
        assertEquals("DJI_0003.JPG", newMedia!!.fileName)
        gateway.stop()
        waitForTeardown()
    }

    @Test
    fun remoteShutterTakesAPhotoOntoTheCard() {
        val card = folder.newFolder("card")
        registerWithAircraft(card)
        val gateway = startGateway()
        // Pressing the shutter is delayed until the gateway reports its media session as ready.
        waitFor("media session") { events.contains("无人机媒体会话已就绪") }

        SimulatedAircraft.get().pressShutterButton()
        waitFor("shot photo") { newMedia != null }
        // The new item's name locates the shot on the card folder. Its reported fileSize must
        // equal that file's length on disk.
        val shot = File(card, newMedia!!.fileName)
        assertTrue(events.toString(), events.contains("无人机拍照命令发送成功"))
        assertEquals(shot.length(), newMedia!!.fileSize)
        gateway.stop()
        waitForTeardown()
    }

    @Test
    fun livePreviewReachesTheSurfaceAndReportsTheFocusMode() {
        registerWithAircraft(folder.newFolder("card"))
        val states: MutableList<DjiPreviewState> = Collections.synchronizedList(mutableListOf())
        val owner = Any()
        // owner is an arbitrary object that keys the binding and is passed again to unbind. The
        // surface wraps a SurfaceTexture sized 640x360.
        DjiPreviewSession.getInstance().bind(owner, Surface(SurfaceTexture(0)), 640, 360) { states += it }
        waitFor("live preview") { states.any { it.status == DjiPreviewStatus.LIVE } }
        // Only the last reported state is checked for the AF focus mode.
        assertEquals(DjiFocusMode.AF, states.last().focusMode)
        DjiPreviewSession.getInstance().unbind(owner)
    }
}
