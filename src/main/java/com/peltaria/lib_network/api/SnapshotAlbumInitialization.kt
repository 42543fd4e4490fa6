/*
 * Defines the server's album-initialization payload, whose snake_case JSON keys map onto these
 * properties; its printer template is a nested serializable object.
 */
package com.peltaria.lib_network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SnapshotAlbumInitialization(
    @SerialName("enc_album_id")
    val encAlbumId: String,
    @SerialName("album_name")
    val albumName: String,
    @SerialName("qr_content")
    val qrContent: String,
    @SerialName("receipt_printer_template")
    val receiptPrinterTemplate: ReceiptPrinterTemplate,
    @SerialName("topic_code")
    val topicCode: String,
)
