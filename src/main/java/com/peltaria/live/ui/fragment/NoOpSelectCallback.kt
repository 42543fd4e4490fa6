/*
 * Empty select callback given to the rebuild dialog; invoking it does nothing.
 */
package com.peltaria.live.ui.fragment

internal object NoOpSelectCallback : () -> Unit {

    override fun invoke() {

    }
}
