/*
 * Wraps a string-producing function and calls it afresh on each invocation.
 */
package com.peltaria.live.ui.fragment

class AlbumListKeyFactory(private val keyFactory: () -> String) : () -> String {
    override fun invoke(): String = keyFactory()
}
