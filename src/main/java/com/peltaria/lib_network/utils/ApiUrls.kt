/*
 * Holds the relative request paths, base hosts and fixed identity strings for the network layer.
 * Paths start with a slash and carry no host, so a full address is one of the base hosts joined
 * with a path. Some paths hold {{name}} slots, filled by String.template from a map whose keys
 * match the text between the braces; others hold %s or %d slots for String.format. The hosts come
 * as an unsuffixed group plus TT, DD and T4 groups, each with an anonymous, a SaaS and a www host.
 */
package com.peltaria.lib_network.utils

/**
 * Turns off the Kotlin naming inspection for const properties in this object.
 */
@Suppress("ConstPropertyName")
object ApiUrls {

    // 发送手机验证码
    const val URL_SMS_SEND = "/cloudapi/auth/sms/send"

    // 手机号+验证码登录
    const val URL_LOGIN_WITH_CODE = "/cloudapi/auth/login/sms"

    // 手机号+密码登录
    const val URL_LOGIN_WITH_PWD = "/cloudapi/auth/login/mobile"


    /**
     * The two sign paths differ only in module: album_live for albums, gallery/collection for
     * collection uploads.
     */
    const val URL_GET_SIGN = "/cloudapi/album_live/get_sign"
    const val URL_GET_SIGN_GALLERY = "/cloudapi/gallery/collection/set/upload/get_sign"
    // 上报相片或文件上传错误
    const val URL_REPORT_ERR = "/cloudapi/storage/resource/upload_error"

    // 创建相册，保存相册
    const val URL_SAVE_ALBUM = "/cloudapi/album_live/album/save_album"

    // 获取相册列表
    const val URL_GET_ALBUM_LIST = "/cloudapi/album_live/album/get_album_list"

    // 获取相册所有基本信息
    const val URL_GET_ALBUM_BASE_INFO =
        "/cloudapi/album_live/album/get_album_detail_info?enc_album_id={{encAlbumId}}"

    // 获取相册分类列表
    const val URL_GET_ALBUM_CATEGORY =
        "/cloudapi/album_live/album_category/list?enc_album_id={{encAlbumId}}&is_show_hide={{isShowHide}}&is_app_show=false"

    // 新增相片，对应一实例
    const val URL_ADD_ALBUM_CONTENT = "/cloudapi/album_live/album_content/add_album_content"

    // 更换相片，对应多实例
    const val URL_REPLACE_ALBUM_CONTENT = "/cloudapi/album_live/album_content/replace_album_content"
    // 收藏相片，对应一实例
    const val URL_ADD_ALBUM_CONTENT_COLLECTION = "/cloudapi/gallery/collection/set/upload/add_photo"
    // 更换相片，对应多实例
    const val URL_REPLACE_ALBUM_CONTENT_COLLECTION = "/cloudapi/gallery/collection/set/app/replace_photo"

    //获取相册对应付费状态
    const val URL_QUERY_SUBSCRIPTION_INFO = "/cloudapi/album_live/bill/statics"

    // 查询相片是否已存在
    const val URL_CHECK_IMG_REPEAT = "/cloudapi/album_live/album_content/check_img_repeat"

    // 批量查询相片是否已存在
    const val URL_CHECK_IMG_REPEAT_BATCH =
        "/cloudapi/album_live/album_content/batch_check_img_repeat"
    /**
     * Gallery photo counterpart of the batch repeat check above, under the same request name with
     * a C suffix.
     */
    const val URL_CHECK_IMG_REPEAT_BATCH_C =
        "/cloudapi/gallery/photo/batch_check_img_repeat"

    //更新相片可见性
    const val URL_UPDATE_IMAGE_VISIBILITY =
        "/cloudapi/album_live/album_content/update_client_show"

    //查询图片对应的更新状态列表
        const val URL_QUERY_CORRECT_STATUS =
            "/cloudapi/album_live/album_content/query_correct_status"


    /**
     * Holds exactly the same path as URL_CHECK_IMG_REPEAT_BATCH, so both names reach one endpoint.
     */
    const val URL_CHECK_IMG_BATCH_STATUS = "/cloudapi/album_live/album_content/batch_check_img_repeat"
    /**
     * Same path as URL_CHECK_IMG_REPEAT_BATCH_C.
     */
    const val URL_CHECK_IMG_BATCH_STATUS_C = "/cloudapi/gallery/photo/batch_check_img_repeat"
    /**
     * Gallery photo counterpart of URL_QUERY_CORRECT_STATUS.
     */
    const val URL_QUERY_CORRECT_STATUS_COLLECTION = "/cloudapi/gallery/photo/query_status"



