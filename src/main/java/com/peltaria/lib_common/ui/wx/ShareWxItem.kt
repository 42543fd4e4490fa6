package com.peltaria.lib_common.ui.wx

/**
 * Carries the fields that shareWebpage reads to build a shared webpage message.
 */
data class ShareWxItem (
    val webUrl:String,
    val title:String,
    val description:String,
    val thumbImageUrl:String,
)
