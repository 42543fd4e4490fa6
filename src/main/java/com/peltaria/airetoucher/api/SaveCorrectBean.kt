/*
 * Pairs an album id with a correction on/off flag and a method name; the fields default to empty
 * or false, and the class also implements java.io.Serializable.
 */
package com.peltaria.airetoucher.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SaveCorrectBean(
    @SerialName("album_id")
    var albumId:String= "",
    @SerialName("correct_enable")
    var correctEnable:Boolean = false,
    @SerialName("correct_method")
    var correctMethod:String = ""
):java.io.Serializable
