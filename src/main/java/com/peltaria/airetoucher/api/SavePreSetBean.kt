/*
 * Holds album, topic and provider strings for kotlinx serialization and Java serialization, with
 * missing JSON keys decoding as empty strings.
 */
package com.peltaria.airetoucher.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SavePreSetBean(
    @SerialName("enc_album_id") var albumId: String = "",
    @SerialName("topic_code") var topicCode: String = "",
    var provider: String = ""
) : java.io.Serializable
