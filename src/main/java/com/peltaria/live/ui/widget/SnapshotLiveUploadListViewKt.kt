/*
 * Private constants: a 12000 ms duration, a progress cap of 95 and a 250 ms interval.
 */
package com.peltaria.live.ui.widget

private const val FAKE_UPLOAD_MASK_DURATION_MS = 12000L
private const val FAKE_UPLOAD_MASK_MAX_PROGRESS = 95
private const val UPLOAD_MASK_REFRESH_INTERVAL_MS = 250L
