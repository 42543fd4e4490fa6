/*
 * Supplies a read-only property delegate that builds a BaseActivity's ViewBinding by reflectively
 * calling the binding class's static bind(View) on the activity's view, then caches it. Later
 * reads reuse the cache unless its root no longer matches that view, and a lifecycle observer
 * clears it after destruction.
 */
package com.peltaria.lib_common.ui.viewbinding

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.peltaria.lib_common.ui.BaseActivity
import java.lang.reflect.Method
import kotlin.LazyThreadSafetyMode
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.launch

/**
 * 获取 ViewBinding 属性的委托类
 */
class ActivityViewBindingDelegate<T : ViewBinding>(
    bindingClass: Class<T>,
    private val activity: BaseActivity
) : ReadOnlyProperty<BaseActivity, T> {

    /**
     * Cached binding; null before the first read and after being cleared.
     */
    private var binding: T? = null

    /** 绑定反射的 `bind()` 方法 */
    private val bindMethod: Method = bindingClass.getMethod("bind", View::class.java)

    init {
        // 添加生命周期监听，使得生命周期销毁时，清除缓存的 binding
        activity.lifecycleScope.launch {
            activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    // Posting defers the clear until the destroy callbacks return, so code in
                    // onDestroy can still read the cached binding.
                    clearBindingHandler.post {
                        binding = null
                    }
                }
            })
        }
    }

    internal val clearBindingHandler by lazy(LazyThreadSafetyMode.NONE) {
        Handler(Looper.getMainLooper())
    }

    override fun getValue(thisRef: BaseActivity, property: KProperty<*>): T {

        // 如果用于创建 View 的 Activity.rootView 已经改变，那么之前缓存的 binding 无效了，需要清空
        if (binding != null && binding?.root != thisRef.view) {
            binding = null
        }
        // 如果之前创建过 binding，直接返回
        binding?.let { return it }

        val lifecycleState = activity.lifecycle.currentState
        // isAtLeast(INITIALIZED) fails only for DESTROYED, so a read after destruction throws
        // instead of binding the view.
        if (!lifecycleState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            throw IllegalStateException("Cannot access view bindings. View lifecycle is ${lifecycleState}!")
        }

        // bind is static, hence the null receiver; the result is cached for later reads.
        @Suppress("UNCHECKED_CAST")
        return (bindMethod.invoke(null, thisRef.view) as T).also { binding = it }
    }

}
