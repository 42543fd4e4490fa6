package com.peltaria.airetoucher.bean

/**
 * 省份及其下属城市、区县（assets/province.json），城市选择器的第一列
 */
data class ProvinceInfo(
    val name: String = "",
    val cityList: ArrayList<City> = arrayListOf()
) {
    data class City(
        val name: String = "",
        val area: ArrayList<String>? = null
    )

    fun getPickerViewText(): String = name
}
