/*
 * State transition after a successful load; clears showLoading only, like SetImageListFailed.
 */
package com.peltaria.live.ui.viewmodel

internal object SetImageListLoaded : (AlbumListState) -> AlbumListState {
  override fun invoke(oldValue: AlbumListState): AlbumListState {
    return oldValue.copy(showLoading = false)
  }
}
