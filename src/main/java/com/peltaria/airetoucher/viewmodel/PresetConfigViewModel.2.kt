package com.peltaria.airetoucher.viewmodel

import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.bean.Filter
import com.peltaria.airetoucher.bean.HSL
import com.peltaria.airetoucher.bean.PresetImage
import com.peltaria.airetoucher.bean.PreviewStatus
import com.peltaria.airetoucher.enums.AiRetoucherType
import com.peltaria.airetoucher.enums.PresetColorPrefer
import com.peltaria.airetoucher.enums.PresetSkinBaseType
import com.peltaria.airetoucher.enums.PresetSkinPrefer
import com.peltaria.airetoucher.ui.PresetConfigFragment
import com.peltaria.lib_common.data.bean.LocalMediaMeta
import com.peltaria.lib_common.data.repo.UploadParams
import com.peltaria.lib_common.data.repo.UploadRepository
import com.peltaria.lib_network.api.UploadResult
import com.peltaria.lib_network.utils.requestAsync
import com.drake.net.Net
import kotlinx.coroutines.launch
import java.util.concurrent.ExecutorService

/**
 * Holds the initial state as `state`; reads of state.encAlbumId below use that initial value, not
 * the current one.
 */
class PresetConfigViewModel(private val state: PresetConfigState) :
    MavericksViewModel<PresetConfigState>(state) {

    /**
     * Tags for Net.cancelId, so a new sample or preview call cancels the previous one of its kind.
     */
    private val REQUEST_ID_SAMPLE = "SAMPLE"
    private val REQUEST_ID_PREVIEW = "PREVIEW"
    private val uploadPool: ExecutorService = ThreadUtils.getFixedPool(2)


    fun initAllData() {
        queryPresets()
    }


    fun openSampleImg() {
        // Cancels the earlier sample request before starting another.
        Net.cancelId(REQUEST_ID_SAMPLE)
        withState {
            viewModelScope.launch {
                openSampleImgRequest(this@PresetConfigViewModel, it)
            }
        }
    }


    fun selectImage(imgId: String) = setState {
        selectImageReducer(imgId)
    }


    fun addImages(localMediaList: List<LocalMediaMeta>) = withState(addImagesAction(localMediaList, this@PresetConfigViewModel))


    fun deleteImage(image: PresetImage) = withState(deleteImageAction(image, this))


    fun preview() {
        Net.cancelId(REQUEST_ID_PREVIEW)
        // setState calls are queued and run in call order, and the withState below runs after
        // them, so it sees all three updates with PREVIEWING applied last.
        previousPreviewStats(PreviewStatus.READY)
        updateImagePreviewStatus(PreviewStatus.FAILED)
        updateImagePreviewStatus(PreviewStatus.PREVIEWING)
        withState {
            // Read once so previewId and the request use the same image; null when nothing is
            // selected.
            val imageId = it.selectedImage?.id
            setState {
                previewIdReducer(imageId)
            }
            viewModelScope.launch {
                previewRequest(it, this@PresetConfigViewModel, imageId)
            }
        }
    }


    fun updateImagePreviewStatus(previewStatus: PreviewStatus, updateAll: Boolean = false) = setState {
        updateImagePreviewStatusReducer(updateAll, previewStatus)
    }


    private fun previousPreviewStats(status: PreviewStatus) = setState {
        previousPreviewStatsReducer(status)
    }


    private fun showToast(resId: Int) {
        showToast(StringUtils.getString(resId))
    }


    private fun showToast(msg: String?) {
        if (msg != null) {
            // Set then clear, so the message is a one-shot event rather than a value left in
            // state. Null messages are dropped.
            setState {
                showToastMessageReducer(msg)
            }
            setState {
                showToastClearReducer()
            }
        }
    }


    fun selectTab(tab: PresetConfigFragment.Tab) = setState {
        selectTabReducer(tab)
    }.also {
        // Queued after the tab change, so the default is computed for the new tab.
        updateSliderDefaultValue()
    }


    fun changeOptionValue(value: Int) = withState {
        setState {
            changeOptionValueReducer(it, value)
        }
    }.also {
        // Resets preview status on all images (updateAll) after the option changes.
        updateImagePreviewStatus(PreviewStatus.READY, true)
    }


    internal fun updateSliderDefaultValue()= setState {
        updateSliderDefaultValueReducer()
    }


    fun compare(comparing: Boolean = true) = setState {
        compareReducer(comparing)
    }


    fun showSavePresetDialog(show: Boolean = true) = setState {
        showSavePresetDialogReducer(show)
    }


    fun savePreset(presetName: String) {
        // Queued before withState, so the captured state already includes this reducer's changes.
        setState {
            savePresetReducer()
        }
        withState { state ->
            viewModelScope.launch {
                savePresetRequest(presetName, state, this@PresetConfigViewModel)
            }
        }
    }


    fun queryPresets() {
        viewModelScope.launch {
            val presets = try {
                val request = AiRetoucherApi.queryAllSet(
                    AiRetoucherType.CX.type,
                    state.encAlbumId
                )
                requestAsync<ArrayList<AlbumPreSetBean>>(request).await()
            } catch (e: Exception) {
                // A failed fetch ends silently, leaving the current presets as they are.
                return@launch
            }
            try {
                val currentTopic =
                    presets.firstOrNull { it.topicCode == "CX_TOPIC_NONE" }
                setState {
                    queryPresetsReducer(presets, currentTopic)
                }
            } catch (e: Exception) {

            }

        }
    }


    fun updatePresets() {
        viewModelScope.launch {
            val presets = try {
                val request = AiRetoucherApi.queryAllSet(AiRetoucherType.CX.type, state.encAlbumId)
                requestAsync<ArrayList<AlbumPreSetBean>>(request).await()
            } catch (e: Exception) {
                return@launch
            }
            try {
                withState(updatePresetsAction(this@PresetConfigViewModel, presets))
            } catch (e: Exception) {

            }
        }
    }


    fun deleteFilter(filter: Filter) {
        viewModelScope.launch {
            deleteFilterRequest(filter, this@PresetConfigViewModel)
        }
    }


    fun deletePreset(preset: AlbumPreSetBean) {
        // Applied before the request starts, not after it succeeds.
        setState {
            deletePresetReducer()
        }
        viewModelScope.launch {
            deletePresetRequest(preset, this@PresetConfigViewModel)
        }
    }


    fun queryAllFilter() {
        viewModelScope.launch {
            val filters = try {
                requestAsync<ArrayList<Filter>>(AiRetoucherApi.queryAllFilter()).await()
            } catch (e: Exception) {
                // e.message may be null, in which case showToast shows nothing.
                showToast(e.message)
                return@launch
            }
            try {
                setState {
                    queryAllFilterReducer(filters)
                }
            } catch (e: Exception) {
                showToast(e.message)
            }

        }
    }


    fun updatePresetColorPrefer(type: PresetColorPrefer) = setState {
        updatePresetColorPreferReducer(type)
    }.also {
        updateSliderDefaultValue()
    }


    fun updatePresetSkinPrefer(type: PresetSkinPrefer) = withState(updatePresetSkinPreferAction(type, this))


    fun updatePresetSkinType(type: PresetSkinBaseType) =
        setState {
            updatePresetSkinTypeReducer(type)
        }


    fun updatePresetList(model: AlbumPreSetBean) {
        // Like updateFilterList, resets all images to READY before applying the choice.
        updateImagePreviewStatus(PreviewStatus.READY, true)
        withState(updatePresetListAction(model, this))
    }


    fun updateFilterList(data: Filter) {
        updateImagePreviewStatus(PreviewStatus.READY, true)
        setState {
            updateFilterListReducer(data)
        }
        updateSliderDefaultValue()
    }


    fun updateHSL(hsl: HSL) {
        withState {
            setState {
                updateHslReducer(hsl)
            }
        }
    }


    fun updateEnhance() {
        // Unlike updateHSL, this also resets all images to READY afterwards.
        withState {
            setState {
                updateEnhanceReducer(it)
            }
        }
        updateImagePreviewStatus(PreviewStatus.READY, true)
    }

    /**
     * Uploads on a background thread; onSuccess and onFail feed the result back through setState.
     */
    inner class UploadTask(private val uploadParams: UploadParams) :
        ThreadUtils.SimpleTask<UploadResult>() {

        val finder: (PresetImage) -> Boolean = uploadFinder(this)

        override fun doInBackground(): UploadResult {
            return UploadRepository.uploadBySync(
                uploadParams,
                uploadProgressListener(this@PresetConfigViewModel, this)
            )
        }

        override fun onSuccess(retFile: UploadResult) {
            setState {
                uploadSuccessReducer(this@UploadTask, retFile)
            }
        }

        override fun onFail(e: Throwable) {
            setState {
                uploadFailReducer(this@UploadTask)
            }
        }
    }


}
