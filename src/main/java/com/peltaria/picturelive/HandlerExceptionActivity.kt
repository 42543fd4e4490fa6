/*
 * Shows a dialog that cannot be dismissed after an app-wide crash, and its only action relaunches
 * the app. start() opens this screen from the application context, so the caller needs no
 * activity.
 */
package com.peltaria.picturelive

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.ui.BaseActivity
import com.peltaria.lib_common.ui.base.BaseAlertDialog

class HandlerExceptionActivity : BaseActivity(R.layout.activity_handler_exception) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("error")
        // Outside touches are disabled and back presses are swallowed below, so the reset button
        // is the only way to leave.
        BaseAlertDialog.newInstance()
            .setTitle(R.string.tips)
            .setCanceledOnTouchOutside(false)
            .setMessage(getString(R.string.common_app_exception))
            .setPositive(R.string.common_app_reset) {
                // Passing true also kills the current process after the relaunch.
                AppUtils.relaunchApp(true)
            }.show(supportFragmentManager, "app_reset_dialog")
    }

    override fun onBackPressed() {
    }

    companion object {
        /**
         * The error text is stored as the "error" extra and defaults to an empty string.
         */
        fun start(error: String = "") {
            val intent = Intent()
            intent.putExtra("error", error)
            intent.setClass(Utils.getApp() as Context, HandlerExceptionActivity::class.java)
            ActivityUtils.startActivity(intent)
        }
    }
}
