/*
 * Immutable Mavericks state holding loading, query-success and create-success flags, all false by
 * default, plus collection settings that start as null.
 */
package com.peltaria.picturelive.ui.viewmodel

import com.airbnb.mvrx.MavericksState
import com.peltaria.picturelive.bean.CollectionSettingResultBean

data class SelectAlbumState(
        val showLoading: Boolean = false,
        val querySuccess: Boolean = false,
        val createdSuccess: Boolean = false,
        val collectionSettingResultBean: CollectionSettingResultBean? = null,
) : MavericksState
