/*
 * Checks that restoring the snapshot screen's upload cache drops entries based on their album's
 * state on the backend. The test seeds a BackendServer with an open album and an ended album. It
 * records one uploaded image per album in the snapshot database and stores five cached camera
 * objects under one type key. It then runs the view model's restore and polls the cache until it
 * shrinks.
 */
package com.peltaria.live

import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.peltaria.lib_common.database.AppDatabase
import com.peltaria.lib_common.database.SnapshotImageRecord
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import com.peltaria.live.config.AlbumKVConfig
import com.peltaria.live.ui.viewmodel.SnapshotLiveState
import com.peltaria.live.ui.viewmodel.SnapshotLiveViewModel
import com.peltaria.picturelive.initNetConfig
import com.peltaria.stubs.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The snapshot screen's upload cache, restored through SnapshotLiveViewModel: only entries whose
 * album the backend still lists as available (or that never reached the server) are kept.
 */
@RunWith(RobolectricTestRunner::class)
class SnapshotUploadCacheFilterTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer

    @After
    fun tearDown() {
        // Empties the snapshot image table so the two records inserted by the test do not carry
        // over into other tests.
        runBlocking { AppDatabase.getDatabase(app).snapshotImageRecordDao().clearAll() }
        server.stop()
    }

    @Test
    fun restoredCacheKeepsOnlyEntriesOfAvailableAlbums() {
        Utils.init(app)
        server = BackendServer.start()
        UserInfoKVConfig.putAuthToken(server.token)
        initNetConfig(server.baseUrl)
        val open = server.state.createAlbum("open", 1)
        // An end time one second in the past is what marks this album as ended.
        val ended = server.state.createAlbum("ended", 1).apply { endTime = System.currentTimeMillis() - 1000 }
        val dao = AppDatabase.getDatabase(app).snapshotImageRecordDao()
        runBlocking {
            dao.insert(SnapshotImageRecord("img-open", 1, "open", "a.jpg", "", open.encAlbumId))
            dao.insert(SnapshotImageRecord("img-ended", 2, "ended", "b.jpg", "", ended.encAlbumId))
        }
        // The same key is used to store, restore and read back the cache.
        val type = "usb"
        AlbumKVConfig.putSnapshotUploadCache(type, listOf(
            CameraObject("1", status = Status.UPLOADED, encImgId = "img-open"),
            CameraObject("2", status = Status.UPLOADED, encImgId = "img-ended"),
            CameraObject("3", status = Status.UPLOADED, encImgId = "img-unrecorded"),
            CameraObject("4", status = Status.WAITING_FOR_UPLOAD),
            CameraObject("5", status = Status.UPLOADED),
        ))

        SnapshotLiveViewModel<Any>(SnapshotLiveState()).restoreSnapshotUploadCache(type)

        // The restore is treated as finishing off the test thread. The loop idles the main looper
        // and re-reads the cache every 20 ms until its size is no longer five or 20 seconds have
        // passed; on timeout the assertion below fails.
        val end = System.currentTimeMillis() + 20_000
        var kept: List<String>
        do {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            kept = AlbumKVConfig.getSnapshotUploadCache(type).orEmpty().map { it.id }
        } while (kept.size == 5 && System.currentTimeMillis() < end)
        // Entry 1 has a record in the open album and 4 was never uploaded, so both stay. Entry 2
        // points to the ended album, 3 has no record, and 5 is uploaded without an image id, so
        // all three go.
        assertEquals(listOf("1", "4"), kept)
    }
}
