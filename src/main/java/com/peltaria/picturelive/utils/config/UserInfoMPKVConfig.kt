/*
 * Holds the auth token as a plain string and the user profile as JSON in the user_info_config
 * MPFastKV file. Both getters return null until the matching put has run, and clear from the base
 * class removes both.
 */
package com.peltaria.picturelive.utils.config

import com.blankj.utilcode.util.PathUtils
import com.peltaria.lib_network.model.UserInfo
import io.fastkv.MPFastKV
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object UserInfoMPKVConfig : BaseMPKVConfig() {
    private val config: MPFastKV =
        MPFastKV.Builder(PathUtils.getInternalAppFilesPath(), "user_info_config").build()

    override fun getConfig() = config

    private const val KEY_AUTH_TOKEN = "KEY_AUTH_TOKEN"
    private const val KEY_USER_INFO = "KEY_USER_INFO"

    fun putAuthToken(token: String): UserInfoMPKVConfig {
        getConfig().putString(
            KEY_AUTH_TOKEN, token
        )
        return this
    }

    fun getAuthToken(): String? {
        return getConfig().getString(KEY_AUTH_TOKEN, null)
    }


    fun putUserInfo(
        userInfo: UserInfo
    ): UserInfoMPKVConfig {
        // The reified encodeToString extension finds UserInfo's serializer from the argument's
        // type.
        val userInfoStr = Json.encodeToString(userInfo)
        getConfig().putString(
            KEY_USER_INFO, userInfoStr
        )
        return this
    }

    fun getUserInfo(): UserInfo? {
        return getConfig().getString(KEY_USER_INFO, null)
            ?.let {
                // A stored JSON null decodes to null instead of failing, while other malformed
                // text throws.
                Json.decodeFromString(UserInfo.serializer().nullable, it)
            }
    }
}
