/*
 * Holds the Mavericks state for album settings: a loading flag and province info, which is null
 * until set.
 */
package com.peltaria.airetoucher.viewmodel

import com.airbnb.mvrx.MavericksState
import com.peltaria.airetoucher.bean.ProvinceInfoResult

data class AlbumSettingState(
    val showLoading:Boolean = false,//显示loading
    val provinceInfoResult:ProvinceInfoResult ?= null
) : MavericksState
