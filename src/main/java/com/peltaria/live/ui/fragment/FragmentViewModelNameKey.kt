package com.peltaria.live.ui.fragment

import kotlin.reflect.KClass

/** Uses the view model class name as the key. */
class FragmentViewModelNameKey(
    private val viewModelClassInlined: KClass<*>
) : () -> String {

    /**
     * The same class always yields the same key, so each view model class maps to one instance per
     * fragment scope.
     */
    override fun invoke(): String {
        return viewModelClassInlined.java.name
    }
}
