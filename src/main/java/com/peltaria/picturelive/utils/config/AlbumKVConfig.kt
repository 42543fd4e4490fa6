/*
 * Persists per-album settings and album details as JSON strings in one FastKV file named
 * album_config under the app's internal files directory. Each record's key is a type prefix joined
 * to the album id, so both kinds of record for one album sit side by side, and clear wipes both
 * kinds for every album at once.
 */
package com.peltaria.picturelive.utils.config

import com.blankj.utilcode.util.PathUtils
import com.peltaria.lib_network.model.Album
import com.peltaria.picturelive.data.bean.AlbumConfig
import io.fastkv.FastKV
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

/**
 * 相册配置与相册信息的本地存储
 */
object AlbumKVConfig {
    private const val KEY_ALBUM_CONFIG = "KEY_ALBUM_CONFIG"
    private const val KEY_ALBUM = "KEY_ALBUM"

    /**
     * The prefix and id are joined with no separator: album "42" gives KEY_ALBUM_CONFIG42 by
     * default, or KEY_ALBUM42 when KEY_ALBUM is passed for album details.
     */
    private fun encodeKey(albumId: String, key : String = KEY_ALBUM_CONFIG) = "$key$albumId"

    private val config: FastKV =
        FastKV.Builder(PathUtils.getInternalAppFilesPath(), "album_config").build()

    fun putAlbumConfig(albumId: String, albumConfig: AlbumConfig) {
        val json = Json.encodeToString(AlbumConfig.serializer(), albumConfig)
        config.putString(encodeKey(albumId), json)
    }

    fun getAlbumConfig(albumId: String): AlbumConfig? {
        val json = config.getString(encodeKey(albumId), null)
        return json?.let {
            // The nullable serializer lets a stored literal null decode to null instead of
            // failing, while malformed JSON still throws from this getter.
            Json.decodeFromString(AlbumConfig.serializer().nullable, it)
        }
    }

    fun getAlbumConfigJson(albumId: String): String? {
        return config.getString(encodeKey(albumId), null)
    }

    fun putAlbumInfo(albumId: String, album: Album) {
        val json = Json.encodeToString(Album.serializer(), album)
        config.putString(encodeKey(albumId = albumId, key = KEY_ALBUM), json)
    }

    fun getAlbumInfo(albumId: String): Album? {
        val json = config.getString(encodeKey(albumId = albumId, key = KEY_ALBUM), null)
        return json?.let {
            Json.decodeFromString(Album.serializer().nullable, it)
        }
    }

    fun clear() {
        config.clear()
    }
}
