/*
 * Maps each camera object to its id as a CharSequence, the form joinToString expects from its
 * transform.
 */
package com.peltaria.live.data.snapshot

import com.peltaria.live.bean.CameraObject
import kotlin.jvm.internal.Lambda

internal object CameraObjectIdSelector : Lambda<CharSequence>(1), Function1<CameraObject, CharSequence> {
    override fun invoke(it: CameraObject): CharSequence = it.id
}
