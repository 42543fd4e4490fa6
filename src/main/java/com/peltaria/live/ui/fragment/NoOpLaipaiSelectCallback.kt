/*
 * Empty select callback for the Laipai rebuild dialog; invoking it does nothing.
 */
package com.peltaria.live.ui.fragment

internal object NoOpLaipaiSelectCallback : () -> Unit {

    override fun invoke() {

    }
}
