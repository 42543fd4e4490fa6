/*
 * Supplies a Mavericks property delegate that lazily gets a view model of type VM, whose state is
 * LiveState, for a fragment that is also a MavericksView. All the work goes to Mavericks' delegate
 * factory, together with the given view model class, the existing-view-model flag, the provider
 * function and a ViewModelClassNameProvider built from nameClass.
 */
package com.peltaria.picturelive.ui.fragment

import androidx.fragment.app.Fragment
import com.airbnb.mvrx.Mavericks
import com.airbnb.mvrx.MavericksDelegateProvider
import com.airbnb.mvrx.MavericksStateFactory
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.MavericksViewModel
import com.peltaria.picturelive.domain.LiveState
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

class LiveFragmentViewModelDelegateProvider<T, VM : MavericksViewModel<LiveState>>(
    private val viewModelClass: KClass<VM>,
    private val existingViewModel: Boolean,
    private val viewModelProvider: (MavericksStateFactory<VM, LiveState>) -> VM,
    private val nameClass: KClass<*>
) : MavericksDelegateProvider<T, VM>() where T : Fragment, T : MavericksView {

    override fun provideDelegate(
        thisRef: T,
        property: KProperty<*>
    ): Lazy<VM> {
        return Mavericks.viewModelDelegateFactory.createLazyViewModel(
            thisRef,
            property,
            viewModelClass,
            ViewModelClassNameProvider(nameClass),
            LiveState::class,
            existingViewModel,
            viewModelProvider
        )
    }
}
