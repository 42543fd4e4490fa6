/*
 * Carries a single mutable string id and compares instances by value, as a data class does.
 */
package com.peltaria.live.bean

data class UploadCameraEvent(var id: String = "")
