/*
 * Carries one topic record that both kotlinx.serialization and Java serialization can handle.
 */
package com.peltaria.picturelive.bean

import kotlinx.serialization.Serializable

@Serializable
data class CollectionTopicBean(
//   标签code
    val topic_code:String,
    val topic_name:String,
    val category_code:String,
    val preset_code:String,
    val is_system_preset:Boolean,
    val is_show:Boolean
): java.io.Serializable {
    /**
     * String conversion gives only topic_name and drops every code and flag field.
     */
    override fun toString(): String {
        return topic_name
    }
}
