package com.peltaria.lib_common.event

/**
 * ptp operation
 */

data class CameraErrorPTPEvent(
    var operation_Name: String? = null,
    var operation_Code: String? = null,
    var parameter_1: String? = null,
    var parameter_2: String? = null,
    var parameter_3: String? = null,
    var error_description: String? = null,
    var ptp_response_description: String? = null
)
