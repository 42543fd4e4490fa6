/*
 * Reducer that returns an AlbumListState copy with showLoading turned off.
 */
package com.peltaria.live.ui.viewmodel

object CheckAlbumCanUploadFalse : (AlbumListState) -> AlbumListState {
    override fun invoke(state: AlbumListState): AlbumListState {
        return state.copy(showLoading = false)
    }
}
