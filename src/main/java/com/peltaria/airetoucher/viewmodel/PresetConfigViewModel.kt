package com.peltaria.airetoucher.viewmodel

import android.content.Context
import com.blankj.utilcode.constant.MemoryConstants
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ThreadUtils
import com.peltaria.airetoucher.bean.PresetImage
import com.peltaria.airetoucher.bean.PreviewStatus
import com.peltaria.airetoucher.bean.SkinItemResult
import com.peltaria.airetoucher.bean.UploadStatus
import com.peltaria.airetoucher.enums.PresetColorPrefer
import com.peltaria.airetoucher.enums.PresetSkinPrefer
import com.peltaria.lib_common.data.bean.LocalMediaMeta
import com.peltaria.lib_common.data.repo.UploadParams
import com.peltaria.lib_common.utils.copy
import com.peltaria.lib_network.api.UploadResult
import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class PresetConfigViewModel : HiltViewModel<PresetConfigEvent, PresetConfigState>() {

    override fun getInitialState(): PresetConfigState {
        return PresetConfigState()
    }

    /**
     * Up to 3 threads stay alive and 2 more start only once 5 tasks are queued, so at most 10
     * uploads are held at once. DiscardPolicy drops any further submission without running it, and
     * that image gets no progress, success or fail update.
     */
    private val uploadPool =
        ThreadPoolExecutor(
            3,
            5,
            60L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(5),
            ThreadPoolExecutor.DiscardPolicy()
        )

    fun compare(comparing: Boolean) {
        setState(CompareUpdate(comparing))
    }

    fun changeOptionValue(value: Int) {
        withState { setState(ChangeOptionUpdate(it, value)) }
    }

    fun addImages(localMediaList: List<LocalMediaMeta>) {
        withState(AddImagesUpdate(localMediaList))
    }

    private class CompareUpdate(val comparing: Boolean) : (PresetConfigState) -> PresetConfigState {
        override fun invoke(state: PresetConfigState): PresetConfigState =
            state.copy(comparing = comparing)
    }

    // The filter list, selected filter and tone come from the snapshot taken before the update.
    private class ChangeOptionUpdate(val snapshot: PresetConfigState, val value: Int) :
        (PresetConfigState) -> PresetConfigState {

        override fun invoke(state: PresetConfigState): PresetConfigState {
            // The adjusting flags are checked in order (filter, colour, skin) and the first true
            // one wins. If none is set, the state is returned unchanged, including optionValue.
            return if (state.adjustingFilter) {
                val filterList =
                    snapshot.filterList.map {
                        // Only the selected filter gets the new alpha. If no filter is selected,
                        // every filter is copied unchanged, but filterAlpha is still set.
                        if (it.uuid == snapshot.selectedFilter?.uuid) it.copy(alpha = value) else it.copy()
                    }
                state.copy(filterList = filterList, filterAlpha = value, optionValue = value)
            } else if (state.adjustingColor) {
                // presetBase must be non-null for the listed colour options. Any other selection
                // keeps presetBase as is, while optionValue still takes the value.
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
                    optionValue = value
                )
            } else if (state.adjustingSkin) {
                // Any skin value set here also marks that item as enabled (true).
                val skinItemResult = SkinItemResult(true, value)
                val skin = when (state.selectSkin) {
                    PresetSkinPrefer.ZYMB -> state.skin.copy(blemish = skinItemResult)
                    PresetSkinPrefer.ZYMP -> state.skin.copy(whiteTeeth = skinItemResult)
                    PresetSkinPrefer.QCXC -> state.skin.copy(decolor = skinItemResult)
                    // Tone is rebuilt from the snapshot's tone, not from the current state's.
                    PresetSkinPrefer.ZDYF -> state.skin.copy(
                        tone = snapshot.skin.tone.copy(
                            skinItemResult
                        )
                    )

                    else -> state.skin
                }
                state.copy(skin = skin, optionValue = value)
            } else {
                state
            }
        }
    }

    /**
     * Builds the new entries from the current state, publishes them, then starts the uploads.
     * Publishing first means the entries already exist when progress, success or fail updates look
     * them up by id.
     */
    private inner class AddImagesUpdate(val localMediaList: List<LocalMediaMeta>) :
        (PresetConfigState) -> Unit {
        override fun invoke(state: PresetConfigState) {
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
                    // When an existing preset is being modified, new images start with their
                    // preview READY instead of INIT.
                    val previewStatus = if (state.isModifyPreset) {
                        PreviewStatus.READY
                    } else {
                        PreviewStatus.INIT
                    }
                    PresetImage(
                        localMedia = localMedia,
                        isCover = isCover,
                        uploadStatus = uploadStatus,
                        previewStatus = previewStatus
                    )
                }
            setState(AddedImagesUpdate(addedImgList))
            addedImgList.filter { it.uploadStatus == UploadStatus.UPLOADING }
                .forEach {
                    // Every image left UPLOADING must have localMedia and a non-null path, or this
                    // throws inside withState and no further uploads in the batch are submitted.
                    val media = it.localMedia!!
                    val uploadParams = UploadParams(
                        id = it.id,
                        type = media.name,
                        path = media.path!!,
                        width = media.width,
                        height = media.height,
                        fileSize = media.size
                    )
                    uploadPool.submit(UploadTask(uploadParams))
                }
        }
    }

    private class AddedImagesUpdate(val addedImgList: List<PresetImage>) :
        (PresetConfigState) -> PresetConfigState {
        override fun invoke(state: PresetConfigState): PresetConfigState =
            state.copy(imageList = state.imageList + addedImgList)
    }

    private object FailedImageCopy : (PresetImage) -> PresetImage {
        override fun invoke(preset: PresetImage): PresetImage {
            return preset.copy(uploadStatus = UploadStatus.FAILED)
        }

    }

    private inner class UploadTask(val uploadParams: UploadParams) : ThreadUtils.SimpleTask<UploadResult?>() {

        val finder = ImageIdMatcher(this)

        override fun doInBackground(): UploadResult? {
            val uploadUseCase: UploadUseCase = ITPPreference.getDefault(Context::class).uploadUseCase
            return uploadUseCase(uploadParams, ProgressReporter())
        }

        override fun onSuccess(result: UploadResult?) {
            setState(SuccessStateUpdate(this, result))
        }

        /**
         * Only the status changes to FAILED. The last reported progress is kept.
         */
        override fun onFail(t: Throwable?) {
            setState(FailStateUpdate(this))
        }

        /**
         * The 200 passed to ProgressListener is the interval in milliseconds between progress
         * callbacks, which limits how often state is rewritten during an upload.
         */
        private inner class ProgressReporter : ProgressListener(200L) {

            override fun onProgress(p: Progress) {
                setState(ProgressStateUpdate(this@UploadTask, p.progress()))
            }
        }

        private inner class ProgressStateUpdate(val task: UploadTask, val progress: Int) :
            (PresetConfigState) -> PresetConfigState {
            override fun invoke(state: PresetConfigState): PresetConfigState {
                val imageList = state.imageList.copy(task.finder, ProgressImageCopy(progress))
                return state.copy(imageList = imageList)
            }

        }

        private inner class SuccessStateUpdate(val task: UploadTask, val result: UploadResult?) :
            (PresetConfigState) -> PresetConfigState {
            override fun invoke(state: PresetConfigState): PresetConfigState {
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

        /**
         * A null result still marks the image SUCCESSFULLY, with a null imgId.
         */
        private inner class SuccessImageCopy(val result: UploadResult?) : (PresetImage) -> PresetImage {
            override fun invoke(image: PresetImage): PresetImage {
                return image.copy(
                    uploadStatus = UploadStatus.SUCCESSFULLY,
                    imgId = result?.imageData?.encImgId
                )
            }

        }

        /**
         * Matches images by the id the upload was started with, so each update changes only the
         * image this task uploads.
         */
        inner class ImageIdMatcher(val task: UploadTask) : (PresetImage) -> Boolean {

            override fun invoke(image: PresetImage): Boolean {
                return image.id == task.uploadParams.id
            }
        }

        private inner class ProgressImageCopy(val progress: Int) : (PresetImage) -> PresetImage {
            override fun invoke(image: PresetImage): PresetImage {
                return image.copy(progress = progress)
            }

        }
    }
}
