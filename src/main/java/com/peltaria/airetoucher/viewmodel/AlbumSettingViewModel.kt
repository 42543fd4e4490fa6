/*
 * Keeps album-setting screen state in a Mavericks view model. Province data is parsed from a
 * bundled asset into state, and album settings are sent to the server under a fixed request id.
 */
package com.peltaria.airetoucher.viewmodel

import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.bean.ProvinceInfoResult
import com.peltaria.lib_common.data.bean.SaveAlbumInfo
import com.drake.net.Net
import com.google.gson.Gson
import kotlinx.coroutines.launch

class AlbumSettingViewModel(state: AlbumSettingState) : MavericksViewModel<AlbumSettingState>(state) {
    val REQUEST_ID_SAVE_ALBUM = "REQUEST_ID_SAVE_ALBUM"

    fun getProvinceData(){
        viewModelScope.launch {
            val mJson = ResourceUtils.readAssets2String("province.json", "utf-8")
            val gson = Gson()
            val allProvinceData = gson.fromJson<ProvinceInfoResult>(mJson, ProvinceInfoResult::class.java!!)
            // The copy replaces only provinceInfoResult and leaves the rest of the state as it
            // was.
            setState {
                copy(
                    provinceInfoResult =  allProvinceData
                )
            }
        }
    }

    fun saveAlbumInfo(params: SaveAlbumInfo) {
        // Cancelling by the same id before launching keeps only the latest save request in flight.
        Net.cancelId(REQUEST_ID_SAVE_ALBUM)
        viewModelScope.launch {
            try {
                val saveAlbumResult= AiRetoucherApi.saveAlbumSetting(this,params,REQUEST_ID_SAVE_ALBUM).await()


            }catch (e: Exception){
                // Any failure is only logged, and the state is left unchanged.
                LogUtils.e(e.message)

            }
        }
    }
}
