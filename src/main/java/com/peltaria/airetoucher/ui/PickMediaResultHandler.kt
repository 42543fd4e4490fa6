/*
 * Handles the result of a media-picking activity. On success it collects the picked URIs through
 * the fragment and keeps only as many as still fit the preset. It then turns each URI into local
 * media metadata and passes the list to the fragment's view model.
 */
package com.peltaria.airetoucher.ui

import android.app.Activity.RESULT_OK
import android.net.Uri
import androidx.activity.result.ActivityResult
import com.peltaria.airetoucher.viewmodel.PresetConfigState
import com.peltaria.lib_common.utils.LocalMediaUtils

class PickMediaResultHandler(
    private val result: ActivityResult,
    private val fragment: PresetConfigFragment
) : (PresetConfigState) -> Unit {
    override fun invoke(state: PresetConfigState) {
        if (result.resultCode == RESULT_OK) {
            // A preset holds at most 5 images in total
            val remainingSlots = 5 - state.imageList.size
            val uriList: List<Uri> = result.data?.let { fragment.getClipDataUris(it) } ?: emptyList()
            if (uriList.isNotEmpty()) {
                // Example: with 3 images already held and 4 picked, remainingSlots is 2, so only
                // the first two picked URIs are kept.
                val selectedUris = if (uriList.size > remainingSlots) {
                    uriList.subList(0, remainingSlots)
                } else {
                    uriList
                }
                // URIs whose metadata lookup returns null are dropped, so fewer images than were
                // picked may be added.
                val mediaMetaList = selectedUris.mapNotNull {
                    val meta = LocalMediaUtils.getLocalMediaMetaFromUri(
                        fragment.args.encAlbumId,
                        it
                    )
                    meta
                }
                fragment.viewModel.addImages(mediaMetaList)
            }
        }
    }
}
