// Stand-in for com.drake.brv.utils of the BRV RecyclerView library (not served here): the function
// form of setting RecyclerView.models that callers use. Kept out of RecyclerUtils.kt because the property's
// JVM setter there has the same name.
@file:JvmName("RecyclerModels")

package com.drake.brv.utils

import androidx.recyclerview.widget.RecyclerView

/** Same as assigning RecyclerView.models. */
fun RecyclerView.setModels(models: List<Any?>?) {
    this.models = models
}
