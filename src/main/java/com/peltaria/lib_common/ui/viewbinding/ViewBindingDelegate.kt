/*
 * Creates a ViewBinding for the ViewGroup that owns the property the first time the property is
 * read. It finds the binding class's static inflate(LayoutInflater, ViewGroup) method by
 * reflection, and later reads return the cached instance.
 */
package com.peltaria.lib_common.ui.viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 通过反射调用 inflate(LayoutInflater, ViewGroup) 创建并缓存 ViewBinding
 */
class ViewBindingDelegate<T : ViewBinding>(
    private val bindingClass: Class<T>,
    val viewGroup: ViewGroup
) : ReadOnlyProperty<ViewGroup, T> {

    private var binding: T? = null

    override fun getValue(thisRef: ViewGroup, property: KProperty<*>): T {
        binding?.let {
            return it
        }

        val methodInflate =
            bindingClass.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java
            )
        // The receiver passed to invoke is null because inflate is static.
        val viewBinding =
            methodInflate.invoke(null, LayoutInflater.from(thisRef.context), thisRef) as T

        binding = viewBinding

        return binding!!
    }
}
