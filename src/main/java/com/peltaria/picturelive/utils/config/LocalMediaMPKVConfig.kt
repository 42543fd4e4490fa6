/*
 * Keeps one list of local media URIs, stored as their string forms in a JSON array under a single
 * key in the local_media_config MPFastKV file.
 */
package com.peltaria.picturelive.utils.config

import android.net.Uri
import com.blankj.utilcode.util.PathUtils
import io.fastkv.MPFastKV
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

object LocalMediaMPKVConfig : BaseMPKVConfig() {
    private val config: MPFastKV =
        MPFastKV.Builder(PathUtils.getInternalAppFilesPath(), "local_media_config").build()

    const val KEY_LOCAL_MEDIA_URIS = "KEY_LOCAL_MEDIA_URIS"
    override fun getConfig() = config

    /**
     * Each call replaces the whole stored list rather than appending, and it returns this so calls
     * can be chained, for example with commit.
     */
    fun putLocalMediaUris(uris: List<Uri>): LocalMediaMPKVConfig {
        val localMediaUriStrings = uris.map { it.toString() }
        getConfig().putString(
            KEY_LOCAL_MEDIA_URIS,
            Json.encodeToString(ListSerializer(String.serializer()), localMediaUriStrings)
        )
        return this
    }

    /**
     * Returns the stored strings, not Uri objects, and returns null when nothing has been stored.
     */
    fun getLocalMediaUris(): List<String>? {
        return getConfig().getString(KEY_LOCAL_MEDIA_URIS, null)?.let {
            Json.decodeFromString(ListSerializer(String.serializer()).nullable, it)
        }
    }
}
