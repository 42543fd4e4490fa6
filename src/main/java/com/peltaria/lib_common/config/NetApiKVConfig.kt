/*
 * Keeps the base URLs and environment name used by network requests in their own FastKV file. Each
 * setter returns the object so several values can be written in one chain. The getters never
 * return null: keys that were never saved fall back to a built-in default, either a fixed URL or
 * an empty string.
 */
package com.peltaria.lib_common.config

import com.blankj.utilcode.util.PathUtils
import io.fastkv.FastKV

object NetApiKVConfig : BaseKVConfig() {
    private val config = FastKV.Builder(
        PathUtils.getInternalAppFilesPath(),
        "net_api_config"
    ).build()

    override fun getConfig(): FastKV {
        return config
    }

    private const val KEY_WWW_BASE_URL = "KEY_WWW_BASE_URL"
    private const val KEY_SAAS_BASE_URL = "KEY_SAAS_BASE_URL"
    private const val KEY_ENV_CONFIG = "KEY_ENV_CONFIG"
    private const val KEY_ANONYMOUS_BASE_URL = "KEY_ANONYMOUS_BASE_URL"

    /**
     * 保存网络请求 wwwUrl
     */
    fun putWWWBaseUrl(url: String): NetApiKVConfig {
        getConfig().putString(KEY_WWW_BASE_URL, url)
        return this
    }

    /**
     * 保存网络请求 saasUrl
     */
    fun putSAASBaseUrl(url: String): NetApiKVConfig {
        getConfig().putString(KEY_SAAS_BASE_URL, url)
        return this
    }

    /**
     * 保存网络请求环境
     */
    fun putEnvConfig(env: String): NetApiKVConfig {
        getConfig().putString(KEY_ENV_CONFIG, env)
        return this
    }

    /**
     * 保存匿名登录网络请求 URL
     */
    fun putAnonymousBaseUrl(url: String): NetApiKVConfig {
        getConfig().putString(KEY_ANONYMOUS_BASE_URL, url)
        return this
    }

    /**
     * 获取网络请求 wwwUrl
     */
    fun getWWWBaseUrl(): String {
        // Until putWWWBaseUrl stores a value, this default URL is returned. The !! cannot fail
        // because a non-null default is passed.
        return getConfig().getString(KEY_WWW_BASE_URL, "https://www.service.example")!!
    }

    /**
     * 获取网络请求 saasUrl
     */
    fun getSAASBaseUrl(): String {
        // Returns an empty string until putSAASBaseUrl has stored a value.
        return getConfig().getString(KEY_SAAS_BASE_URL, "")!!
    }

    /**
     * 获取匿名登录网络请求 URL
     */
    fun getAnonymousBaseUrl(): String {
        // Falls back to this fixed URL until putAnonymousBaseUrl has stored a value.
        return getConfig().getString(KEY_ANONYMOUS_BASE_URL, "https://anon.service.example")!!
    }

    /**
     * 获取网络请求环境
     */
    fun getEnvConfig(): String {
        // Returns an empty string until putEnvConfig has been called.
        return getConfig().getString(KEY_ENV_CONFIG, "")!!
    }
}
