package com.peltaria.lib_ptp

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.usb.UsbManager
import android.os.Looper
import com.peltaria.lib_ptp.commands.Command
import com.peltaria.lib_ptp.model.ObjectInfo
import com.peltaria.lib_ptp.model.StorageInfo
import com.peltaria.stubs.ptpcamera.UsbPtpCamera
import com.blankj.utilcode.util.Utils
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowStandInUsbConnection::class])
class PtpServiceTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val service get() = PtpService.Singleton.getInstance(app)

    /**
     * Keeps only the started camera, the last added object with its handle, and the last error
     * message; onError and onUSBError both write error, so a test cannot tell the two apart.
     */
    private class Recorder : Camera.CameraListener {
        @Volatile var started: Camera? = null
        @Volatile var added: ObjectInfo? = null
        @Volatile var addedHandle = 0
        @Volatile var error: String? = null
        override fun onCameraStarted(camera: Camera?) { started = camera }
        override fun onCameraStopped(camera: Camera?) {}
        override fun onNoCameraFound() {}
        override fun onError(message: String?, command: Command?) { error = message }
        override fun onUSBError(message: String?) { error = message }
        override fun onPropertyChanged(property: Int, value: Int) {}
        override fun onObjectAdded(objectId: String?, handle: Int, format: Int, objectInfo: ObjectInfo?) {
            addedHandle = handle
            added = objectInfo
        }
        override fun onObjectContentChanged(handle: Int) {}
        override fun onCapturedPictureReceived(objectId: String?, objectHandle: Int, filename: String?, thumbnail: Bitmap?, bitmap: Bitmap?) {}
    }

    private class Handles : Camera.StorageInfoListener {
        @Volatile var handles: IntArray? = null
        @Volatile var called = false
        override fun onStorageFound(storageId: Int, storageDescription: String?) {}
        override fun onAllStoragesFound(storageInfos: MutableList<StorageInfo>?) {}
        override fun onImageHandlesRetrieved(handles: IntArray?) { this.handles = handles; called = true }
    }

    /**
     * needGetImage returns true, so every image offered is fetched; chunks are appended in arrival
     * order and the transfer counts as done only when transmittedLength reaches totalLength.
     */
    private class Image : Camera.RetrieveImageListener {
        val bytes = ByteArrayOutputStream()
        @Volatile var done = false
        @Volatile var failedWith: Int? = null
        override fun needGetImage(objectId: String?, objectHandle: Int) = true
        override fun onImageRetrieved(objectId: String?, objectHandle: Int, totalLength: Int, transmittedLength: Int, imageChunk: ByteArray?) {
            // A null chunk marks failure, and totalLength then carries the failure code: -1 in the
            // refused-transfer test.
            if (imageChunk == null) { failedWith = totalLength; return }
            bytes.write(imageChunk)
            if (transmittedLength == totalLength) done = true
        }
    }

    /** A JPEG photo, padded past the 64 KB read buffer so its transfer takes several reads. */
    private fun photo(card: File, name: String): File = File(card, name).apply {
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)
        // Seeding with the name's hash gives the same padding for the same name on every run;
        // 150_000 bytes alone is more than two 64 KB buffers, so at least three reads are needed.
        writeBytes(out.toByteArray() + Random(name.hashCode()).nextBytes(150_000))
    }

    /**
     * Checks up to 400 times, sleeping 15 ms between checks (about 6 s of sleep in all), and idles
     * the main looper first each time so posted callbacks run.
     */
    private fun <T> await(what: String, value: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(15)
        }
        fail("timed out waiting for $what")
        // fail is typed as returning Unit here, so this throw gives the function its Nothing
        // ending and is never reached.
        throw AssertionError()
    }

    private lateinit var standIn: UsbPtpCamera

    /**
     * Call it once per test: newFolder("card") throws if the folder already exists; vendorId
     * PtpCamera.VENDOR_FUJI makes the service build a FujiCamera.
     */
    private fun connect(recorder: Recorder, vararg photos: String, permitted: Boolean = true, vendorId: Int = 0x1234): PtpCamera {
        val card = folder.newFolder("card")
        photos.forEach { photo(card, it) }
        standIn = UsbPtpCamera(card, vendorId, 0x0001, "Maker", "Stand-in", "SN1").apply { attach() }
        val usbManager = shadowOf(app.getSystemService(UsbManager::class.java))
        usbManager.addOrUpdateUsbDevice(standIn.usbDevice, permitted)
        service.setCameraListener(recorder)
        service.initialize(app, null)
        // Without permission, the first idle must leave no started camera; marking the device
        // permitted and sending ACTION_USB_PERMISSION to this package then lets the session start.
        if (!permitted) {
            // the user answers the system's permission dialog with OK
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(recorder.started)
            usbManager.addOrUpdateUsbDevice(standIn.usbDevice, true)
            app.sendBroadcast(Intent(PtpService.ACTION_USB_PERMISSION).setPackage(app.packageName)
                .putExtra(UsbManager.EXTRA_DEVICE, standIn.usbDevice)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true))
        }
        return await("session") { recorder.started } as PtpCamera
    }

    @Before
    fun setUp() {
        // utilcodex's own provider does this at app start (no manifest merger runs here)
        Utils.init(app)
    }

    @After
    fun tearDown() {
        service.shutdownHard()
    }

    @Test
    fun listsFetchesAndReportsNewPhotoFromUsbCamera() {
        val recorder = Recorder()
        val camera = connect(recorder, "IMG_0001.JPG", "IMG_0002.JPG")
        assertEquals("Stand-in", camera.deviceInfo.model)
        assertTrue(camera.isActive)

        val handles = Handles()
        camera.retrieveImageHandles(handles, -1, 0, TaskPriorityLevel.NORMAL)
        assertArrayEquals(intArrayOf(1, 2), await("handles") { handles.handles })

        val image = Image()
        camera.retrieveImage(image, "id-2", 2, 0, TaskPriorityLevel.HIGH)
        await("image") { image.done.takeIf { it } }
        assertArrayEquals(File(standIn.card, "IMG_0002.JPG").readBytes(), image.bytes.toByteArray())

        // A file written to the card after the session is up is reported through onObjectAdded,
        // here as handle 3.
        photo(standIn.card, "IMG_0003.JPG")
        val added = await("added photo") { recorder.added }
        assertEquals("IMG_0003.JPG", added.filename)
        assertEquals(3, recorder.addedHandle)
        assertTrue(PtpConstants.ObjectFormat.isJPEG(added.objectFormat))
    }

    @Test
    fun permittedCameraReportsRefusedTransferAndKeepsSession() {
        val recorder = Recorder()
        val camera = connect(recorder, "IMG_0001.JPG", permitted = false)
        // Handle 1 was known before the file vanished, so the fetch is refused with a null chunk;
        // the session must stay active with no error, and the next listing is empty.
        File(standIn.card, "IMG_0001.JPG").delete()

        val image = Image()
        camera.retrieveImage(image, "id-1", 1, 0, TaskPriorityLevel.HIGH)
        assertEquals(-1, await("failure") { image.failedWith })
        assertEquals(0, image.bytes.size())

        val handles = Handles()
        camera.retrieveImageHandles(handles, -1, 0, TaskPriorityLevel.NORMAL)
        assertArrayEquals(intArrayOf(), await("handles") { handles.handles })
        assertTrue(camera.isActive)
        assertNull(recorder.error)
    }

    @Test
    fun unpluggedCameraEndsInError() {
        val recorder = Recorder()
        val camera = connect(recorder, "IMG_0001.JPG")
        // Once detached, the shadow connection finds no camera at the device and returns -1 from
        // every bulk transfer, so the next command puts the camera into State.Error and its
        // handles callback never fires.
        standIn.detach()

        val handles = Handles()
        camera.retrieveImageHandles(handles, -1, 0, TaskPriorityLevel.NORMAL)
        await("error") { recorder.error }
        assertEquals(PtpCamera.State.Error, camera.state)
        assertTrue(!handles.called)
    }

    @Test
    fun fujiCameraReportsPolledPhotoAndDeletesItOnceFetched() {
        val recorder = Recorder()
        val camera = connect(recorder, "DSCF0001.JPG", vendorId = PtpCamera.VENDOR_FUJI)
        assertTrue(camera is FujiCamera)
        // The photo was on the card before connecting, yet it is still reported as added; after
        // the fetch, the file is removed from the card.
        val added = await("polled photo") { recorder.added }
        assertEquals("DSCF0001.JPG", added.filename)

        val image = Image()
        camera.retrieveImage(image, "id-1", recorder.addedHandle, 0, TaskPriorityLevel.HIGH)
        await("image") { image.done.takeIf { it } }
        await("deleted from card") { File(standIn.card, "DSCF0001.JPG").exists().not().takeIf { it } }
    }
}
