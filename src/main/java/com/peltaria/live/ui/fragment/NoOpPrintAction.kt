/*
 * Print callback whose invoke has no effect at all.
 */
package com.peltaria.live.ui.fragment

internal object NoOpPrintAction : () -> Unit {

    override fun invoke() {

    }
}
