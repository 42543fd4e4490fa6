/*
 * Base activity that needs a React context: without one it routes to the main activity with the
 * task cleared and stops setup. Otherwise it makes both system bars transparent with light
 * status-bar icons unless transparentBars is false, then inflates layoutResId and sets it as
 * content. Resources are width-adapted on every access. EventBus registration is opt-in through
 * registerEventBus and is undone in onDestroy.
 */
package com.peltaria.lib_common.ui

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.mvrx.MavericksView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.peltaria.lib_common.utils.reactContext
import org.greenrobot.eventbus.EventBus

/**
 * transparentBars false leaves the status and navigation bars as the theme draws them.
 */
open class BaseActivity(
    @LayoutRes private val layoutResId: Int,
    private val transparentBars: Boolean = true
): AppCompatActivity(), MavericksView {

    lateinit var view: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 没有 React 上下文时回到主页
        if (reactContext == null) {
            ARouter.getInstance().build("/app/main_activity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
            // Returning here skips inflation, so the lateinit view stays unset for the rest of
            // this activity's life.
            return
        }
        if (transparentBars) {
            BarUtils.transparentStatusBar(this)
            BarUtils.transparentNavBar(this)
            BarUtils.setStatusBarLightMode(this, true)
        }

        val rootView: ViewGroup = findViewById(android.R.id.content)
        // Passing the content root as parent with attachToRoot false gives the layout's root its
        // layout params; setContentView does the attaching.
        view = layoutInflater.inflate(layoutResId, rootView, false)
        setContentView(view)
    }

    override fun getResources(): Resources {
        // Every caller of getResources gets metrics scaled so the screen width measures 750 units.
        return AdaptScreenUtils.adaptWidth(super.getResources(), 750)
    }

    /**
     * Left empty, so Mavericks state changes trigger no redraw here.
     */
    override fun invalidate() {
    }

    fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // The check is needed because registration only happens when a subclass calls
        // registerEventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
        ToastUtils.cancel() //用完吐司,关闭吐司
    }
}
