package com.peltaria.airetoucher.enums

import com.peltaria.airetoucher.R

/**
 * 颜色设置项，色温，色相，色彩饱和等
 */
enum class PresetColorPrefer(val id: String, val desc: Int, val icon: Int, val iconSelected: Int) {
    //色温
    TEMPERATURE("temperature", R.string.retoucher_preset_config_temperature, R.drawable.ic_color_temp, R.drawable.ic_color_temp_s),

    //色相
    HUE("hue", R.string.retoucher_preset_config_hue, R.drawable.ic_color_hue, R.drawable.ic_color_hue_s),

    //曝光度
    EXPOSURE("exposure", R.string.retoucher_preset_config_exposure, R.drawable.ic_color_exposure, R.drawable.ic_color_exposure_s),

    //对比度
    CONTRAST("contrast", R.string.retoucher_preset_config_contrast, R.drawable.ic_color_contrast, R.drawable.ic_color_contrast_s),

    //高光
    HIGHLIGHTS("highlights", R.string.retoucher_preset_config_highlights, R.drawable.ic_color_high, R.drawable.ic_color_high_s),

    //阴影
    SHADOWS("shadows", R.string.retoucher_preset_config_shadows, R.drawable.ic_color_shadows, R.drawable.ic_color_shadows_s),

    //自然饱和度
    VIBRANCE("vibrance", R.string.retoucher_preset_config_vibrance, R.drawable.ic_color_vibrance, R.drawable.ic_color_vabrance_s),

    //饱和度
    SATURATION("saturation", R.string.retoucher_preset_config_saturation, R.drawable.ic_color_saturation, R.drawable.ic_color_saturation_s),

    //HSL
    HSL("hsl", R.string.retoucher_preset_config_all_hsl, R.drawable.ic_color_hsl, R.drawable.ic_color_hsl_s),
}
