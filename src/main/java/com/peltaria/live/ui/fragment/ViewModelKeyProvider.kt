/*
 * Wraps another key lambda and returns whatever it produces on each call.
 */
package com.peltaria.live.ui.fragment

class ViewModelKeyProvider(private val keyFactory: () -> String) : () -> String {
    override fun invoke(): String = keyFactory()
}
