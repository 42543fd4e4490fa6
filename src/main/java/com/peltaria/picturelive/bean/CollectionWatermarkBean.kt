/*
 * Carries one watermark's uid and name, serializable by kotlinx.serialization and Java
 * serialization.
 */
package com.peltaria.picturelive.bean

import kotlinx.serialization.Serializable

@Serializable
data class CollectionWatermarkBean(
    val watermark_uid:Long,
    val watermark_name:String
): java.io.Serializable {
    /**
     * String form is the name alone.
     */
    override fun toString(): String {
        return watermark_name
    }
}
