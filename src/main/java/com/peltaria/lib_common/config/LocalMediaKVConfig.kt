/*
 * Saves a list of media URIs as one JSON array of strings in its own FastKV file and reads it back
 * as plain strings, not Uri objects. The put method returns the object so calls can be chained,
 * for example into commit() from the base class.
 */
package com.peltaria.lib_common.config

import android.net.Uri
import com.blankj.utilcode.util.PathUtils
import io.fastkv.FastKV
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

object LocalMediaKVConfig : BaseKVConfig() {
    private val config = FastKV.Builder(
        PathUtils.getInternalAppFilesPath(),
        "local_media_config"
    ).build()

    override fun getConfig(): FastKV {
        return config
    }

    const val KEY_LOCAL_MEDIA_URIS = "KEY_LOCAL_MEDIA_URIS"

    /**
     * 保存多个媒体 URI
     */
    fun putLocalMediaUris(uris: List<Uri>): LocalMediaKVConfig {
        val uriStrings = uris.map { it.toString() }
        // Each Uri is stored in its toString form, and an empty list is saved as an empty JSON
        // array, not removed.
        val json= Json.encodeToString(ListSerializer(String.serializer()), uriStrings)
        getConfig().putString(KEY_LOCAL_MEDIA_URIS, json)
        return this
    }

    /**
     * 获取保存的多个媒体 URI
     */
    fun getLocalMediaUris(): List<String>? {
        // Null means nothing was saved. Because the serializer is nullable, a stored JSON null
        // also decodes to null.
        val json = getConfig().getString(KEY_LOCAL_MEDIA_URIS, null)
        return if (json != null) {
            Json.decodeFromString(ListSerializer(String.serializer()).nullable, json)
        } else {
            null
        }
    }
}
