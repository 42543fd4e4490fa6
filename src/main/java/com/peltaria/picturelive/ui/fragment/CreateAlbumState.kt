/*
 * Immutable Mavericks state for the album-creation screen, tracking loading, subscription and
 * remaining counts, and the creation result or error.
 */
package com.peltaria.picturelive.ui.fragment

import com.airbnb.mvrx.MavericksState

/**
 * Defaults give the starting screen: nothing loading or created, zero counts, empty strings.
 */
data class CreateAlbumState(
    val showLoading: Boolean = false,
    val isSubscribed: Boolean = false,
    val remainingTrailCounts: Int = 0,
    val remainingPaidCounts: Int = 0,
    val createdSuccess: Boolean = false,
    val albumName: String = "",
    val albumId: String = "",
    val errMsg: String = ""
):MavericksState
