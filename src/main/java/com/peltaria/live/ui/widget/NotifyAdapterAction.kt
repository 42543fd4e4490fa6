/*
 * Callback that rebinds every row of the holder's adapter when it is invoked.
 */
package com.peltaria.live.ui.widget

import com.drake.brv.BindingAdapter

internal class NotifyAdapterAction(
    private val holder : BindingAdapter.BindingViewHolder
) : ()->Unit {

    override fun invoke() {
        holder.adapter.notifyDataSetChanged()
    }
}
