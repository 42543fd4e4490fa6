/*
 * Holds one category, serializable by both kotlinx.serialization and java.io.Serializable.
 */
package com.peltaria.picturelive.bean

import kotlinx.serialization.Serializable

@Serializable
data class CollectionCateBean(
        //分类code
        val category_code: String,

        // 分类名称
        val category_name: String,

        val is_show: Boolean) : java.io.Serializable {

    /**
     * String conversion shows only the category name.
     */
    override fun toString(): String {
        return category_name
    }
}
