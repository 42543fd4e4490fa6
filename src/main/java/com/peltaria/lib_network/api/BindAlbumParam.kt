/*
 * Describes a request body that kotlinx.serialization turns into snake_case JSON fields, giving
 * the encrypted album id, the content's name, size, type and suffix, and the album category.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unless the Json instance turns on encodeDefaults, properties left at their defaults are dropped
 * from the encoded JSON; callers must pass every property that has no default.
 */
@Serializable
data class BindAlbumParam(
    @SerialName("enc_album_id") val encAlbumId: String,
    @SerialName("key_name") val keyName: String,
    @SerialName("content_name") val contentName: String,
    @SerialName("content_size") val contentSize: Long,
    @SerialName("content_type") val contentType: Int,
    @SerialName("suffix") val suffix: String,
    @SerialName("resolution_type") val resolutionType: Int,
    @SerialName("camera_identifier") val cameraIdentifier: String = "1",
    @SerialName("add_source") val addSource: String = "APP",
    @SerialName("add_method") val addMethod: String,
    @SerialName("album_category_id") val categoryId: String,
    @SerialName("enc_content_id") val encContentId: String = "",
    @SerialName("topic_code") val topIc: String? = "",
)
