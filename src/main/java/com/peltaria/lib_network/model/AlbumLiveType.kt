/*
 * Three fixed values: LIVE, TRAVEL and TRAVEL_SNAPSHOT.
 */
package com.peltaria.lib_network.model

enum class AlbumLiveType {
    LIVE, TRAVEL, TRAVEL_SNAPSHOT
}
