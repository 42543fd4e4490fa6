package com.peltaria.lib_common.config

import io.fastkv.FastKV

abstract class BaseKVConfig {

    /**
     * 同步提交
     *
     * @return Boolean 成功或失败
     */
    fun commit(): Boolean {
        return getConfig().commit()
    }

    /**
     * 清除所有value
     *
     * @return Boolean 成功或失败
     */
    fun clear(): Boolean {
        // Clearing is followed by a synchronous commit, so the result reports whether the write
        // succeeded.
        return getConfig().clear().commit()
    }

    protected abstract fun getConfig(): FastKV

}
