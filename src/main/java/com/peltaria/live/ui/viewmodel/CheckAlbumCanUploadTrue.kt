/*
 * Reducer that returns an AlbumListState copy with showLoading turned on.
 */
package com.peltaria.live.ui.viewmodel

object CheckAlbumCanUploadTrue : (AlbumListState) -> AlbumListState {
    override fun invoke(state: AlbumListState): AlbumListState {
        return state.copy(showLoading = true)
    }
}
