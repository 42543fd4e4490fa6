/*
 * Holds one time-slot header row: labels, selection, day-first flag, count and group id.
 */
package com.peltaria.live.data

data class LiveListCateBean (
    var cateId:Long,
    var cateTitle:String,
    var cateName:String,
    var selected:Boolean,
    var isFirst:Boolean,
    var count:Int,
    var groupId:String
){}
