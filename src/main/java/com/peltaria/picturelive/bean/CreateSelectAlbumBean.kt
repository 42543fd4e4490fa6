/*
 * Mutable data holder for a collection's name, topic code, feature flags, watermark id and
 * ordering, serializable through both kotlinx.serialization and Java serialization.
 */
package com.peltaria.picturelive.bean

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding fills missing keys with empty, false or zero values.
 */
@Serializable
data class CreateSelectAlbumBean(
    var collection_name: String = "",
    var correct_enabled: Boolean = false,
    var topic_code: String = "",
    var select_enabled: Boolean = false,
    var watermark_enabled: Boolean = false,
    var watermark_uid: Long = 0L,
    var ordering: Long = 0L
): java.io.Serializable
