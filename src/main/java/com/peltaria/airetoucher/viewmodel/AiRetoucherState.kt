package com.peltaria.airetoucher.viewmodel

import com.airbnb.mvrx.MavericksState
import com.peltaria.airetoucher.enums.AiRetoucherType

/**
 * querySuccess starts true; a failed preset-type update or statistics load sets it false.
 */
data class AiRetoucherState(
    val aiRetoucherType: AiRetoucherType = AiRetoucherType.NONE,//ai精修模式
    val myPreSet: String = "",//预设信息
    val showLoading:Boolean = false,//显示loading
    val querySuccess:Boolean = true,//请求成功
    val pDisEnable: Boolean = false,
    val isSave: Boolean = false
) : MavericksState
