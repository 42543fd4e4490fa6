/*
 * Persists per-album and per-snapshot-type settings in one FastKV store, each under a fixed prefix
 * joined to an id. Objects are written as JSON with the default Json instance and read back as
 * null when the key is absent; FTP activation values are stored as plain text.
 */
package com.peltaria.live.config

import com.blankj.utilcode.util.PathUtils
import com.peltaria.lib_common.config.BaseKVConfig
import com.peltaria.lib_network.model.Album
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.SnapshotLiveConfig

import io.fastkv.FastKV

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

object AlbumKVConfig : BaseKVConfig() {
    private const val KEY_ALBUM_CONFIG = "KEY_ALBUM_CONFIG"
    private const val KEY_ALBUM = "KEY_ALBUM"
    private const val KEY_SNAPSHOT_CONFIG = "KEY_SNAPSHOT_CONFIG"
    private const val KEY_SNAPSHOT_UPLOAD_CACHE = "KEY_SNAPSHOT_UPLOAD_CACHE"
    private const val KEY_FTP_ACTIVATE = "KEY_FTP_ACTIVATE"
    private const val KEY_FTP_ACTIVATE_TIME = "KEY_FTP_ACTIVATE_TIME"

    /**
     * Opened once, on first access to the object, in a file named album_config under the internal
     * files directory, and shared by every method here.
     */
    private val config: FastKV = FastKV.Builder(PathUtils.getInternalAppFilesPath(), "album_config").build()

    override fun getConfig(): FastKV {
        return config
    }

    /**
     * Joins prefix and id with no separator, so encodeKey("42") gives "KEY_ALBUM_CONFIG42" and
     * encodeKey("face", KEY_SNAPSHOT_CONFIG) gives "KEY_SNAPSHOT_CONFIGface".
     */
    private fun encodeKey(albumId: String, key: String = KEY_ALBUM_CONFIG): String {
        return key + albumId
    }

    fun putAlbumConfig(albumId: String, albumConfig: AlbumConfig) {
        config.putString(encodeKey(albumId), Json.encodeToString(AlbumConfig.serializer(), albumConfig))
    }

    fun getAlbumConfig(albumId: String): AlbumConfig? {
        return config.getString(encodeKey(albumId), null)
            ?.let {
                // The nullable serializer turns a stored JSON null into null, while malformed JSON
                // throws a serialization exception.
                Json.decodeFromString(AlbumConfig.serializer().nullable, it)
            }
    }

    /**
     * Returns the stored text without decoding it, so it cannot fail on content that no longer
     * matches AlbumConfig.
     */
    fun getAlbumConfigJson(albumId: String): String? {
        return config.getString(encodeKey(albumId), null)
    }

    fun putAlbumInfo(albumId: String, album: Album) {
        config.putString(encodeKey(albumId, KEY_ALBUM), Json.encodeToString(Album.serializer(), album))
    }

    fun getAlbumInfo(albumId: String): Album? {
        return config.getString(encodeKey(albumId, KEY_ALBUM), null)
            ?.let {
                Json.decodeFromString(Album.serializer().nullable, it)
            }
    }

    /**
     * 快照直播配置，按快照类型（snapshot / face）保存
     */
    fun putSnapshotConfig(snapType: String, snapshotConfig: SnapshotLiveConfig) {
        config.putString(encodeKey(snapType, KEY_SNAPSHOT_CONFIG), Json.encodeToString(SnapshotLiveConfig.serializer(), snapshotConfig))
    }

    fun getSnapshotConfig(snapType: String): SnapshotLiveConfig? {
        return config.getString(encodeKey(snapType, KEY_SNAPSHOT_CONFIG), null)
            ?.let {
                Json.decodeFromString(SnapshotLiveConfig.serializer().nullable, it)
            }
    }

    /**
     * 快照直播未完成的上传列表，按快照类型保存，下次进入时恢复
     */
    fun putSnapshotUploadCache(snapType: String, list: List<CameraObject>) {
        // Replaces the whole cached list for this type in one write.
        config.putString(encodeKey(snapType, KEY_SNAPSHOT_UPLOAD_CACHE), Json.encodeToString(ListSerializer(CameraObject.serializer()), list))
    }

    fun getSnapshotUploadCache(snapType: String): List<CameraObject>? {
        return config.getString(encodeKey(snapType, KEY_SNAPSHOT_UPLOAD_CACHE), null)
            ?.let {
                // This list serializer is not nullable, so a stored JSON null throws instead of
                // yielding null.
                Json.decodeFromString(ListSerializer(CameraObject.serializer()), it)
            }
    }

    /**
     * FTP 相机激活状态与激活时间（毫秒），按相册保存；未激活时时间为 0
     */
    fun saveFTPActivate(albumId: String, activated: Boolean) {
        // Stored as the text "true" or "false" rather than as a boolean entry.
        config.putString(encodeKey(albumId, KEY_FTP_ACTIVATE), activated.toString())
    }

    fun saveFTPActivateTime(albumId: String) {
        // Overwrites any earlier time with the current epoch milliseconds.
        config.putString(encodeKey(albumId, KEY_FTP_ACTIVATE_TIME), System.currentTimeMillis().toString())
    }

    fun getFTPActivateTime(albumId: String): Long {
        // Yields 0 when the key was never written or holds text that is not a whole number.
        return config.getString(encodeKey(albumId, KEY_FTP_ACTIVATE_TIME), null)?.toLongOrNull() ?: 0L
    }
}
