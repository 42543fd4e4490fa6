package com.peltaria.lib_common.ui

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.peltaria.lib_common.constants.PATH_ACTIVITY_WEB
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * ARouter finds the route tables at its start as on a device (listing the app's classes) and a route
 * of the common group starts its activity with the caller's extras.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebRouteTest {

    @Test
    fun webRouteStartsWebActivityWithItsUrl() {
        val app = RuntimeEnvironment.getApplication()
        ARouter.init(app)
        ARouter.getInstance().build(PATH_ACTIVITY_WEB).withString("webUrl", "http://127.0.0.1:8080/help").navigation(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        assertEquals("http://127.0.0.1:8080/help", intent.getStringExtra("webUrl"))
    }
}
