/*
 * Pairs an on/off switch with a topic code, serializable two ways.
 */
package com.peltaria.picturelive.bean

import kotlinx.serialization.Serializable

@Serializable
data class CollectionSettingCorrectBean(val switch_status:Boolean,val topic_code:String):java.io.Serializable
