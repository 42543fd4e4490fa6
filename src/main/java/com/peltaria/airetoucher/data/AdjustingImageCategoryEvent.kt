package com.peltaria.airetoucher.data

/**
 * 正在调整指定品类
 */
class AdjustingImageCategoryEvent(val encImageId:String)
