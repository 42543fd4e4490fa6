/*
 * A province as read from the province list: its name and its cities, each with an optional list
 * of districts, shown as the first column of the city picker.
 */
package com.peltaria.airetoucher.bean

import com.peltaria.lib_ui.widget.picker.widget.interfaces.IPickerViewData

/**
 * 省份及其下属城市、区县（assets/province.json），城市选择器的第一列
 */
data class ProvinceInfo(
    val name: String = "",
    val cityList: ArrayList<City> = arrayListOf()
) : IPickerViewData {
    /**
     * area may be null when a city has no districts.
     */
    data class City(
        val name: String = "",
        val area: ArrayList<String>? = null
    )

    /**
     * The picker column shows the province name.
     */
    override fun getPickerViewText(): String = name
}
