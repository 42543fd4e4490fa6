/*
 * Collects the relative paths of the album and AI retouching HTTP endpoints as string constants.
 * None has a host part, so a base address must be joined on before use. Many carry query
 * placeholders in double braces, such as {{albumId}} or {{provider}}. These stay literal in the
 * constant and must be replaced with real values before a request is sent; the rest have no
 * placeholders.
 */
package com.peltaria.airetoucher.api

/**
 * Being const val members of an object, the values are inlined into callers at compile time, so
 * editing one needs those callers rebuilt. URL_SAVE_PRESET and URL_IMPORT_MT_PRESET hold the same
 * path, so changing one leaves the other unchanged. The plain statistics path takes album_id,
 * while its LAI_PAI variant and the other album queries take enc_album_id.
 */
object ApiRetoucherUrls {
    /**
     * 相册自辖区信息
     */
    const val URL_QUERY_ALBUM_INFO = "/cloudapi/album_live/album/get_by_album_id?enc_album_id={{albumId}}"

    /**
     * 更具相册id及账号查询权限
     */
    const val URL_QUERY_ROLE_TYPE = "/cloudapi/album_live/permission/get_customer_album_role?enc_album_id={{albumId}}"

    /**
     * AI精修设置-获取绑定方案
     */
    const val URL_QUERY_ALBUM_BIND_SETTING = "/cloudapi/album_live/album/get_correct_preset?enc_album_id={{albumId}}&provider={{provider}}"

    /**
     * AI精修设置-获取所有分类方案数据
     */
    const val URL_QUERY_AI_RETOUCHER_ALL_SETTING = "/cloudapi/imageprocess/effects/topic/list?provider={{provider}}&enc_album_id={{albumId}}"

    /**
     * AI精修设置-获取所有分类方案数据  小程序  LAI_PAI
     */
    const val URL_QUERY_AI_RETOUCHER_ALL_SETTING_LAIPAI = "/cloudapi/imageprocess/effects/topic/list?provider={{provider}}&enc_album_id={{albumId}}&app_code=LAI_PAI"

    /**
     * AI精修设置-获取所有分类集合code
     */
    const val URL_QUERY_AI_RETOUCHER_CATE = "/cloudapi/imageprocess/effects/topic/categories"

    /**
     * AI精修-精修统计
     */
    const val URL_QUERY_AI_RETOUCHER_STATICS = "/cloudapi/album_live/album/correct/statics?album_id={{albumId}}"

    /**
     * AI精修-精修统计  小程序  LAI_PAI
     */
    const val URL_QUERY_AI_RETOUCHER_STATICS_LAIPAI = "/cloudapi/album_live/album/correct/laipai_statics?enc_album_id={{albumId}}"

    /**
     * AI精修 修图
     */
    const val URL_PREVIEW = "/cloudapi/album_live/retoucher/preview"

    /**
     * AI精修 获取示例修图
     */
    const val URL_GET_SAMPLE_IMG = "/cloudapi/album_live/retoucher/assets"

    /**
     * AI精修 获取滤镜列表
     */
    const val URL_GET_FILTERS = "/cloudapi/imageprocess/cx_filter/list?filter_type={{filterType}}"

    /**
     * AI精修 获取滤镜封面的url
     */
    const val URL_FILTER_URL = "/cloudapi/imageprocess/cx_filter/view_filter_cover?filter_id={{id}}&thumbnail_size={{size}}"

    /**
     * AI精修 删除滤镜
     */
    const val URL_DELETE_FILTER = "/cloudapi/imageprocess/cx_filter/delete?filter_id={{filterId}}"

    /**
     * AI精修 删除美图方案
     */
    const val URL_DELETE_PRESET = "/cloudapi/imageprocess/effects/topic/custom/remove"

    /**
     * AI精修 编辑美图/MT方案
     */
    const val URL_EDIT_PRESET = "/cloudapi/imageprocess/effects/topic/custom/modify"

    /**
     * AI精修 保存MT预设
     */
    const val URL_SAVE_PRESET = "/cloudapi/imageprocess/effects/topic/custom/add"

    /**
     * AI精修 保存精修类型
     */
    const val URL_SAVE_CORRECT_TYPE = "/cloudapi/album_live/album/update_correct_enable"

    /**
     * AI精修 保存相册选择的精修/方案
     */
    const val URL_SAVE_PRESET_TYPE = "/cloudapi/album_live/album/save_correct_preset"

    /**
     * AI精修 保存相册基本信息
     */
    const val URL_SAVE_ALBUM_BASE_INFO = "/cloudapi/album_live/album/save_album?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"

    /**
     * AI精修 导入MT预设
     */
    const val URL_IMPORT_MT_PRESET = "/cloudapi/imageprocess/effects/topic/custom/add"
    
}
