/*
 * Stores three overridable base URLs (the www, saas and anonymous ones described below) in the
 * net_api_config MPFastKV file. Each getter falls back to a built-in default host when no override
 * has been written.
 */
package com.peltaria.picturelive.utils.config

import com.blankj.utilcode.util.PathUtils
import io.fastkv.MPFastKV

/**
 * 需要可配置的base url
 * www 是官网域名
 * saas 是用户应用运作区域
 * anonymous 是匿名service base url
 */
object NetApiMPKVConfig : BaseMPKVConfig() {


    private val config: MPFastKV =
        MPFastKV.Builder(PathUtils.getInternalAppFilesPath(), "net_api_config").build()

    override fun getConfig() = config

    private const val KEY_WWW_BASE_URL = "KEY_WWW_BASE_URL"
    private const val KEY_SAAS_BASE_URL = "KEY_SAAS_BASE_URL"
    private const val KEY_ANONYMOUS_BASE_URL = "KEY_ANONYMOUS_BASE_URL"

    /**
     * Each put returns this, so overrides can be chained and then finished with commit from the
     * base class.
     */
    fun putWWWBaseUrl(url: String): NetApiMPKVConfig {
        getConfig().putString(
            KEY_WWW_BASE_URL, url
        )
        return this
    }

    fun putSAASBaseUrl(url: String): NetApiMPKVConfig {
        getConfig().putString(
            KEY_SAAS_BASE_URL, url
        )
        return this
    }


    fun putAnonymousBaseUrl(url: String): NetApiMPKVConfig {
        getConfig().putString(
            KEY_ANONYMOUS_BASE_URL, url
        )
        return this
    }

    /**
     * A missing key yields the default host passed here, so the result is non-null in that case.
     */
    fun getWWWBaseUrl(): String {
        return getConfig().getString(KEY_WWW_BASE_URL, "https://www.photoservice.example")!!
    }

    fun getSAASBaseUrl(): String {
        return getConfig().getString(KEY_SAAS_BASE_URL, "https://yun.photoservice.example")!!
    }

    fun getAnonymousBaseUrl(): String {
        return getConfig().getString(KEY_ANONYMOUS_BASE_URL, "https://zhibo.photoservice.example")!!
    }
}
