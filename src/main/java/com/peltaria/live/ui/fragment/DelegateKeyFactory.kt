/*
 * Wraps a key factory in a new lambda that calls it on each invocation.
 */
package com.peltaria.live.ui.fragment

internal fun delegateKeyFactory(keyFactory: () -> String): () -> String = {
	keyFactory()
}
