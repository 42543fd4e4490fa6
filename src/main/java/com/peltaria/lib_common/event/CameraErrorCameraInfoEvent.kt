/*
 * Mutable holder for a camera's reported device details, such as its supported operations, events
 * and properties, vendor extension data, manufacturer, model and serial number; every field
 * defaults to null.
 */
package com.peltaria.lib_common.event

data class CameraErrorCameraInfoEvent(
    var standard_version: String? = null,
    var vendor_extension_id: String? = null,
    var vendor_extension_version: String? = null,
    var vendor_extension_desc: String? = null,
    var functional_mode: String? = null,
    var operations_supported: String? = null,
    var events_supported: String? = null,
    var device_properties_supported: String? = null,
    var manufacturer: String? = null,
    var model: String? = null,
    var device_version: String? = null,
    var serial_number: String? = null,
)
