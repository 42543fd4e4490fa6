/*
 * Wraps a list of AlbumPreSetBean items, which is empty when the JSON has no list key.
 */
package com.peltaria.airetoucher.api

import kotlinx.serialization.Serializable

@Serializable
data class AlbumCateBeanResp(
    val list: ArrayList<AlbumPreSetBean> = arrayListOf()
)
