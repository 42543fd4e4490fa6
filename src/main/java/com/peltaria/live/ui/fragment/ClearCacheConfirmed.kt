/*
 * Clears the album key-value config, then empties the cache directory; a toast reports the result,
 * and the shown cache size is refreshed only when deletion succeeds.
 */
package com.peltaria.live.ui.fragment

import com.blankj.utilcode.util.FileUtils
import com.peltaria.lib_common.constants.rootCachePath
import com.peltaria.lib_common.utils.toast
import com.peltaria.live.config.AlbumKVConfig

internal fun SnapshotLiveFragmentFragment.clearCacheConfirmed() {
    AlbumKVConfig.clear()
    if (FileUtils.deleteAllInDir(rootCachePath)) {
        toast("缓存清除成功")
        mBinding.tvUsedCapacity.text = getCacheSizeString()
    } else {
        toast("缓存清除失败")
    }
}
