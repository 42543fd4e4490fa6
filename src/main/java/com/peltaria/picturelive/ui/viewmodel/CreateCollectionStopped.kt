/*
 * Reducer for an ended or failed creation: it only clears the loading flag and leaves
 * createdSuccess unchanged.
 */
package com.peltaria.picturelive.ui.viewmodel

internal object CreateCollectionStopped : (SelectAlbumState) -> SelectAlbumState {
    override operator fun invoke(state: SelectAlbumState) =
        state.copy(
            showLoading = false,
        )

}
