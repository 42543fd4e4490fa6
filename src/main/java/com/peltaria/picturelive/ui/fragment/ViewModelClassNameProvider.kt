package com.peltaria.picturelive.ui.fragment

import kotlin.reflect.KClass

/**
 * Returns the JVM binary name, so nested classes appear with '$' separators.
 */
class ViewModelClassNameProvider(private val viewModelClass: KClass<*>) : (() -> String) {
    override fun invoke(): String {
        return viewModelClass.java.name
    }
}
