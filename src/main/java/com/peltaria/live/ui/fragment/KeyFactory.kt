/*
 * Returns a lambda that yields this KClass's Java class name on each call.
 */
package com.peltaria.live.ui.fragment

import kotlin.jvm.java
import kotlin.reflect.KClass

@PublishedApi
internal fun (KClass<*>).keyFactory(): () -> String = {
    this.java.name
}
