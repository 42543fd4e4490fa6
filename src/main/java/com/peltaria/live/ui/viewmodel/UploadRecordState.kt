/*
 * Holds Mavericks state for failed upload records and a loading flag.
 */
package com.peltaria.live.ui.viewmodel

import com.airbnb.mvrx.MavericksState
import com.peltaria.lib_common.database.UploadFailedRecord

/**
 * A null records value is distinct from an empty list.
 */
data class UploadRecordState(
    val showLoading: Boolean = false,
    val records: List<UploadFailedRecord>? = null,
) : MavericksState
