package com.peltaria.live.ui.widget

import com.peltaria.live.databinding.ItemLiveSnapshotObjectBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Callers must set tvObjectAlbum.tag to encImgId beforehand, or the label is never written.
 */
suspend fun SnapshotLiveUploadListView.updateAlbumLabel(
    binding: ItemLiveSnapshotObjectBinding,
    encImgId: String
) {
    val albumName = withContext(Dispatchers.IO) {
        loadAlbumName(encImgId)
    }
    // The view may have been recycled for another item while loading
    if (binding.tvObjectAlbum.tag == encImgId) {
        binding.tvObjectAlbum.text = "相册：$albumName"
    }
}
