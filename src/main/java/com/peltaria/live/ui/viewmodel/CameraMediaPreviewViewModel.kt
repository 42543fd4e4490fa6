/*
 * This view model keeps a Mavericks state whose preview list is either rebuilt from incoming
 * camera objects or re-derived from its own selection and path data, and it also tracks which item
 * ids are hidden. updateOriginPath records one original path per id and then refreshes the current
 * list, so items with an empty uri pick that path up. A visibility change first goes through a
 * network request on IO, and only after it succeeds do the callback and the hiddenIds update run.
 * Methods read through withState and write through setState reducers, which Mavericks runs in
 * order on its state queue.
 */
package com.peltaria.live.ui.viewmodel

import com.airbnb.mvrx.MavericksViewModel
import com.peltaria.lib_network.api.ImageApi
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.Status
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.drake.net.utils.scope
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class CameraMediaPreviewViewModel(
    initialState: CameraMediaPreviewState
) : MavericksViewModel<CameraMediaPreviewState>(initialState) {

    fun updatePreviewListFromExternal(list: List<CameraObject>) {
        updatePreviewListInternal(list)
    }

    /**
     * A non-null list maps every item fresh, while null patches the existing previewList in place;
     * updateOriginPath relies on the null form.
     */
    private fun updatePreviewListInternal(cameraObjectList: List<CameraObject>? = null) {
        setState {
            val updatedList = if (cameraObjectList != null) {
                cameraObjectList.map { cameraObjectItem ->
                    val originPath =
                        if (cameraObjectItem.originalFilePath != null) {
                            cameraObjectItem.originalFilePath
                        } else {
                            // This falls back to a path already recorded by updateOriginPath, so a
                            // path learned before the list arrived is not lost.
                            idToPathMap[cameraObjectItem.id]
                        }
                    // canUpdateVisibility is true only for a non-empty encImgId with status HIDDEN
                    // or SHOWN; an empty encImgId, or any other status, gives false.
                    PreviewObject(
                        id = cameraObjectItem.id,
                        encImgId = cameraObjectItem.encImgId,
                        isSelected = selectedIds.contains(cameraObjectItem.id),
                        thumbUri = cameraObjectItem.thumbnailFilePath,
                        uri = originPath,
                        status = cameraObjectItem.status,
                        isVisible = cameraObjectItem.status != Status.HIDDEN,
                        canUpdateVisibility = !cameraObjectItem.encImgId.isNullOrEmpty() && (cameraObjectItem.status == Status.HIDDEN || cameraObjectItem.status == Status.SHOWN)
                    )
                }
            } else {
                previewList.map { previewItem ->
                    val itemId = previewItem.id
                    val isNowSelected = selectedIds.contains(itemId)
                    val originPath = idToPathMap[itemId]
                    // Only the first matching branch applies, so an item that receives its uri
                    // here keeps its old isSelected until a later pass.
                    when {
                        (previewItem.uri.isNullOrEmpty()) && !originPath.isNullOrEmpty() ->
                            previewItem.copy(uri = originPath)

                        isNowSelected != previewItem.isSelected ->
                            previewItem.copy(isSelected = isNowSelected)

                        else -> previewItem
                    }
                }
            }
            copy(previewList = updatedList)
        }
    }

    fun checkObjectVisibility(id: String) {
        // The !! throws if no preview item has this id.
        withState { state ->
            val previewObject = state.previewList.find { it.id == id }!!
            if (previewObject.encImgId.isNullOrEmpty()) return@withState
            // This path only ever adds ids to hiddenIds and never removes them.
            if (!previewObject.isVisible) {
                setState {
                    val newSet = hiddenIds.toMutableSet().apply {
                        add(previewObject.id)
                    }
                    copy(hiddenIds = newSet)
                }
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun updateObjectVisibility(
        encAlbumId: String, id: String, isVisible: Boolean, callback: ((id: String, isVisible: Boolean, isVideo: Boolean) -> Unit)?
    ) {
        withState { state ->
            val previewObject = state.previewList.find { it.id == id }!!
            if (previewObject.encImgId.isNullOrEmpty()) return@withState
            // If the request or its conversion throws, await rethrows, so neither the callback nor
            // the hiddenIds update runs.
            viewModelScope.launch {
                scope {
                    val requestWrapper = ImageApi.updateImageVisibilityRequest(
                        encAlbumId, previewObject.encImgId!!, isVisible
                    )
                    // Runs the request on IO and converts the response body to a String
                    NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                        // This stops before sending if the coroutine was already cancelled.
                        coroutineContext.ensureActive()
                        requestWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                        val request = requestWrapper.request
                        NetConfig.requestInterceptor?.interceptor(request)
                        // The KType tells the converter that the body should become a String?.
                        request.okHttpRequest.setKType(typeOf<String?>())
                        // execute() blocks the calling thread, which is why this block runs on
                        // Dispatchers.IO.
                        val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                        try {
                            response.request.converter().onConvert<String?>(typeOf<String?>().javaType, response)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: NetException) {
                            throw e
                        } catch (e: Throwable) {
                            throw ConvertException(response, "An unexpected error occurred in the converter", e)
                        }
                    }).await()
                    // isVideo is always passed as false here.
                    callback?.invoke(id, isVisible, false)
                    // Visible removes the id and hidden adds it, so repeating the same request
                    // leaves the set unchanged.
                    setState {
                        val newSet = hiddenIds.toMutableSet()
                        if (isVisible) {
                            newSet.remove(previewObject.id)
                        } else {
                            newSet.add(previewObject.id)
                        }
                        copy(hiddenIds = newSet)
                    }
                }
            }
        }
    }

    fun updateOriginPath(id: String, path: String) {
        withState { state ->
            if (state.idToPathMap.containsKey(id)) {
                return@withState
            } else {
                val newMap = state.idToPathMap.toMutableMap().apply { put(id, path) }
                setState {
                    copy(idToPathMap = newMap)
                }
                // Its reducer is queued after the one above, so it already sees the updated map.
                updatePreviewListInternal()
            }
        }
    }
}
