/*
 * Describes one image in a preset: a picked local file or a server image named by an encoded id,
 * plus its selection, upload and preview state. The URLs are computed once when an instance is
 * built, so any change goes through copy.
 */
package com.peltaria.airetoucher.bean

import com.peltaria.lib_common.data.bean.LocalMediaMeta
import com.peltaria.lib_common.data.bean.Selectable
import com.peltaria.lib_common.utils.getImageUrl
import java.util.UUID

data class PresetImage(
    val id: String = UUID.randomUUID().toString(),
    val sample: Boolean = false,
    val encImgId: String? = null,
    val retouchedEncImgId: String? = null,
    val localMedia: LocalMediaMeta? = null,
    val presetParams: PresetParams? = null,
    override val selected: Boolean = false,
    val uploadStatus: UploadStatus = UploadStatus.INIT,
    val uploadProgress: Int = 0,
    val previewStatus: PreviewStatus = PreviewStatus.INIT
) : Selectable<PresetImage> {
    /**
     * A local path takes precedence for both URLs; with no source at all, an empty string is
     * passed to getImageUrl.
     */
    val thumbUrl = localMedia?.path ?: (encImgId ?: "").getImageUrl()

    val imgUrl = localMedia?.path ?: (encImgId ?: "").getImageUrl(5)

    val retouchedImgUrl =
        if (retouchedEncImgId.isNullOrEmpty())
            null
        else
            retouchedEncImgId.getImageUrl(5)

    /**
     * Returns a changed copy and leaves this instance as it was.
     */
    override fun select(selected: Boolean): PresetImage = copy(selected = selected)
}
