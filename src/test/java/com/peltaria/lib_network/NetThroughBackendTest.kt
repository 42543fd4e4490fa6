/*
 * Sends requests built by the project's API objects through Net to a BackendServer started for
 * each test, and checks the decoded results and errors. The client uses the same header
 * interceptor and SerializationConverter setup as the app. setUp starts the server and copies its
 * token. The interceptor reads the token field on every request, so a test can replace the token
 * before it sends. tokenErrors counts calls of the converter's onTokenError, and tearDown stops
 * the server after each test.
 */
package com.peltaria.lib_network

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import com.drake.net.NetConfig
import com.drake.net.exception.ResponseException
import com.drake.net.okhttp.setConverter
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.bean.PresetParams
import com.peltaria.lib_network.api.AlbumApi
import com.peltaria.lib_network.api.AlbumInfo
import com.peltaria.lib_network.api.Api
import com.peltaria.lib_network.api.ImageDuplicateData
import com.peltaria.lib_common.data.repo.UploadParams
import com.peltaria.lib_common.data.repo.UploadRepository
import com.peltaria.lib_network.converter.SerializationConverter
import com.peltaria.lib_network.exception.TokenInvalidException
import com.peltaria.lib_network.interceptor.AddHeadersInterceptor
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.lib_network.utils.requestAsync
import com.peltaria.stubs.backend.BackendServer
import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** Requests of the project's API objects go through Net to the backend stand-in and back through SerializationConverter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetThroughBackendTest {

    private lateinit var server: BackendServer
    private var token = ""
    private var tokenErrors = 0
    /**
     * requestAsync runs on this IO scope, while runBlocking in each test only awaits the results.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    @Before
    fun setUp() {
        server = BackendServer.start()
        token = server.token
        // As initNetConfig does: headers with the synced token, and the project's converter.
        NetConfig.initialize(server.baseUrl, RuntimeEnvironment.getApplication()) {
            // The token lambda is evaluated per request, which is why assigning token later in a
            // test takes effect.
            addInterceptor(AddHeadersInterceptor(mapOf("X-AS-BIZ-LINE" to "YX_SAAS"), { mapOf("X-AS-AUTH-TOKEN" to token) }))
            setConverter(SerializationConverter(onTokenError = { tokenErrors++ }))
        }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun createdAlbumComesBackWithItsCategories() = runBlocking {
        server.state.paidRolls = 1 // a paying account's roll for the album
        // createAlbum yields the album's encrypted id, which later calls use to address it. The
        // result is nullable, hence !!.
        val encAlbumId = scope.requestAsync(AlbumApi.createAlbum(AlbumInfo("婚礼现场"))).await()!!

        // The album info response is converted with toTravelSnapshotAlbum before its name and id
        // are compared.
        val album = scope.requestAsync(AlbumApi.getAlbumInfo(encAlbumId)).await().toTravelSnapshotAlbum()
        val categories = scope.requestAsync(Api.getAlbumCategories(encAlbumId)).await()

        assertEquals("婚礼现场", album.albumName)
        assertEquals(encAlbumId, album.encAlbumId)
        assertEquals(listOf("全部照片"), categories.map { it.categoryName })
    }

    @Test
    fun photoUploadedThroughUploadRepositoryIsInTheAlbum() = runBlocking {
        server.state.paidRolls = 1 // a paying account's roll for the album
        val encAlbumId = scope.requestAsync(AlbumApi.createAlbum(AlbumInfo("upload"))).await()!!
        // A 64x48 JPEG in a temp file serves as the photo to upload. Its length is passed as size.
        val file = File.createTempFile("IMG_0001", ".jpg")
        file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        var lastProgress = -1
        var duplicates: List<ImageDuplicateData>? = null

        // uploadBySync returns a nullable result, so !! turns a missing result into a test
        // failure. The listener keeps only the latest progress value.
        val result = UploadRepository.uploadBySync(
            UploadParams(encAlbumId = encAlbumId, fileName = "IMG_0001.jpg", originalFilePath = file.path,
                resolutionType = 1, addMethod = "USB", size = file.length()),
            object : ProgressListener(0) {
                override fun onProgress(p: Progress) { lastProgress = p.progress() }
            })!!
        // The duplicate check runs after the upload, so the one file just sent is counted once.
        UploadRepository.checkBatchDuplicates(AlbumType.LIVE_ALBUM, "", encAlbumId, listOf("IMG_0001.jpg")) { duplicates = it }

        // A final progress of 100 shows the listener saw the whole body sent.
        assertEquals(100, lastProgress)
        assertEquals("IMG_0001.jpg", result.imageData!!.name)
        assertEquals(1, duplicates!!.single().repeatCounts)
    }

    @Test
    fun unknownTokenRaisesTokenInvalidAndCallsOnTokenError() = runBlocking {
        // A token the server did not issue.
        token = "expired"
        try {
            scope.requestAsync(AlbumApi.querySubscriptionInfo()).await()
            fail("token was accepted")
        } catch (e: TokenInvalidException) {
            // The main looper is run before tokenErrors is read, so that onTokenError, if it was
            // posted there, has run by then.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, tokenErrors)
        }
    }

    @Test
    fun duplicatePresetNameIsAResponseExceptionTaggedWithTheServerCode() = runBlocking {
        // The first save under this type and name must succeed, so that the second save is a
        // duplicate.
        AiRetoucherApi.savePresetAsync(scope, "CX", "我的预设", PresetParams()).await()
        try {
            AiRetoucherApi.savePresetAsync(scope, "CX", "我的预设", PresetParams()).await()
            fail("duplicate name was accepted")
        } catch (e: ResponseException) {
            // The server's error code comes back as the exception's tag string. A duplicate-name
            // failure must leave tokenErrors at 0.
            assertEquals("429053", e.tag)
            assertEquals(0, tokenErrors)
        }
    }
}