    // 上传完成
    const val URL_UPLOAD_COMPLETE = "/cloudapi/album_live/upload_complete"

    // 上传相片或文件
    const val URL_UPLOAD_FILE = "/cloudapi/album_live/upload_file"



    // 试用广告

    const val URL_TRAIL_AD = "/web-api/thirdPartyPlatform/app_adv/convert"
    // 获取相册点位
    const val URL_ALBUM_POINT_TOPIC =
        "/cloudapi/album_live/lai_pai/album/position/get_retouch_preset_code?enc_album_id={{encAlbumId}}"

    //查询相册点位
    const val URL_GET_ALBUM_POINT =
        "/cloudapi/album_live/lai_pai/album/position/get_position_name_by_album_id?enc_album_id={{encAlbumId}}"

    //根据点位转换专辑封面
    const val URL_COLLECTION_TOPIC =
        "/cloudapi/imageprocess/effects/topic/list?enc_album_id={{encAlbumId}}&provider=MT&require_original=false&app_code=LAI_PAI&require_no_correct=true"

//    获取专辑相机&相主持服信息
    const val URL_QUERY_SHOOT_MODE_LIST = "/cloudapi/album_live/lai_pai/mode/list_shoot_mode?enc_album_id={{encAlbumId}}"

    /**
     * This slot is written in snake case, unlike encAlbumId, so the template key must be exactly
     * "collection_uid"; any other key leaves the slot in the URL.
     */
    const val URL_GET_COLLECTION_CATEGORY  = "/cloudapi/gallery/collection/get_detail?collection_uid={{collection_uid}}"
//  更新相册color信息
    const val URL_UPDATE_RETOUCH_CONFIG = "/cloudapi/album_live/lai_pai/album/position/update_retouch_config"

//    查询图片是否可见
    const val URL_CHECK_IMAGE_VISIBILITY = "/cloudapi/album_live/album_content/get_album_content_detail?enc_album_img_id={{encImgId}}"

    //切换相册的主持服和相机信息
    const val URL_SWITCH_SHOOT_MODE = "/cloudapi/album_live/album/switch_shoot_mode"



    /**
     * =========== 公共参数 ============
     */
    // 直播间H5页面地址
    const val URL_LIVE_H5_PAGE = "/live-photo-client/index.html?enc_broadcast_id=%s#/home"
    const val ANONYMOUS_BASE_URL = "https://live.photocloud.example"
    const val SAAS_BASE_URL = "https://cloud.photocloud.example"

    const val WWW_BASE_URL = "https://www.photocloud.example"
    /**
     * TT, DD and T4 each repeat the anonymous, SaaS and www trio in that order, so changing a
     * group means changing all three of its lines.
     */
    const val ANONYMOUS_BASE_URL_TT = "https://www-tt.livestage.example"
    const val SAAS_BASE_URL_TT = "https://cloud-tt.stagehost.example"
    const val WWW_BASE_URL_TT = "https://www-tt.stagehost.example"
    const val ANONYMOUS_BASE_URL_DD = "https://www-dd.livestage.example"
    const val SAAS_BASE_URL_DD = "https://cloud-dd.stagehost.example"
    const val WWW_BASE_URL_DD = "https://www-dd.stagehost.example"
    const val ANONYMOUS_BASE_URL_T4 = "https://www-t4.livestage.example"
    const val SAAS_BASE_URL_T4 = "https://cloud-t4.stagehost.example"
    const val WWW_BASE_URL_T4 = "https://www-t4.stagehost.example"
    /**
     * The X_AS_ values are compile-time constants, so they are the same in every build unless
     * edited here.
     */
    const val X_AS_BIZ_LINE = "YX_SAAS"
    const val X_AS_APP_ID = "YOUR_APP_ID"
    /**
     * A second app id kept beside X_AS_APP_ID; this object does not decide which one applies.
     */
    const val X_AS_APP_ID_LAI = "YOUR_LAI_APP_ID"
    const val X_AS_OS = "Android"
    /**
     * Fixed text that does not track the app's real version; raise it by hand.
     */
    const val X_AS_APP_VERSION = "1.0.0"
    const val X_AS_API_VERSION = "1.0"
    const val X_AS_PLATFORM = "MOBILE"


    // 图片瘦身连接
    const val URL_IMAGE_VIEW = "/imgservice/op/crop?encImgId=%s&px=0&py=0&pw=1&ph=1&width=%d&height=%d&rotation=%d&contrast=0&exifOrientation=%d"
    //默认相册封面
    const val URL_DEFAULT_ALBUM_THUMB = "/clientassets-photocloud-saas/portal/images/pc/live/placeholder.png"


}
