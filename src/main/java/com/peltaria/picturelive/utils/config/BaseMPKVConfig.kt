/*
 * Gives each MPFastKV-backed config object shared commit, clear and change-listener calls, all
 * routed through the subclass's getConfig, so a subclass only supplies its store.
 */
package com.peltaria.picturelive.utils.config

import android.content.SharedPreferences
import io.fastkv.MPFastKV

abstract class BaseMPKVConfig {
    fun commit(): Boolean {
        return this.getConfig().commit()
    }

    fun clear(): Boolean {
        // Clear is followed by commit, and the commit result is returned.
        return this.getConfig().clear().commit()
    }


    fun registerOnChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        this.getConfig().registerOnSharedPreferenceChangeListener(listener)
    }

    fun unregisterOnChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        this.getConfig().unregisterOnSharedPreferenceChangeListener(listener)
    }

    protected abstract fun getConfig(): MPFastKV
}
