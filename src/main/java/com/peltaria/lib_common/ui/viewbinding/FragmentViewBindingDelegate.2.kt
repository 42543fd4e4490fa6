package com.peltaria.lib_common.ui.viewbinding

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Reified T lets callers name the binding type only once.
 */
inline fun <reified T : ViewBinding> Fragment.viewBinding() = FragmentViewBindingDelegate(T::class.java,this as Fragment)
