/*
 * Pairs a topic code with a provider; in JSON, topicCode is read and written under the key
 * topic_code.
 */
package com.peltaria.airetoucher.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlbumBindSet(@SerialName("topic_code") val topicCode: String = "",
                        val provider: String = "") : java.io.Serializable
