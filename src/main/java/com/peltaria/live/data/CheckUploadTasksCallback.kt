/*
 * Takes duplicate-check data for a fixed set of camera objects and, unless the operator has
 * terminated, passes it with the retain flag to handlerRepeat on the main thread.
 */
package com.peltaria.live.data

import com.peltaria.lib_network.api.ImageDuplicateData
import com.peltaria.live.bean.CameraObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 检查上传任务的回调，未终止时在主线程处理重复结果。
 * @param impl 相机操作实现
 * @param cameraObjects 待检查的相机对象
 * @param retain 传给重复处理的保留标记
 */
internal class CheckUploadTasksCallback(
    private val impl: BaseCameraOperatorImpl,
    private val cameraObjects: List<CameraObject>,
    private val retain: Boolean
) : (List<ImageDuplicateData>) -> Unit {
    override fun invoke(list: List<ImageDuplicateData>) {
        // The flag is read on the calling thread before dispatch, so a termination that happens
        // after this check still lets handlerRepeat run.
        if (impl.hasTerminated) {
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            impl.handlerRepeat(cameraObjects, list, retain)
        }
    }

}
