/*
 * Groups a list of PhonePhotoItem entries under a single date string.
 */
package com.peltaria.live.bean

data class PhoneGalleryItem(
    val list: List<PhonePhotoItem>,
    val date: String
)
