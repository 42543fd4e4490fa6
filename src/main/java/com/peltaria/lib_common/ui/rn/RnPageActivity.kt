/*
 * A React Native host activity that runs the "PictureBroadcast" component. Its launch options come
 * from the intent extras "page" and "extraBundle", which RnRouter.formatBundleString turns into
 * one JSON string. It also makes the status bar transparent unless the "useImmersive" extra is
 * false. Down, up, move and scroll touch events are still dispatched but are reported as not
 * consumed.
 */
package com.peltaria.lib_common.ui.rn

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import com.blankj.utilcode.util.BarUtils
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.google.gson.JsonParser
import java.util.UUID

/**
 * 加载RN页面的主Activity，目前暂定为全局RN page的入口
 */
class RnPageActivity : ReactActivity() {
    /**
     * A new UUID is stored here each time getLaunchOptions runs; it is used as both appKey and
     * appUniqueId.
     */
    var modulesKey = ""
    companion object {
        private const val TAG = "RnPageActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved state is not passed to the superclass, so nothing is restored from it after
        // recreation.
        super.onCreate(null)
        if (intent.getBooleanExtra("useImmersive", true)){
            BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
            // true requests a light status bar, that is, dark status bar icons.
            BarUtils.setStatusBarLightMode(this, true)
        }
    }
    override fun createReactActivityDelegate(): ReactActivityDelegate {
        return object : ReactActivityDelegate(this@RnPageActivity, mainComponentName) {
            override fun getLaunchOptions(): Bundle? {
                modulesKey = UUID.randomUUID().toString()
                // Launch options exist only when the intent has no data URI and carries a "page"
                // extra; otherwise the component starts with none.
                return if (intent?.data == null){
                    val page = intent?.getStringExtra("page")
                    if (page != null){
                        val extraBundle = intent?.getStringExtra("extraBundle")
                        // Gson parses and reserializes extraBundle, so '{ "id" : 3 }' becomes
                        // '{"id":3}'; text that is not valid JSON throws here. A blank or missing
                        // value becomes "", which adds no params.
                        val bundle = RnRouter.formatBundleString(modulesKey, page, if (!extraBundle.isNullOrBlank()) JsonParser.parseString(extraBundle).toString() else "")
                        Log.d("RNMainActivity", "bundle string = $bundle")
                        return Bundle().apply {
                            putString("initialProperties", bundle)
                            putString("appKey", modulesKey)
                        }
                    } else null
                }else null
            }
        }
    }

    override fun getMainComponentName(): String = "PictureBroadcast"

    /**
     * 按下、抬起、移动和滚动事件分发后返回false，其余事件交由父类分发
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when(ev?.action){
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_SCROLL -> {
                super.dispatchTouchEvent(ev)
                // The result of super is ignored. Pointer, cancel and other actions are dispatched
                // in the branch below.
                return false
            }
            else -> {
                return super.dispatchTouchEvent(ev)
            }
        }
    }
}
