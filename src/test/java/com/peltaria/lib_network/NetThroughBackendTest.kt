package com.peltaria.lib_network

import android.app.Application
import android.os.Looper
import com.drake.net.NetConfig
import com.drake.net.exception.ResponseException
import com.drake.net.okhttp.setConverter
import com.peltaria.airetoucher.api.AlbumSettingApi
import com.peltaria.lib_network.api.AlbumApi
import com.peltaria.lib_network.api.AlbumInfo
import com.peltaria.lib_network.api.Api
import com.peltaria.lib_network.api.BindAlbumParam
import com.peltaria.lib_network.api.UploadApi
import com.peltaria.lib_network.converter.SerializationConverter
import com.peltaria.lib_network.exception.TokenInvalidException
import com.peltaria.lib_network.interceptor.AddHeadersInterceptor
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.lib_network.utils.requestAsync
import com.peltaria.picturelive.bean.CreateSelectAlbumBean
import com.peltaria.stubs.backend.BackendServer
import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
    private val scope = CoroutineScope(Dispatchers.IO)

    @Before
    fun setUp() {
        server = BackendServer.start()
        token = server.token
        // As initNetConfig does: headers with the synced token, and the project's converter.
        NetConfig.initialize(server.baseUrl, RuntimeEnvironment.getApplication()) {
            addInterceptor(AddHeadersInterceptor(mapOf("X-AS-BIZ-LINE" to "YX_SAAS"), { mapOf("X-AS-AUTH-TOKEN" to token) }))
            setConverter(SerializationConverter(onTokenError = { tokenErrors++ }))
        }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun createdAlbumComesBackWithItsCategories() = runBlocking {
        val encAlbumId = scope.requestAsync(AlbumApi.createAlbum(AlbumInfo("婚礼现场"))).await()!!

        val album = scope.requestAsync(AlbumApi.getAlbumInfo(encAlbumId)).await().toTravelSnapshotAlbum()
        val categories = scope.requestAsync(Api.getAlbumCategories(encAlbumId)).await()

        assertEquals("婚礼现场", album.albumName)
        assertEquals(encAlbumId, album.encAlbumId)
        assertEquals(listOf("全部照片"), categories.map { it.categoryName })
    }

    @Test
    fun uploadedPhotoIsBoundToTheAlbum() = runBlocking {
        val encAlbumId = scope.requestAsync(AlbumApi.createAlbum(AlbumInfo("upload"))).await()!!
        val file = File.createTempFile("IMG_0001", ".jpg").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        var lastProgress = -1

        val meta = UploadApi.getUploadSign(file.name, 1).uploadFileMetas!!.single()
        UploadApi.uploadFile(file.path, meta, object : ProgressListener(0) {
            override fun onProgress(p: Progress) { lastProgress = p.progress() }
        })
        val param = BindAlbumParam(encAlbumId, meta.keyName, file.name, file.length(), 1, "jpg", 1, addMethod = "USB", categoryId = "")
        val result = UploadApi.bindAlbum(listOf(param), AlbumType.LIVE_ALBUM, 0).uploadResultList!!.single()

        assertEquals(100, lastProgress)
        assertEquals(0, result.status!!.code)
        assertEquals(file.name, result.imageData!!.name)
        assertEquals(4096L, result.imageData!!.size)
    }

    @Test
    fun unknownTokenRaisesTokenInvalidAndCallsOnTokenError() = runBlocking {
        token = "expired"
        try {
            scope.requestAsync(AlbumApi.querySubscriptionInfo()).await()
            fail("token was accepted")
        } catch (e: TokenInvalidException) {
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, tokenErrors)
        }
    }

    @Test
    fun businessErrorCarriesTheServerCodeAsTag() = runBlocking {
        scope.requestAsync(AlbumSettingApi.createCollection(CreateSelectAlbumBean(collection_name = "选片"))).await()
        try {
            scope.requestAsync(AlbumSettingApi.createCollection(CreateSelectAlbumBean(collection_name = "选片"))).await()
            fail("duplicate name was accepted")
        } catch (e: ResponseException) {
            assertEquals("429053", e.tag)
            assertTrue(tokenErrors == 0)
        }
    }
}
