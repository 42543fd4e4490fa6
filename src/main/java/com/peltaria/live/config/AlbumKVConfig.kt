package com.peltaria.live.config

import com.blankj.utilcode.util.PathUtils
import com.peltaria.lib_common.config.BaseKVConfig
import com.peltaria.lib_network.model.Album
import com.peltaria.live.bean.AlbumConfig

import io.fastkv.FastKV

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

object AlbumKVConfig : BaseKVConfig() {
    private const val KEY_ALBUM_CONFIG = "KEY_ALBUM_CONFIG"
    private const val KEY_ALBUM = "KEY_ALBUM"

    /**
     * Backed by the "album_config" store in the app's internal files directory.
     */
    private val config: FastKV = FastKV.Builder(PathUtils.getInternalAppFilesPath(), "album_config").build()

    override fun getConfig(): FastKV {
        return config
    }

    /**
     * Prefix followed by the album id, e.g. album "42" maps to "KEY_ALBUM_CONFIG42" and
     * "KEY_ALBUM42".
     */
    private fun encodeKey(albumId: String, key: String = KEY_ALBUM_CONFIG): String {
        return key + albumId
    }

    fun putAlbumConfig(albumId: String, albumConfig: AlbumConfig) {
        config.putString(encodeKey(albumId), Json.encodeToString(AlbumConfig.serializer(), albumConfig))
    }

    /**
     * Null when nothing is stored; malformed JSON or unknown keys throw from decodeFromString
     * instead of returning null.
     */
    fun getAlbumConfig(albumId: String): AlbumConfig? {
        return config.getString(encodeKey(albumId), null)
            ?.let {
                Json.decodeFromString(AlbumConfig.serializer().nullable, it)
            }
    }

    /**
     * Returns the stored text unparsed, so it never throws on bad JSON.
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
}
