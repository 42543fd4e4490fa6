/*
 * Gives a Fragment that is also a MavericksView a property delegate for a view model whose state
 * is PresetConfigState. The delegate hands the fragment, the property, the view model class, the
 * key supplier and the provider lambda to Mavericks' delegate factory, which returns the lazy view
 * model. The provider, such as ActivityViewModelFactory, does the actual creation when the view
 * model is first needed.
 */
package com.peltaria.airetoucher.ui

import androidx.fragment.app.Fragment
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.Mavericks
import com.airbnb.mvrx.MavericksDelegateProvider
import com.airbnb.mvrx.MavericksStateFactory
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.MavericksViewModel
import com.peltaria.airetoucher.viewmodel.PresetConfigState
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * 默认的viewModel委托代理
 */
@OptIn(InternalMavericksApi::class)
class ActivityViewModelDelegate<F, T : MavericksViewModel<PresetConfigState>>(
    private val viewModelClass: KClass<T>,
    private val existingViewModel: Boolean,
    private val viewModelProvider: (MavericksStateFactory<T, PresetConfigState>) -> T,
    private val keyFactory: () -> String
) : MavericksDelegateProvider<F, T>() where F : Fragment, F : MavericksView {
    override fun provideDelegate(
        thisRef: F,
        property: KProperty<*>
    ): Lazy<T> {
        // keyFactory is wrapped in a lambda so the key is computed when the factory asks for it,
        // not when the delegate is built; existingViewModel is passed through unchanged.
        return Mavericks.viewModelDelegateFactory.createLazyViewModel(
            thisRef,
            property,
            viewModelClass,
            { keyFactory() },
            PresetConfigState::class,
            existingViewModel,
            viewModelProvider
        )
    }
}
