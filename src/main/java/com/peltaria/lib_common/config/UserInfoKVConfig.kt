/*
 * Holds the auth token, the user profile and device identifiers in a dedicated FastKV file. The
 * profile goes through the UserInfo serializer as JSON on write and back on read. The token and
 * profile read as null when absent, while IMEI and OAID read as empty strings. Setters return the
 * object so calls chain, e.g. putAuthToken(t).putUserInfo(u).
 */
package com.peltaria.lib_common.config

import com.blankj.utilcode.util.PathUtils
import com.peltaria.lib_network.model.UserInfo
import io.fastkv.FastKV
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

object UserInfoKVConfig : BaseKVConfig() {
    private val config = FastKV.Builder(
        PathUtils.getInternalAppFilesPath(),
        "user_info_config"
    ).build()

    override fun getConfig(): FastKV {
        return config
    }

    private const val KEY_AUTH_TOKEN = "KEY_AUTH_TOKEN"
    private const val KEY_USER_INFO = "KEY_USER_INFO"
    private const val KEY_DEVICE_IMEI = "KEY_DEVICE_IMEI"
    private const val KEY_DEVICE_OAID = "KEY_DEVICE_OAID"

    /**
     * 保存请求授权 token
     */
    fun putAuthToken(token: String): UserInfoKVConfig {
        getConfig().putString(KEY_AUTH_TOKEN, token)
        return this
    }

    /**
     * 获取请求授权 token
     */
    val authToken: String? get() {
        return getConfig().getString(KEY_AUTH_TOKEN, null)
    }

    /**
     * 保存用户信息
     */
    fun putUserInfo(userInfo: UserInfo): UserInfoKVConfig {
        // Each call replaces the whole stored profile; fields are not merged with an earlier one.
        val json= Json.encodeToString(UserInfo.serializer(), userInfo)
        getConfig().putString(KEY_USER_INFO, json)
        return this
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(): UserInfo? {
        val json = getConfig().getString(KEY_USER_INFO, null)
        return if (json != null) {
            // If the stored JSON no longer matches UserInfo, decodeFromString throws instead of
            // returning null.
            Json.decodeFromString(UserInfo.serializer().nullable, json)
        } else {
            null
        }
    }

    /**
     * 保存设备 IMEI
     */
    fun putIMEI(imei: String): UserInfoKVConfig {
        getConfig().putString(KEY_DEVICE_IMEI, imei)
        return this
    }

    /**
     * 获取设备 IMEI
     */
    fun getIMEI(): String {
        // The !! is safe from the non-null default, so an unsaved IMEI reads as an empty string.
        return getConfig().getString(KEY_DEVICE_IMEI, "")!!
    }

    /**
     * 保存设备 OAID
     */
    fun putOAID(oaid: String): UserInfoKVConfig {
        getConfig().putString(KEY_DEVICE_OAID, oaid)
        return this
    }

    /**
     * 获取设备 OAID
     */
    fun getOAID(): String {
        // As with IMEI, an OAID that was never saved comes back as an empty string.
        return getConfig().getString(KEY_DEVICE_OAID, "")!!
    }

}
