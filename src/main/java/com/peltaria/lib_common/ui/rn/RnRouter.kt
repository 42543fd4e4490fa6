/*
 * Routes to React Native pages. RNRouterModel is flattened into a Bundle by a Gson JSON round
 * trip, and routeToRnPage sends it through ARouter to "/common/rn_page_activity" as intent extras.
 * That activity reads the page and extraBundle extras and calls formatBundleString, which builds
 * the initial-properties JSON and merges the caller's params next to root "true".
 */
package com.peltaria.lib_common.ui.rn

import android.os.Bundle
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.peltaria.lib_common.utils.isInt
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * 目前RN业务的路由统一走这里
 * 规定以JSON方式传递参数，然后根据需要传递给相应的Activity
 * 开发建议：
 * 若打开的是全新的RN页面，使用routeToRnPage()方法
 */
object RnRouter {

    /**
     * 跳转到RN页面的模型
     * @param page          RN页面的path
     * @param component     router to 的RN目标页面组件，默认是 PictureBroadcast 组件
     * @param extraBundle   RN页面传递的参数
     * @param useImmersive  默认为 true，表示使用沉浸式的方式显示该RN页面
     */
    data class RNRouterModel(
        val page: String,
        val component: String = "PictureBroadcast",
        val extraBundle: String? = null,
        val useImmersive: Boolean = true
    ) {
        /**
         * Each field becomes an extra of its JSON type: booleans with putBoolean, strings with
         * putString, numbers as Int or Float. Gson leaves out null fields by default, so a null
         * extraBundle adds no key.
         */
        fun toBundle(): Bundle {
            val json = Gson().toJson(this)
            val jsonObject = JsonParser.parseString(json).asJsonObject
            val bundle = Bundle()
            for (key in jsonObject.keySet()) {
                val value = jsonObject.get(key)
                if (value.isJsonObject){
                    bundle.putString(key, value.toString())
                }else if (value.isJsonPrimitive){
                    if (value.asJsonPrimitive.isBoolean){
                        bundle.putBoolean(key, value.asBoolean)
                    }
                    if (value.asJsonPrimitive.isString){
                        bundle.putString(key, value.asString)
                    }
                    if (value.asJsonPrimitive.isNumber){
                        if (value.asFloat.isInt){
                            bundle.putInt(key, value.asInt)
                        }else {
                            bundle.putFloat(key, value.asFloat)
                        }
                    }
                }
            }
            return bundle
        }

        /**
         * useImmersive is not included in this text.
         */
        override fun toString(): String {
            return "RNRouterModel(page='$page', component='$component', extraBundle=$extraBundle)"
        }
    }

    fun routeToRnPage(params: RNRouterModel){
        Log.d("RnRouter", "route to rn page params = $params")
        ARouter.getInstance().build("/common/rn_page_activity")
            .with(params.toBundle())
            .navigation()
    }

    /**
     * 根据json传递参数，但是RN页面的loadBundle需要的为一个参数为一个bundle需要格式化此参数
     * 格式化规则为：
     * {"page":"$page","appUniqueId":"$modulesKey","params":{"root":"true", $params}}
     * @param modulesKey string    页面的唯一标识
     * @param page      string    需要跳转的页面名
     * @param params    string    需要传递的参数
     */
    fun formatBundleString(modulesKey: String, page: String, params: String): String {
        // With modulesKey "k", page "home" and params "", the result is
        // {"page":"home","appUniqueId":"k","params":{"root":"true"}}.
        val stringBuilder = StringBuilder(
            "{\"page\":\"$page\",\"appUniqueId\":\"${modulesKey}\",\"params\":{\"root\":\"true\""
        )
        return if (params.isEmpty()) {
            stringBuilder.append("}}").toString()
        } else {
            // 去掉 params 外层的花括号
            val jsonParams = params.substring(1, params.length - 1)

            if (jsonParams.isBlank()) stringBuilder.append("}}").toString()
            else stringBuilder.append(",${jsonParams}").append("}}").toString()
        }
    }
}
