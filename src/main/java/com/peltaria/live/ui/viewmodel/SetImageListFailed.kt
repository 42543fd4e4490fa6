/*
 * State transition for a failed image load: clears showLoading, keeping other fields.
 */
package com.peltaria.live.ui.viewmodel

internal object SetImageListFailed : (AlbumListState) -> AlbumListState {
  override fun invoke(oldValue: AlbumListState): AlbumListState {
    return oldValue.copy(showLoading = false)
  }
}
