package com.peltaria.airetoucher.enums

import com.peltaria.airetoucher.R

/**
 * 肤色类型的群体类别
 */
enum class PresetSkinBaseType(val id: String, val desc: Int) {
    //通用
    COMMOM("commom", R.string.retoucher_preset_skin_type_common),
    //儿童
    CHILD("CHILD", R.string.retoucher_preset_skin_type_child),
    //男士
    MAN("MAN", R.string.retoucher_preset_skin_type_man),

    //女士
    WOMAN("WOMAN", R.string.retoucher_preset_skin_type_woman),
}
