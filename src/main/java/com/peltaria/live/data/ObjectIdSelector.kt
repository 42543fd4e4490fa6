/*
 * Stateless function object that maps a camera object to its id, used as the transform when
 * joining ids into one string.
 */
package com.peltaria.live.data

import com.peltaria.live.bean.CameraObject

/**
 * 用于 RetrieveHistoryListListener.onImageInfoRetrieved 中拼接 ids，提取对象的 id。
 */
internal object ObjectIdSelector : (CameraObject) -> CharSequence {
    override fun invoke(it: CameraObject): CharSequence = it.id
}
