package com.peltaria.airetoucher.viewmodel

import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.Utils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiParamsBean
import com.peltaria.airetoucher.api.AiRetoucherStatics
import com.peltaria.airetoucher.api.AlbumBindSet
import com.peltaria.airetoucher.api.AlbumCateBean
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.api.SaveCorrectBean
import com.peltaria.airetoucher.api.SavePreSetBean
import com.peltaria.airetoucher.enums.AiRetoucherType
import com.peltaria.airetoucher.enums.AlbumUserRole
import kotlinx.coroutines.launch

class AiRetoucherConfigViewModel(
    initialState: AiRetoucherState
) : MavericksViewModel<AiRetoucherState>(initialState) {

    var mAlbumId: String = ""
    var mStatics: AiRetoucherStatics? = null
    var mAllAlbumSet: ArrayList<AlbumPreSetBean> = arrayListOf()
    var mAllAlbumCate: List<AlbumCateBean> = arrayListOf()
    var mAlbumBindSet: AlbumBindSet? = null
    var mAiParamsBean: AiParamsBean = AiParamsBean()
    var mUserRote: String = AlbumUserRole.OWNER.id
    var mWxTag: Boolean = false

    fun queryAiRetoucherStatics(albumId: String = "") {
        // Stored before the request starts, so mAlbumId is already set while the query is in
        // flight.
        mAlbumId = albumId
        setState(queryStaticsStateUpdate)
        viewModelScope.launch {
            queryStaticsRequest(albumId, this@AiRetoucherConfigViewModel)
        }
    }

    // **** 更新修图总配置 *****
    fun updateCorrectType(bean: SaveCorrectBean) {
        setState(correctTypeStateUpdate)
        viewModelScope.launch {
            correctTypeRequest(bean, this@AiRetoucherConfigViewModel)
        }
    }

    // **** 更新预设配置 ****
    fun updatePresetType(bean: SavePreSetBean) {
        setState(presetTypeStateUpdate)
        viewModelScope.launch {
            presetTypeRequest(bean, this@AiRetoucherConfigViewModel)
        }
    }

    // 初始化所有配置数据
    fun initAllData(albumId: String = "", method: String) {
        // isLoading is cleared later by InitAllDataDone or InitAllDataReset.
        setState { copy(isLoading = true) }
        viewModelScope.launch {
            initAllDataRequest(method, albumId, this@AiRetoucherConfigViewModel)
        }
    }

    /**
     * 更新AiParams
     */
    internal fun updateAiParams() {
        // If several presets share the bound topicCode, only the first one in mAllAlbumSet is
        // used.
        val albumPreSet = mAllAlbumSet.firstOrNull {
            it.topicCode == mAlbumBindSet?.topicCode
        }
        // Start from a fresh bean so a stale topic or category is never kept when no preset
        // matches the current binding.
        mAiParamsBean = AiParamsBean()
        if (albumPreSet != null) {
            mAiParamsBean.topicName = albumPreSet.topicName
            mAiParamsBean.topicCode = albumPreSet.topicCode
            mAiParamsBean.categoryCode = albumPreSet.categoryCode ?: ""
            // A null or blank categoryCode means a user preset, so it gets the "my preset" label
            // instead of a category lookup.
            if (!albumPreSet.categoryCode.isNullOrBlank()) {
                val albumCate = mAllAlbumCate.firstOrNull {
                    it.categoryCode == albumPreSet.categoryCode
                }
                // A category code with no entry in mAllAlbumCate gives an empty name, not an
                // error.
                mAiParamsBean.categoryName = albumCate?.categoryName ?: ""
            }else{
                mAiParamsBean.categoryName = Utils.getApp().getString(R.string.my_preset)
            }

        }
        withState { state ->
            var aiParamsTitle = Utils.getApp().getString(R.string.please_select)
            // A blank topicCode keeps the "please select" title. PFC example: category "A" and
            // topic "B" give "A-B". Other types show only "B".
            if (mAiParamsBean.topicCode.isNotBlank()) {
                aiParamsTitle = ""
                if (state.aiRetoucherType == AiRetoucherType.PFC) {
                    aiParamsTitle = "${mAiParamsBean.categoryName}-"
                }
                aiParamsTitle += mAiParamsBean.topicName
            }
            setState(aiParamsTitleUpdate(aiParamsTitle))
        }
    }
}
