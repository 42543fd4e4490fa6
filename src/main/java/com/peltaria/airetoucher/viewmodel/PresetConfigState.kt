/*
 * Immutable Mavericks screen state for configuring a photo preset. It holds the album and preset
 * ids, loaded images, presets and filters, the adjustment parameters and UI flags. Body properties
 * derive from these fields: the selected image, preset and filter, the preset lists split by
 * systemPreset, the image URLs, the preview flags and slider visibility. getGlobalPresetParams
 * gathers the current adjustments into one PresetParams.
 */
package com.peltaria.airetoucher.viewmodel

import com.airbnb.mvrx.MavericksState
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.bean.BaseArgs
import com.peltaria.airetoucher.bean.Enhance
import com.peltaria.airetoucher.bean.Filter
import com.peltaria.airetoucher.bean.HSL
import com.peltaria.airetoucher.bean.PresetBase
import com.peltaria.airetoucher.bean.PresetFilter
import com.peltaria.airetoucher.bean.PresetImage
import com.peltaria.airetoucher.bean.PresetParams
import com.peltaria.airetoucher.bean.PreviewStatus
import com.peltaria.airetoucher.bean.SkinResp
import com.peltaria.airetoucher.enums.PresetColorPrefer
import com.peltaria.airetoucher.enums.PresetSkinBaseType
import com.peltaria.airetoucher.enums.PresetSkinPrefer
import com.peltaria.airetoucher.ui.PresetConfigFragment

/**
 * The derived vals in the body are evaluated in the primary constructor, so every copy()
 * recomputes them from the new field values.
 */
data class PresetConfigState(
    val encAlbumId: String,
    val selectPresetId: String,

    val sliderDefaultValue: Int = 0,

    //显示加载图标
    val showLoading: Boolean = false,
    val toastMessage: String? = null,
    // 图片列表
    val imageList: List<PresetImage> = emptyList(),
    // 预设列表
    val presetList: List<AlbumPreSetBean> = emptyList(),
    //原图预设
    val nonePreset: AlbumPreSetBean? = AlbumPreSetBean(),
    // 滤镜强度
    val filterStrength: Int = 0,
    // 滤镜列表
    val filterList: List<Filter> = emptyList(),
    // 基础参数
    val presetBase: PresetBase? = PresetBase(),
    // 颜色偏好
    val selectColor: PresetColorPrefer? = null,
    // HSL参数
    val hsl: HSL? = HSL(),
    // 增强参数
    val enhance: Enhance? = Enhance(),
    // 皮肤参数
    val skin: SkinResp = SkinResp(),
    // 肤色偏好
    val selectSkinType: PresetSkinBaseType = PresetSkinBaseType.COMMOM,
    // 肤质偏好
    val selectSkin: PresetSkinPrefer? = null,
    // 当前选中的Tab，默认为预设
    val selectedTab: PresetConfigFragment.Tab = PresetConfigFragment.Tab.PRESET,
    // 是否正在对比原图
    val comparing: Boolean = false,
    // 显示保存预设弹窗
    val showSavePresetDialog: Boolean = false,
    // 是否是修改已有预设
    val isModifyPreset: Boolean = false,
    val previousFailPreview: String? = null,
    val currentPreviewImgId: String? = null,
    //编辑返回预览
    val isShowSave: Boolean = false
): MavericksState {

    // 图片列表非空时显示缩略图列表
    val showThumbList: Boolean = imageList.isNotEmpty()
    // 判断是否可以继续添加图片，最多支持5张
    val canAddMoreImage: Boolean = imageList.size < 5
    // 当前选中的图片
    val selectedImage = imageList.firstOrNull { it.selected }
    // 当前选中的预设，如果没有选中任何预设，则默认为原图预设
    val selectedPreset = presetList.firstOrNull { it.selected } ?: nonePreset
    // 系统预设
    val systemPresetList = presetList.filter { it.systemPreset }
    // 我的预设
    val myPresetList = presetList.filter { !it.systemPreset }
    //非系统预设
    val userPresetList = presetList.filter { !it.systemPreset }
    // 当前选中的滤镜
    val selectedFilter = filterList.firstOrNull { it.selected }
    // 原始图片
    val selectedImgUrl = selectedImage?.imgUrl
    // 处理过的图片，对比时显示原图
    val selectedRetouchedImgUrl = if (comparing) {
        // While comparing, both URLs point to the original image, so the UI shows it unretouched.
        selectedImgUrl
    } else {
        // Falls back to the original until a retouched URL exists; null when no image is selected.
        selectedImage?.retouchedImgUrl ?: selectedImgUrl
    }
    // 是否可以对比原图
    val canCompare: Boolean = !selectedImage?.retouchedImgUrl.isNullOrEmpty()
            && selectedImage?.previewStatus == PreviewStatus.SUCCESSFULLY //预览成功
    /**
     * False when no image is selected or its previewStatus is null.
     */
    val canPreview: Boolean = selectedImage?.previewStatus?.canPreview() ?: false
    /**
     * Saving requires a successful preview of the selected image; with no selected image this is
     * false.
     */
    val canSavePreset: Boolean = selectedImage?.previewStatus == PreviewStatus.SUCCESSFULLY
    /**
     * Only a PREVIEWING status shows the dialog, so failed or finished previews hide it.
     */
    val showPreviewingDialog: Boolean = selectedImage?.previewStatus == PreviewStatus.PREVIEWING
    // 调整-颜色，HSL除外
    val adjustingColor =
        selectedTab == PresetConfigFragment.Tab.COLOR && selectColor != null && selectColor != PresetColorPrefer.HSL
    // 调整-滤镜
    val adjustingFilter =
        selectedTab == PresetConfigFragment.Tab.FILTER && selectedFilter != null
    // 调整-皮肤，FSJZ除外
    val adjustingSkin =
        selectedTab == PresetConfigFragment.Tab.SKIN && selectSkin != null && selectSkin != PresetSkinPrefer.FSJZ
    /**
     * At most one adjusting flag can be true, because each one requires a different selectedTab.
     */
    val showSlider = adjustingColor || adjustingSkin || adjustingFilter


    // 选中滤镜时用其替换预设中的滤镜参数
    fun getGlobalPresetParams(): PresetParams{
        // An explicitly selected filter overrides the filter stored in the selected preset.
        val filter =  if (selectedFilter != null) {
            // Strength comes from filterStrength and the uuid comes from the selected filter.
            PresetFilter(true, filterStrength, uuid = selectedFilter.uuid)
        }else {
            // Falls back to a default PresetFilter when the preset, its params or its filter is
            // null.
            selectedPreset?.presetParams?.filter ?: PresetFilter()
        }
        // A null hsl becomes HSL(), while base and enhance are passed through even if null.
        return PresetParams(
            base = presetBase,
            filter = filter,
            hsl = hsl ?: HSL(),
            enhance = enhance,
            skin = skin
        )
    }

    /**
     * Mavericks can build initial state from the fragment's BaseArgs. All other fields keep their
     * defaults.
     */
    constructor(args: BaseArgs): this(encAlbumId = args.encAlbumId, selectPresetId = args.presetId)
}
