/*
 * Supplies a read-only property delegate that builds a fragment's ViewBinding by reflectively
 * calling the binding class's static bind(View) on requireView(), caching the result. A fragment's
 * view can be recreated while the fragment lives on, so the delegate watches
 * viewLifecycleOwnerLiveData and clears the cache when each view lifecycle is destroyed. getValue
 * also drops a cache whose root differs from the current view.
 */
package com.peltaria.lib_common.ui.viewbinding

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import java.lang.reflect.Method
import kotlin.LazyThreadSafetyMode
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.launch

/**
 * 获取 ViewBinding 属性的委托类
 */
class FragmentViewBindingDelegate<T : ViewBinding>(
    bindingClass: Class<T>,
    private val fragment: Fragment
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null

    /** 绑定反射的 `bind()` 方法 */
    private val bindMethod: Method = bindingClass.getMethod("bind", View::class.java)

    init {
        // 添加生命周期监听，使得生命周期销毁时，清除缓存的 binding
        fragment.lifecycleScope.launch {
            // The fragment is the observing owner, so each new view lifecycle gets its own destroy
            // observer.
            fragment.viewLifecycleOwnerLiveData.observe(fragment) {
                it.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        // Deferred to the main looper so code running during the view's destroy
                        // can still read the binding.
                        clearBindingHandler.post {
                            binding = null
                        }
                    }
                })
            }
        }
    }

    internal val clearBindingHandler by lazy(LazyThreadSafetyMode.NONE) {
        Handler(Looper.getMainLooper())
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {

        // 如果用于创建 View 的 Fragment.rootView 已经改变，那么之前缓存的 binding 无效了，需要清空
        if (binding != null && binding?.root != thisRef.view) {
            binding = null
        }
        // 如果之前创建过 binding，直接返回
        binding?.let { return it }

        // viewLifecycleOwner itself throws while no view exists; DESTROYED is the only state that
        // fails the check below.
        val lifecycleState = fragment.viewLifecycleOwner.lifecycle.currentState
        if (!lifecycleState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            throw IllegalStateException("Cannot access view bindings. View lifecycle is ${lifecycleState}!")
        }

        @Suppress("UNCHECKED_CAST")
        return (bindMethod.invoke(null, thisRef.requireView()) as T).also { binding = it }
    }

}

/**
 * Reified T supplies the binding class, so a property is declared as by viewBinding<T>().
 */
inline fun <reified T : ViewBinding> Fragment.viewBinding() = FragmentViewBindingDelegate(T::class.java,this as Fragment)
