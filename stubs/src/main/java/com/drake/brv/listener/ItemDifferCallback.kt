// Stand-in for com.drake.brv.listener.ItemDifferCallback of the BRV RecyclerView library (not served
// here): how BindingAdapter.setDifferModels compares old and new models. Written from the callers.
package com.drake.brv.listener

interface ItemDifferCallback {
    fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

    fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

    /** A non-null payload goes to onPayload; null means a full rebind of the changed item. */
    fun getChangePayload(oldItem: Any, newItem: Any): Any? = null

    /** Compares by equals and sends no payloads. */
    companion object DEFAULT : ItemDifferCallback
}
