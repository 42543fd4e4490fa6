/*
 * Loads the image list on the IO dispatcher, passes it to the callback, then clears the loading
 * flag as loaded, or as failed if any step throws.
 */
package com.peltaria.live.ui.viewmodel

import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.api.LiveApi
import com.peltaria.live.bean.ImageManagerParams
import com.peltaria.live.bean.ImageManagerResp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadImageList(
  bean: ImageManagerParams,
  callable: (ImageManagerResp) -> Unit,
  model: AlbumManagerViewModel
) {
  try {
    val deferred = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
      LiveApi.getImageList(bean).requestImageList()
    })
    val img = deferred.await()
    // The callback runs before the loaded state, so a throw inside it ends in the failed state.
    callable(img)
    model.setState(SetImageListLoaded)
  } catch (e: Exception) {
    model.setState(SetImageListFailed)
  }
}
