/*
 * Wraps a mutable list of ProvinceInfo entries returned together as one result.
 */
package com.peltaria.airetoucher.bean

data class ProvinceInfoResult(
    val result: ArrayList<ProvinceInfo>
)
