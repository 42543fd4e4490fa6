/*
 * Reducer for a successful collection creation: sets createdSuccess and clears the loading flag.
 */
package com.peltaria.picturelive.ui.viewmodel

internal object CreateCollectionCreated : (SelectAlbumState) -> SelectAlbumState {
    override operator fun invoke(state: SelectAlbumState): SelectAlbumState =
        state.copy(
            createdSuccess = true,
            showLoading = false
        )
}
