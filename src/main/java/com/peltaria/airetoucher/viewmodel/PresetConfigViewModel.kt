/*
 * Drives a Mavericks screen state for configuring a retouch preset: the user adds images, they are
 * uploaded in the background, and a selected image is previewed against the chosen presets,
 * filters, colour and skin settings. Most public methods queue a small function object as a
 * reducer through setState, or read a snapshot through withState, and every reducer returns a
 * copied PresetConfigState. Network work such as preset, filter, sample, preview, save and delete
 * requests runs in viewModelScope, and the fetched data is written back through further reducers.
 * Uploads run on a fixed pool of two threads, and each UploadTask finds its image by id and
 * records progress, success or failure through setState. Ordering matters because reducers apply
 * in the order they are queued, so a status or slider reset placed before or after a change
 * decides the final state.
 */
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
import com.blankj.utilcode.constant.MemoryConstants
import com.blankj.utilcode.util.ConvertUtils
import com.peltaria.airetoucher.bean.SkinItemResult
import com.peltaria.airetoucher.bean.UploadStatus
import com.peltaria.lib_common.utils.copy
import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener

class PresetConfigViewModel(private val state: PresetConfigState) :
    MavericksViewModel<PresetConfigState>(state) {

    /**
     * Net.cancelId is called with these ids before a new sample or preview run starts.
     */
    internal val REQUEST_ID_SAMPLE = "SAMPLE"
    internal val REQUEST_ID_PREVIEW = "PREVIEW"
    /**
     * With two fixed threads, at most two uploads run at once, and further UploadTasks wait in the
     * pool's queue.
     */
    private val uploadPool: ExecutorService = ThreadUtils.getFixedPool(2)

    // Helper files of this model (same package) reach the protected Mavericks state calls here.
    internal fun setStateOf(reducer: PresetConfigState.() -> PresetConfigState) = setState(reducer)
    /**
     * The top-level extensions at the end of the file forward to these two methods.
     */
    internal fun withStateOf(action: (PresetConfigState) -> Unit) = withState(action)


    fun initAllData() {
        // Only the preset list is loaded here; filters are fetched separately by queryAllFilter.
        queryPresets()
    }


    fun openSampleImg() {
        Net.cancelId(REQUEST_ID_SAMPLE)
        withState {
            viewModelScope.launch {
                // The action receives this view model and the state snapshot, and it stops if
                // viewModelScope is cancelled when the view model is cleared.
                OpenSampleImageAction(this@PresetConfigViewModel, it)()
            }
        }
    }


    fun selectImage(imgId: String) = setState {
        SelectImageUpdate(imgId)(this)
    }


    /**
     * AddImagesUpdate reads the current state to decide the cover image and preview status, then
     * queues its own reducers.
     */
    fun addImages(localMediaList: List<LocalMediaMeta>) = withState(AddImagesUpdate(localMediaList))


    fun deleteImage(image: PresetImage) = withState(DeleteImageUpdate(image, this))


    fun preview() {
        // The previous reducer, then the FAILED and then the PREVIEWING updates are queued in
        // order, so the selected image's status ends at PREVIEWING.
        Net.cancelId(REQUEST_ID_PREVIEW)
        previousPreviewStats(PreviewStatus.READY)
        updateImagePreviewStatus(PreviewStatus.FAILED)
        updateImagePreviewStatus(PreviewStatus.PREVIEWING)
        // Mavericks runs this block after the reducers queued above, so the snapshot already holds
        // them.
        withState {
            val imageId = it.selectedImage?.id
            setState {
                SetPreviewIdReducer(imageId)(this)
            }
            viewModelScope.launch {
                // When no image is selected, the id is null and an empty string is passed to the
                // action.
                PreviewAction(it, this@PresetConfigViewModel, imageId ?: "")()
            }
        }
    }


    /**
     * Edits that change the look call this with READY and updateAll set to true, so earlier
     * previews are marked for a new run.
     */
    fun updateImagePreviewStatus(previewStatus: PreviewStatus, updateAll: Boolean = false) = setState {
        UpdateImagePreviewStatusUpdate(updateAll, previewStatus)(this)
    }


    private fun previousPreviewStats(status: PreviewStatus) = setState {
        PreviousPreviewStatsReducer(status)(this)
    }


    internal fun showToast(resId: Int) {
        showToast(StringUtils.getString(resId))
    }


    /**
     * A null message is dropped; otherwise the message is set and then cleared in a second
     * reducer, so it does not stay in state.
     */
    internal fun showToast(msg: String?) {
        if (msg != null) {
            setState {
                ShowToastMessageUpdate(msg)(this)
            }
            setState {
                ShowToastClearUpdate(this)
            }
        }
    }


    fun selectTab(tab: PresetConfigFragment.Tab) = setState {
        SelectTabUpdate(tab)(this)
    }.also {
        // Queued after the tab change, so the slider default is computed for the newly selected
        // tab.
        updateSliderDefaultValue()
    }


    fun changeOptionValue(value: Int) = withState {
        setState {
            // The withState snapshot goes in alongside the live state, because ChangeOptionUpdate
            // reads the filter list and skin tone from it.
            ChangeOptionUpdate(it, value)(this)
        }
    }.also {
        updateImagePreviewStatus(PreviewStatus.READY, true)
    }


    internal fun updateSliderDefaultValue()= setState {
        UpdateSliderDefaultValueLambda(this)
    }


    fun compare(comparing: Boolean = true) = setState {
        CompareUpdate(comparing)(this)
    }


    fun showSavePresetDialog(show: Boolean = true) = setState {
        ShowSavePresetDialogUpdate(show)(this)
    }


    fun savePreset(presetName: String) {
        setState {
            // The start reducer is queued first, and the snapshot below is taken after it has run.
            SavePresetStartReducer(this)
        }
        withState { state ->
            viewModelScope.launch {
                savePresetNow(presetName, state)
            }
        }
    }


    fun queryPresets() {
        viewModelScope.launch {
            val presets = try {
                // encAlbumId comes from the state passed to the constructor, not from the current
                // state.
                val request = AiRetoucherApi.queryAllSet(
                    AiRetoucherType.CX.type,
                    state.encAlbumId
                )
                requestAsync<ArrayList<AlbumPreSetBean>>(request).await()
            } catch (e: Exception) {
                // A failed fetch shows the error message, leaving the current presets as they are.
                showToast(e.message)
                return@launch
            }
            try {
                val currentTopic =
                    presets.firstOrNull { it.topicCode == "CX_TOPIC_NONE" }
                setState {
                    QueryPresetsReducer(presets, currentTopic)(this)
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
                showToast(e.message)
                return@launch
            }
            try {
                // Unlike queryPresets, the fetched list is applied by UpdatePresetsAction against
                // a current-state snapshot rather than by a plain reducer.
                withState(UpdatePresetsAction(this@PresetConfigViewModel, presets))
            } catch (e: Exception) {

            }
        }
    }


    fun deleteFilter(filter: Filter) {
        viewModelScope.launch {
            DeleteFilterTask(filter, this@PresetConfigViewModel).run(this)
        }
    }


    fun deletePreset(preset: AlbumPreSetBean) {
        setState {
            DeletePresetStartUpdate(this)
        }
        viewModelScope.launch {
            // The action receives the coroutine scope, so its work is cancelled together with
            // viewModelScope.
            DeletePresetAction(preset, this@PresetConfigViewModel)(this)
        }
    }


    fun queryAllFilter() {
        viewModelScope.launch {
            val filters = try {
                requestAsync<ArrayList<Filter>>(AiRetoucherApi.queryAllFilter()).await()
            } catch (e: Exception) {
                showToast(e.message)
                return@launch
            }
            try {
                setState {
                    QueryAllFilterReducer(filters)(this)
                }
            } catch (e: Exception) {
                showToast(e.message)
            }

        }
    }


    fun updatePresetColorPrefer(type: PresetColorPrefer) = setState {
        UpdatePresetColorPreferUpdate(type)(this)
    }.also {
        // Queued after the colour choice, so the slider default matches the new colour option.
        updateSliderDefaultValue()
    }


    fun updatePresetSkinPrefer(type: PresetSkinPrefer) = withState(UpdatePresetSkinPreferAction(type, this))


    fun updatePresetSkinType(type: PresetSkinBaseType) =
        setState {
            UpdatePresetSkinTypeAction(type)(this)
        }


    fun updatePresetList(model: AlbumPreSetBean) {
        // All images are reset to READY before the new preset is applied, so the old previews no
        // longer count as current.
        updateImagePreviewStatus(PreviewStatus.READY, true)
        withState(UpdatePresetListAction(model, this))
    }


    fun updateFilterList(data: Filter) {
        updateImagePreviewStatus(PreviewStatus.READY, true)
        setState {
            UpdateFilterListUpdate(data)(this)
        }
        // The order is previews reset, filter list updated, then slider default recomputed from
        // the updated filter.
        updateSliderDefaultValue()
    }


    fun updateHSL(hsl: HSL) {
        withState {
            setState {
                UpdateHslUpdate(hsl)(this)
            }
        }
    }


    fun updateEnhance() {
        withState {
            setState {
                UpdateEnhanceUpdate(it)(this)
            }
        }
        // This is queued after the withState call, so all previews are reset to READY once the
        // enhance change has been requested.
        updateImagePreviewStatus(PreviewStatus.READY, true)
    }

    private class CompareUpdate(val comparing: Boolean) : (PresetConfigState) -> PresetConfigState {
        override fun invoke(state: PresetConfigState): PresetConfigState =
            state.copy(comparing = comparing)
    }

    // The filter list, selected filter and tone come from the snapshot taken before the update.
    private class ChangeOptionUpdate(val snapshot: PresetConfigState, val value: Int) :
        (PresetConfigState) -> PresetConfigState {

        /**
         * The first true flag wins, in the order adjustingFilter, adjustingColor, adjustingSkin;
         * with none set, the state is returned unchanged. For example, value 40 while adjusting
         * filter "a" gives filter "a" strength 40, copies the others unchanged, and sets
         * filterStrength and sliderDefaultValue to 40.
         */
        override fun invoke(state: PresetConfigState): PresetConfigState {
            return if (state.adjustingFilter) {
                val filterList =
                    snapshot.filterList.map {
                        if (it.uuid == snapshot.selectedFilter?.uuid) it.copy(strength = value) else it.copy()
                    }
                state.copy(filterList = filterList, filterStrength = value, sliderDefaultValue = value)
            } else if (state.adjustingColor) {
                // presetBase must be non-null for each listed colour option, or the `!!` throws.
                // Any other selectColor keeps presetBase as it is but still moves the slider
                // value.
                val presetBase = when (state.selectColor) {
                    PresetColorPrefer.TEMPERATURE -> state.presetBase!!.copy(temperature = value)
                    PresetColorPrefer.HUE -> state.presetBase!!.copy(hue = value)
                    PresetColorPrefer.EXPOSURE -> state.presetBase!!.copy(exposure = value)
                    PresetColorPrefer.CONTRAST -> state.presetBase!!.copy(contrast = value)
                    PresetColorPrefer.HIGHLIGHTS -> state.presetBase!!.copy(
                        highlights = value
                    )

                    PresetColorPrefer.SHADOWS -> state.presetBase!!.copy(
                        shadows = value
                    )

                    PresetColorPrefer.VIBRANCE -> state.presetBase!!.copy(vibrance = value)
                    PresetColorPrefer.SATURATION -> state.presetBase!!.copy(saturation = value)
                    else -> state.presetBase
                }
                state.copy(
                    presetBase = presetBase,
                    sliderDefaultValue = value
                )
            } else if (state.adjustingSkin) {
                // Each skin option receives the same SkinItemResult built from the slider value
                // with true as its first argument.
                val skinItemResult = SkinItemResult(true, value)
                val skin = when (state.selectSkin) {
                    PresetSkinPrefer.ZYMB -> state.skin.copy(whiten = skinItemResult)
                    PresetSkinPrefer.ZYMP -> state.skin.copy(smooth = skinItemResult)
                    PresetSkinPrefer.QCXC -> state.skin.copy(despeckle = skinItemResult)
                    PresetSkinPrefer.ZDYF -> state.skin.copy(
                        tone = snapshot.skin.tone.copy(
                            skinItemResult
                        )
                    )

                    else -> state.skin
                }
                state.copy(skin = skin, sliderDefaultValue = value)
            } else {
                state
            }
        }
    }

    private inner class AddImagesUpdate(val localMediaList: List<LocalMediaMeta>) :
        (PresetConfigState) -> Unit {
        override fun invoke(state: PresetConfigState) {
            // The first added image becomes the selected cover only when the list was empty.
            // Adding three images to an empty list selects the first one, while adding them to a
            // non-empty list selects none.
            val addedImgList =
                localMediaList.mapIndexed { index, localMedia ->
                    val isCover = index == 0 && state.imageList.isEmpty()
                    // Files larger than 30 MB are marked failed and never uploaded.
                    val uploadStatus = if (localMedia.size > ConvertUtils.memorySize2Byte(
                            30,
                            MemoryConstants.MB
                        )
                    ) {
                        UploadStatus.FAILED
                    } else {
                        UploadStatus.UPLOADING
                    }
                    // When an existing preset is being modified, new images start at READY so they
                    // can be previewed; otherwise they start at INIT.
                    val previewStatus = if (state.isModifyPreset) {
                        PreviewStatus.READY
                    } else {
                        PreviewStatus.INIT
                    }
                    PresetImage(
                        localMedia = localMedia,
                        selected = isCover,
                        uploadStatus = uploadStatus,
                        previewStatus = previewStatus
                    )
                }
            // The images are queued into state before their uploads are submitted, so each
            // UploadTask's id finder has a matching image to update.
            setState(AddedImagesUpdate(addedImgList))
            addedImgList.filter { it.uploadStatus == UploadStatus.UPLOADING }
                .forEach {
                    // localMedia and its path are asserted non-null, so an image without a path
                    // throws inside this withState block.
                    val media = it.localMedia!!
                    val uploadParams = UploadParams(
                        id = it.id,
                        fileName = media.name,
                        originalFilePath = media.path!!,
                        width = media.width,
                        height = media.height,
                        size = media.size
                    )
                    uploadPool.submit(UploadTask(uploadParams))
                }
        }
    }

    private class AddedImagesUpdate(val addedImgList: List<PresetImage>) :
        (PresetConfigState) -> PresetConfigState {
        /**
         * New images are appended after the existing ones, keeping their order.
         */
        override fun invoke(state: PresetConfigState): PresetConfigState =
            state.copy(imageList = state.imageList + addedImgList)
    }

    /**
     * A shared stateless copier that FailStateUpdate uses to mark an image as failed.
     */
    private object FailedImageCopy : (PresetImage) -> PresetImage {
        override fun invoke(preset: PresetImage): PresetImage {
            return preset.copy(uploadStatus = UploadStatus.FAILED)
        }

    }

    /**
     * doInBackground runs on the upload pool, and onSuccess or onFail then queues a reducer that
     * updates only the image whose id matches this upload.
     */
    inner class UploadTask(private val uploadParams: UploadParams) :
        ThreadUtils.SimpleTask<UploadResult?>() {

        /**
         * uploadParams.id was taken from the PresetImage id when the task was created, and that
         * link is what the finder relies on.
         */
        val finder: (PresetImage) -> Boolean = ImageIdMatcher(this)

        override fun doInBackground(): UploadResult? {
            // The upload is blocking here; progress is reported through ProgressReporter while it
            // runs.
            return UploadRepository.uploadBySync(
                uploadParams,
                ProgressReporter()
            )
        }

        /**
         * A null result still marks the image SUCCESSFULLY, with a null encImgId.
         */
        override fun onSuccess(retFile: UploadResult?) {
            setState {
                SuccessStateUpdate(this@UploadTask, retFile)(this)
            }
        }

        override fun onFail(e: Throwable) {
            setState {
                FailStateUpdate(this@UploadTask)(this)
            }
        }

        /**
         * The 200 ms interval given to ProgressListener throttles how often progress reducers are
         * queued.
         */
        private inner class ProgressReporter : ProgressListener(200L) {

            override fun onProgress(p: Progress) {
                setState(ProgressStateUpdate(this@UploadTask, p.progress()))
            }
        }

        private inner class ProgressStateUpdate(val task: UploadTask, val progress: Int) :
            (PresetConfigState) -> PresetConfigState {
            override fun invoke(state: PresetConfigState): PresetConfigState {
                // The finder and the progress copier are handed to the list copy helper, which
                // produces the new image list.
                val imageList = state.imageList.copy(task.finder, ProgressImageCopy(progress))
                return state.copy(imageList = imageList)
            }

        }

        private inner class SuccessStateUpdate(val task: UploadTask, val result: UploadResult?) :
            (PresetConfigState) -> PresetConfigState {
            override fun invoke(state: PresetConfigState): PresetConfigState {
                // The same finder is paired with a different copier, so success, failure and
                // progress all target the one image.
                val imageList = state.imageList.copy(task.finder, SuccessImageCopy(result))
                return state.copy(imageList = imageList)
            }
        }

        private inner class FailStateUpdate(val task: UploadTask) :
            (PresetConfigState) -> PresetConfigState {
            override fun invoke(state: PresetConfigState): PresetConfigState {
                val imageList = state.imageList.copy(task.finder, FailedImageCopy)
                return state.copy(imageList = imageList)
            }
        }

        private inner class SuccessImageCopy(val result: UploadResult?) : (PresetImage) -> PresetImage {
            override fun invoke(image: PresetImage): PresetImage {
                // encImgId is taken from the upload result's image data and stays null if any link
                // in that chain is null.
                return image.copy(
                    uploadStatus = UploadStatus.SUCCESSFULLY,
                    encImgId = result?.imageData?.encImgId
                )
            }

        }

        inner class ImageIdMatcher(val task: UploadTask) : (PresetImage) -> Boolean {

            override fun invoke(image: PresetImage): Boolean {
                return image.id == task.uploadParams.id
            }
        }

        private inner class ProgressImageCopy(val progress: Int) : (PresetImage) -> PresetImage {
            override fun invoke(image: PresetImage): PresetImage {
                return image.copy(uploadProgress = progress)
            }

        }
    }


}

/**
 * Inside the class body the member methods take precedence over these extensions, so only code
 * outside the class resolves to them.
 */
internal fun PresetConfigViewModel.setState(reducer: PresetConfigState.() -> PresetConfigState) = setStateOf(reducer)
internal fun PresetConfigViewModel.withState(action: (PresetConfigState) -> Unit) = withStateOf(action)
