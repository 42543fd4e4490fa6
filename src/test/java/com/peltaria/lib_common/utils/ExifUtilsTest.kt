/*
 * Checks ExifUtils on small real JPEG files in a temporary folder. A capture time written by
 * updateExifTime and a camera model set directly are carried by copyExif to a second file. A time
 * update on a file that does not exist returns false.
 */
package com.peltaria.lib_common.utils

import android.app.Application
import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExifUtilsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun jpeg(name: String): File {
        val file = folder.newFile(name)
        // An 8x8 bitmap compressed to JPEG gives a file that ExifInterface can read and rewrite,
        // and it starts with no capture time.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    @Test
    fun copiesCaptureTimeAndCameraTagsToTheUploadCopy() {
        val source = jpeg("source.jpg")
        val copy = jpeg("copy.jpg")
        // Calendar months are zero-based, hence Calendar.MAY. EXIF stores whole seconds, so the
        // leftover milliseconds from getInstance do not appear in the expected "2024:05:02
        // 10:30:00".
        val time = Calendar.getInstance().apply { set(2024, Calendar.MAY, 2, 10, 30, 0) }.time
        assertTrue(ExifUtils.updateExifTime(source.path, time))
        // saveAttributes writes the model into the file, so the tag is present before copyExif
        // reads it.
        ExifInterface(source.path).apply { setAttribute(ExifInterface.TAG_MODEL, "EOS R6"); saveAttributes() }
        assertFalse(ExifUtils.checkExifTimeExist(copy.path))

        ExifUtils.copyExif(source.path, copy.path)

        val copied = ExifInterface(copy.path)
        assertTrue(ExifUtils.checkExifTimeExist(copy.path))
        assertEquals("2024:05:02 10:30:00", copied.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL))
        assertEquals("EOS R6", copied.getAttribute(ExifInterface.TAG_MODEL))
    }

    @Test
    fun timeUpdateOfAMissingFileFails() {
        assertFalse(ExifUtils.updateExifTime(File(folder.root, "none.jpg").path, java.util.Date()))
    }
}
