/*
 * Supplies the view model class's fully qualified Java name as its key, so each class always maps
 * to one fixed key.
 */
package com.peltaria.airetoucher.ui

import com.airbnb.mvrx.MavericksViewModel
import kotlin.reflect.KClass

/**
 * 以viewModel类名作为key
 */
class ViewModelNameFactory<T : MavericksViewModel<*>>(
    private val viewModelClass: KClass<T>
) : () -> String {
    override fun invoke(): String = viewModelClass.java.name
}
