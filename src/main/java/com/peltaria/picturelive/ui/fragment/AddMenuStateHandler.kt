/*
 * Shows a long failure toast when the camera connection is not running; otherwise opens the
 * history screen for the fragment's album.
 */
package com.peltaria.picturelive.ui.fragment

import com.blankj.utilcode.util.ToastUtils
import com.peltaria.picturelive.R
import com.peltaria.picturelive.domain.LiveState
import com.peltaria.picturelive.ui.activity.HistoryActivity

class AddMenuStateHandler(private val fragment: LiveFragment) : (LiveState) -> Unit {
    override fun invoke(liveState: LiveState) {
        if (!liveState.cameraConnectInfo.isRunning) {
            ToastUtils.showLong(R.string.camera_communication_failure)
            return
        }

        HistoryActivity.start(
            fragment.mAlbum.encAlbumId,
        )
    }
}
