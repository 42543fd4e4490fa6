/*
 * Saves collection settings by running saveCollectionRequest on the IO dispatcher and awaiting it;
 * the converted result is discarded.
 */
package com.peltaria.picturelive.ui.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.peltaria.airetoucher.api.AlbumSettingApi
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.picturelive.R
import com.peltaria.picturelive.bean.CollectionSettingResultSaveBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * 保存收藏设置
 */
suspend fun CoroutineScope.saveCollection(collection: CollectionSettingResultSaveBean) {
    try {
        val request = AlbumSettingApi.saveCollectionSetting(collection)
        NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
            saveCollectionRequest(request)
        }).await()
    } catch (e: Exception) {
        // Any exception from building, sending or converting the request ends here: the user sees
        // the save-failed toast, the error is logged and nothing is returned.
        toast(R.string.common_save_failed_tip)
        LogUtils.e(e.toString())
    }
}
