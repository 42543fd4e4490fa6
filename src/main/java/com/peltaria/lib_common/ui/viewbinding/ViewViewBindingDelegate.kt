/*
 * The reified T supplies the binding class, so a ViewGroup can declare a property with by
 * viewBinding<SomeBinding>().
 */
package com.peltaria.lib_common.ui.viewbinding

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

inline fun <reified T : ViewBinding> ViewGroup.viewBinding() = ViewBindingDelegate(T::class.java, this)
