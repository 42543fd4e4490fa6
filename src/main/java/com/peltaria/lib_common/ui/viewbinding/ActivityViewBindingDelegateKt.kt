@file:JvmName("ActivityViewBindingDelegateKt")

package com.peltaria.lib_common.ui.viewbinding

import androidx.viewbinding.ViewBinding
import com.peltaria.lib_common.ui.BaseActivity

/**
 * 获取 ViewBinding 实例
 */
inline fun <reified T : ViewBinding> BaseActivity.viewBinding() =
    ActivityViewBindingDelegate(T::class.java, this)
