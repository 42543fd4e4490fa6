/*
 * Exposes a read-only selected flag, and select returns a T that carries the requested state.
 */
package com.peltaria.lib_common.data.bean

interface Selectable<T> {
    val selected: Boolean
    fun select(selected: Boolean): T
}
