/*
 * Lists the skin-tone options, each with an id, a label string, an unselected icon and a selected
 * icon.
 */
package com.peltaria.airetoucher.enums

import com.peltaria.airetoucher.R

/**
 * 肤色设置中的设置项，净透，红润等
 */
enum class PresetSkinPrefer(val id: String, val desc: Int, val icon: Int, val iconSelected: Int) {
    //净透
    ZYMP("zymp", R.string.retoucher_preset_skin_zymp, R.drawable.ic_skin_zymp, R.drawable.ic_skin_zymp_s),

    //红润
    ZYMB("zymb", R.string.retoucher_preset_skin_zymb, R.drawable.ic_skin_zymb, R.drawable.ic_skin_zymb_s),

    //倩白粉嫩
    QCXC("qcxc", R.string.retoucher_preset_skin_qcxc, R.drawable.ic_skin_qcxc, R.drawable.ic_skin_qcxc_s),

    //自定义肤色
    ZDYF("zdyf", R.string.retoucher_preset_skin_zdyf, R.drawable.ic_skin_zdyf, R.drawable.ic_skin_zdyf_s),

    /**
     * Unlike the other entries, both its unselected and selected icons point at the _off drawable
     * variants.
     */
    FSJZ("fsjz", R.string.retoucher_preset_skin_fsjz, R.drawable.ic_skin_fsjz_off, R.drawable.ic_skin_fsjz_off_s),
}
