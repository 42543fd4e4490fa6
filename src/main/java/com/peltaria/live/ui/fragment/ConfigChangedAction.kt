/*
 * Asks the fragment's view model to switch to a new album config, skipping the call when the
 * state's current config already equals it.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.ui.viewmodel.LiveState

internal class ConfigChangedAction(
  private val newConfig: AlbumConfig,
  private val fragment: LiveFragment,
) : Function1<LiveState, Unit> {
  override fun invoke(state: LiveState) {
    // Uses equals, so a null current config always counts as different.
    if (state.albumConfig != newConfig) {
      fragment.liveViewModel.changeAlbumConfig(newConfig)
    }
  }
}
