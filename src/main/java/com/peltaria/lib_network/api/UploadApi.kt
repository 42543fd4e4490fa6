package com.peltaria.lib_network.api

const val ALBUM_ADD_SOURCE_APP = "APP"
const val ALBUM_ADD_SOURCE_DJI = "DJI"

/**
 * Holds exactly these two sources; contains() matches strings case-sensitively.
 */
val ALBUM_ADD_SOURCE_VALUES = setOf(ALBUM_ADD_SOURCE_APP, ALBUM_ADD_SOURCE_DJI)
