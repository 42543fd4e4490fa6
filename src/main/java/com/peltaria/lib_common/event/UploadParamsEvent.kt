package com.peltaria.lib_common.event

import com.peltaria.lib_common.data.repo.UploadParams

/**
 *  UploadEvent
 */
data class UploadParamsEvent (
    var uploadParams : List<UploadParams> = emptyList()
)
