package com.peltaria.lib_common.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.airbnb.mvrx.MavericksView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets: inflates [layoutId] and keeps the content at least
 * [getContentMinHeight] pixels tall.
 */
abstract class BaseBottomSheetDialogFragment(@LayoutRes private val layoutId: Int) : BottomSheetDialogFragment(), MavericksView {

    // The sheets that share an activity's view model (by activityViewModel) read its state on demand.
    override fun invalidate() {}

    open fun getContentMinHeight(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false).apply { minimumHeight = getContentMinHeight() }
}
