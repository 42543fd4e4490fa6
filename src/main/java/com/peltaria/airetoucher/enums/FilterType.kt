/*
 * Chooses which filters a list shows, by numeric type code.
 */
package com.peltaria.airetoucher.enums

/**
 * 展示滤镜列表的类型，
 * 系统滤镜，
 * 自定义滤镜，
 * 全部滤镜：不做过滤展示所有
 */
enum class FilterType(val type: Int, val desc: String) {
    SYSTEM(1, "系统滤镜"),
    CUSTOM(2, "自定义滤镜"),
    ALL(3, "全部滤镜"),
}
