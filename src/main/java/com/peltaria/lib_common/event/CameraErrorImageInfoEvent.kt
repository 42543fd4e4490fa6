package com.peltaria.lib_common.event

/**
 * Camera image info
 */

data class CameraErrorImageInfoEvent(
    var storage_id: String? = null,
    var object_format: String? = null,
    var object_compressed_size: String? = null,
    var thumb_format: String? = null,
    var thumb_compressed_size: String? = null,
    var image_pix_width: String? = null,
    var image_pix_height: String? = null,
    var association_type: String? = null,
    var file_name: String? = null,
    var capture_date: String? = null,
    var modification_date: String? = null,
    var image_id: String? = null
)
