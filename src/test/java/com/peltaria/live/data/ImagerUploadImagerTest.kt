package com.peltaria.live.data

import android.app.Application
import android.graphics.Bitmap
import com.drake.net.NetConfig
import com.drake.net.okhttp.setConverter
import com.peltaria.lib_common.data.repo.UploadParams
import com.peltaria.lib_common.database.AppDatabase
import com.peltaria.lib_network.converter.SerializationConverter
import com.peltaria.lib_network.interceptor.AddHeadersInterceptor
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.live.data.ImagerUploadImager.UploadStatus
import com.peltaria.stubs.backend.BackendServer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** The live upload queue sends camera photos through UploadRepository to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImagerUploadImagerTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start()
        NetConfig.initialize(server.baseUrl, RuntimeEnvironment.getApplication()) {
            addInterceptor(AddHeadersInterceptor(mapOf("X-AS-BIZ-LINE" to "YX_SAAS"), { mapOf("X-AS-AUTH-TOKEN" to server.token) }))
            setConverter(SerializationConverter(onTokenError = {}))
        }
    }

    @After
    fun tearDown() = server.stop()

    private fun params(encAlbumId: String, name: String): UploadParams {
        val file = File.createTempFile(name, ".jpg")
        file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return UploadParams(encAlbumId = encAlbumId, fileName = "$name.jpg", originalFilePath = file.path, resolutionType = 1,
            addMethod = "AUTO", size = file.length(), subLiveType = AlbumLiveType.TRAVEL, albumName = "旅拍")
    }

    private fun awaitEnd(id: String) = runBlocking {
        withTimeout(20_000) {
            ImagerUploadImager.taskStateFlow.first { r -> r.list.any { it.id == id && it.uploadStatus >= UploadStatus.FAILED } }
        }.list.first { it.id == id }
    }

    @Test
    fun queuedPhotoIsBoundToTheAlbum() {
        val album = server.state.createAlbum("旅拍", 0)
        val p = params(album.encAlbumId, "DSC_0001")

        ImagerUploadImager.enqueue(p, 0)
        val done = awaitEnd(p.id)

        assertEquals(UploadStatus.COMPLETED, done.uploadStatus)
        assertEquals(listOf("DSC_0001.jpg"), album.photos.map { it.name })
    }

    @Test
    fun failedTravelUploadLandsInTheFailureRecords() = runBlocking {
        val p = params("no-such-album", "DSC_0002")

        ImagerUploadImager.enqueue(p, 0)
        assertEquals(UploadStatus.FAILED, awaitEnd(p.id).uploadStatus)

        val dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).uploadFailedRecordDao()
        val records = withTimeout(10_000) {
            var r = dao.getAllRecord()
            while (r.isEmpty()) { delay(50); r = dao.getAllRecord() }
            r
        }
        assertEquals(p.id, records.single().uploadParams.id)
        assertEquals("旅拍", records.single().albumName)
    }
}
