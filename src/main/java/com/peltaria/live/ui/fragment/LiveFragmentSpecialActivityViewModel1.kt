/*
 * Zero-argument lambda that returns the fully qualified JVM class name of the given view model
 * class.
 */
package com.peltaria.live.ui.fragment

import kotlin.jvm.internal.Lambda
import kotlin.reflect.KClass

private class LiveFragmentSpecialActivityViewModel1(private val viewModelClass: KClass<*>) :
    Lambda<String>(
        0
    ), Function0<String> {
    override fun invoke(): String {
        return viewModelClass.java.name
    }
}
