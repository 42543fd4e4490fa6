/*
 * State transition that sets showLoading to true, leaving other fields unchanged.
 */
package com.peltaria.live.ui.viewmodel

internal object SetImageListLoading : (AlbumListState) -> AlbumListState {
  override fun invoke(oldValue: AlbumListState): AlbumListState {
    return oldValue.copy(showLoading = true)
  }
}
