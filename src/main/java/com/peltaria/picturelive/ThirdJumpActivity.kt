/*
 * Sends a launch on to the main screen, finishing at once if a MainActivity is already running,
 * otherwise opening it through ARouter.
 */
package com.peltaria.picturelive

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils

class ThirdJumpActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // find yields the first MainActivity in the list or null, so an empty list also leads to
        // navigation.
        val mainActivity = ActivityUtils.getActivityList().find {
            it is MainActivity
        }
        if (mainActivity != null) {
            finish()
        } else {
            ARouter.getInstance().build("/app/main_activity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }
}
