/*
 * Callback that asks the view model to change the album config, but only when the given state
 * holds a different one.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.data.bean.AlbumConfig
import com.peltaria.picturelive.domain.LiveState

internal class LiveFragmentOnConfigChanged1(
    val newConfig: AlbumConfig,
    val fragment: LiveFragment
) : (LiveState) -> Unit {

    override fun invoke(it: LiveState) {
        // The comparison uses equals, so an equal config skips a redundant change request.
        if (it.albumConfig != newConfig) {
            fragment.liveViewModel.changeAlbumConfig(newConfig)
        }
    }

}
