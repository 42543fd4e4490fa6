/*
 * Key source that returns the view model class's fully qualified JVM name.
 */
package com.peltaria.live.ui.fragment

import kotlin.reflect.KClass

class ViewModelClassName(private val viewModelClass: KClass<*>) : () -> String {
    override fun invoke(): String = viewModelClass.java.name
}
