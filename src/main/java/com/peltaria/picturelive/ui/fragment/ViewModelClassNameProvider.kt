package com.peltaria.picturelive.ui.fragment

import kotlin.reflect.KClass

/**
 * Supplies the view model key: nameClass's JVM name, the same key the factory uses.
 * Returns the JVM binary name, so nested classes appear with '$' separators.
 */
class ViewModelClassNameProvider(private val nameClass: KClass<*>) : () -> String {

    override fun invoke(): String {
        return nameClass.java.name
    }
}
