/*
 * Empty delete callback; invoking it has no effect at all.
 */
package com.peltaria.live.ui.fragment

internal object NoOpDeleteAction : () -> Unit {

    override fun invoke() {

    }
}
