/*
 * Holds the metadata of one object as a mutable value that can be encoded both with
 * kotlinx.serialization and with Java serialization.
 */
package com.peltaria.live.bean

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each one as optional when
 * decoding.
 */
@Serializable
data class PtpObject(
        var format: Int = 14337,
        var thumbFormat: Int = 14337,
        var associationType: Int  = 0,
        var associationDesc: Int = 0,
        var sequenceNumber: Int = 0,
        var captureDate: String? = null,
        var modificationDate: String? = null,
        var storageId: Int = 0,
        var objectHandle: Int = 0,
        var isRated: Boolean = false,
): java.io.Serializable {
}
