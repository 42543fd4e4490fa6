/*
 * Holds server-relative endpoint paths for collection counts, the free plan subscription, effect
 * categories and topics, watermarks and collection settings as compile-time constants. None of
 * them includes a host, and several embed fixed query parameters.
 */
package com.peltaria.airetoucher.api

object AlbumSettingUrls {

    const val URL_GET_COLLECTION_NUM = "/cloudapi/gallery/collection/count"
    const val URL_GET_COLLECTION_FREE =
        "/cloudapi/license/alicense-subscribe-order/saas_free_plan_subscribe?plan_scope=SAAS_GALLERY&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    const val URL_COLLECTION_CATE = "/cloudapi/imageprocess/effects/topic/categories"

    const val URL_COLLECTION_TOPIC = "/cloudapi/imageprocess/effects/topic/list"

    const val URL_COLLECTION_WATERMARK =
        "/cloudapi/gallery/watermark/get_list_with_user_id?need_add_no_watermark=false&languageCode=cn&countryCode=CN"

    const val URL_SAVE_ALBUM_SETTING = "/cloudapi/gallery/collection/setting/save_config"


    /**
     * The {{enc_collection_uid}} placeholder is not filled in here, so callers substitute the
     * encoded collection uid before sending.
     */
    const val URL_QUERY_ALBUM_SETTING =
        "/cloudapi/gallery/collection/setting/get_config?enc_collection_uid={{enc_collection_uid}}"


    const val URL_COLLECTION_STATICS =
        "/cloudapi/gallery/photo/correct/statics"

    const val URL_CREATE_SELECT_ALBUM = "/cloudapi/gallery/collection/create?languageCode=cn&countryCode=CN"
}
