package com.peltaria.lib_common.ui.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.airbnb.mvrx.MavericksView
import com.peltaria.lib_common.utils.dp2Px

/**
 * Base of the app's dialogs. The content layout comes from the constructor (0: the subclass inflates
 * its own view). When the dialog starts, its window spans the screen width less
 * [dialogStartEndMargin] on each side, takes [dialogHeight], sits at [dialogGravity] and dims by
 * [getDimAmount]; back and outside touches cancel it only where the subclass allows.
 */
abstract class BaseDialogFragment(@LayoutRes layoutId: Int = 0) : DialogFragment(layoutId), MavericksView {

    override fun invalidate() {}

    open fun dialogStartEndMargin(): Int = dp2Px(40f)

    open fun dialogGravity(): Int = Gravity.CENTER

    open fun dialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    open fun isCancellableOnTouchOutside(): Boolean = false

    open fun isCancellable(): Boolean = false

    /** null keeps the theme's dim. */
    open fun getDimAmount(): Float? = null

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        isCancelable = isCancellable()
        dialog.setCanceledOnTouchOutside(isCancellableOnTouchOutside())
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(resources.displayMetrics.widthPixels - 2 * dialogStartEndMargin(), dialogHeight())
            setGravity(dialogGravity())
            getDimAmount()?.let { setDimAmount(it) }
        }
    }
}
