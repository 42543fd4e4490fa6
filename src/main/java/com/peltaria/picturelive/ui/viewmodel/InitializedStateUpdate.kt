/*
 * Marks the album selection state as successfully queried and copies every other field unchanged.
 */
package com.peltaria.picturelive.ui.viewmodel

public object InitializedStateUpdate : (SelectAlbumState) -> SelectAlbumState {

    override fun invoke(state: SelectAlbumState): SelectAlbumState {
        return state.copy(querySuccess = true)
    }

}
