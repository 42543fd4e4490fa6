/*
 * Asks the list view's view model for album info, using the record's album id when it has one and
 * the fixed fallback id otherwise.
 */
package com.peltaria.live.ui.widget

internal class AlbumInfoCallback(
    private val listView: SnapshotLiveUploadListView,
    private val encAlbumId: String
) : Function1<String?, Unit> {
    override fun invoke(recordAlbumId: String?) {
        // A null id, a blank id and the literal text "null" all count as missing.
        if (recordAlbumId == null || recordAlbumId.isBlank() || recordAlbumId == "null") {
            listView.liveViewModel?.getAlbumInfo(encAlbumId)
        } else {
            listView.liveViewModel?.getAlbumInfo(recordAlbumId)
        }
    }
}
