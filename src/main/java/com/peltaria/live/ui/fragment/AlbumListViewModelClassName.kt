/*
 * Returns the fully qualified Java class name of the wrapped Kotlin class.
 */
package com.peltaria.live.ui.fragment

import kotlin.reflect.KClass

class AlbumListViewModelClassName(private val viewModelClass: KClass<*>) : () -> String {
    override fun invoke(): String = viewModelClass.java.name
}
