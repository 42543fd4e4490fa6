/*
 * Checks under Robolectric what the media session coordinator does when the simulated aircraft's
 * link drops and then returns. The test powers the aircraft on over a temporary card, brings the
 * SDK session up and starts the coordinator with a listener that records each media list as a
 * triple. It then cycles the aircraft's power and polls until a list arrives. The check is that
 * exactly one list comes, with one photo, importHistory false and rehydrateExisting true. After
 * stop(), waitForTeardown blocks until no live thread carries the gateway's state-thread name.
 */
package com.peltaria.live.data.drone

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import com.peltaria.lib_dji.DjiMediaItem
import com.peltaria.lib_dji.DjiPrerequisites
import com.peltaria.lib_dji.DjiSdkSessionManager
import com.peltaria.lib_dji.DjiSdkState
import com.peltaria.lib_dji.DjiTransferPhase
import com.peltaria.stubs.dji.SimulatedAircraft
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DroneMediaSessionCoordinatorTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Polls condition for up to 20 seconds of wall-clock time. Each round advances the Robolectric
     * main looper by 100 ms, so posted and delayed main-thread work runs, then sleeps 20 ms so
     * background threads can progress. Past the deadline, check throws an IllegalStateException
     * that names what.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** A stopped gateway hands the media session on once its state thread has finished teardown. */
    private fun waitForTeardown() = waitFor("gateway teardown") {
        // Scans the name of every JVM thread. The check passes as soon as no thread with this name
        // is alive, which also covers a thread that never existed.
        Thread.getAllStackTraces().keys.none { it.name == "dji-media-state" && it.isAlive }
    }

    @Test
    fun aLinkLostDuringWorkReloadsTheAircraftsPhotosOnReconnect() {
        // The folder serves as the simulated aircraft's card. Its single 16×16 JPEG is why the
        // expected photo count is 1.
        val card = folder.newFolder("card")
        File(card, "DJI_0001.JPG").outputStream().use {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        val app = RuntimeEnvironment.getApplication()
        val aircraft = SimulatedAircraft.get()
        aircraft.setCardDirectory(card)
        aircraft.powerOn()
        val sdk = DjiSdkSessionManager.getInstance()
        sdk.initialize(app, DjiPrerequisites(true, "any-key"))
        waitFor("aircraft linked") { sdk.state.isProductConnected }

        // (photo count, importHistory, rehydrateExisting) of each list the session passes on.
        val lists: MutableList<Triple<Int, Boolean, Boolean>> = Collections.synchronizedList(mutableListOf())
        val coordinator = DroneMediaSessionCoordinator()
        coordinator.initialize(object : DroneMediaSessionCoordinator.Listener {
            override fun onGatewayState(message: String) {}
            override fun onProductConnected(state: DjiSdkState) {}
            override fun onProductDisconnected(state: DjiSdkState) {}
            override fun onMediaList(mediaItems: List<DjiMediaItem>, importHistory: Boolean, rehydrateExisting: Boolean) {
                lists += Triple(mediaItems.size, importHistory, rehydrateExisting)
            }
            override fun onNewMedia(mediaItem: DjiMediaItem) {}
            override fun onThumbnailReady(mediaId: String, filePath: String) {}
            override fun onOriginalProgress(mediaId: String, progress: Int) {}
            override fun onOriginalReady(mediaId: String, filePath: String) {}
            override fun onTransferFailed(mediaId: String, phase: DjiTransferPhase, message: String) {}
        })
        // The coordinator starts after the link is up, and no history request is made, so no list
        // is expected before the reconnect.
        coordinator.start()

        // The test waits for the disconnect before powering on again, so the list that follows
        // comes from a reconnect and not from the first link.
        aircraft.powerOff()
        waitFor("link lost") { !sdk.state.isProductConnected }
        aircraft.powerOn()
        waitFor("reloaded list") { lists.isNotEmpty() }
        // Without a history request, only the reconnect makes the new gateway pass its list on.
        assertEquals(Triple(1, false, true), lists.single())
        // Stopping and then waiting for teardown leaves no gateway state thread running into a
        // later test.
        coordinator.stop()
        waitForTeardown()
    }
}
