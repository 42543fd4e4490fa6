package com.peltaria.live.ui.widget

/** Interval between upload mask refreshes. */
private const val UPLOAD_MASK_REFRESH_INTERVAL_MS = 250L

/** Highest progress the fake upload mask reaches. */
private const val FAKE_UPLOAD_MASK_MAX_PROGRESS = 95

/** Time the fake upload mask takes to reach its highest progress. */
private const val FAKE_UPLOAD_MASK_DURATION_MS = 12_000L
