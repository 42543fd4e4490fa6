/*
 * Supplies the Java class name of a Mavericks view model class as a string, computed each time it
 * is invoked.
 */
package com.peltaria.live.ui.fragment

import com.airbnb.mvrx.MavericksViewModel
import kotlin.reflect.KClass

/** 描述：获取Activity作用域ViewModel的类名 */
class ActivityViewModelClassName(private val viewModelClass: KClass<out MavericksViewModel<*>>) :
    Function0<String> {
    /**
     * Returns the JVM binary name, so a nested class has a dollar separator.
     */
    override fun invoke(): String {
        return viewModelClass.java.name
    }
}
