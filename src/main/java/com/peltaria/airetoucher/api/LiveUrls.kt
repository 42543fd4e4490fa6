/*
 * Collects the request paths of the live album service as string constants, each with its query
 * string already attached. Most end in a fixed businessLine, platform, languageCode and
 * countryCode suffix. The upload check, gift, remark, income, revenue, frame, print and detail
 * paths carry none of those parameters. Values that change per request appear as double-brace
 * placeholders such as {{enc_album_id}}. Nothing here fills them in, so a path is only sent
 * correctly once every placeholder in it has been replaced.
 */
package com.peltaria.airetoucher.api

/**
 * Every member is a const val, so its text is inlined into each call site at compile time, and
 * code in another module keeps the old path until it is rebuilt. Each path starts at the server
 * root with no scheme or host, so it has to be resolved against a base address. Placeholder names
 * differ between constants: URL_ALBUM_CATE and URL_ALBUM_DELETE use {{album_id}} for their
 * enc_album_id and enc_album_ids parameters, while the rest use {{enc_album_id}}. A replacement
 * keyed on one of these names leaves the other untouched. The print-status, print-size,
 * request-print and photo-gift paths have no query string, so no identifier can be put into them
 * by placeholder replacement.
 */
object LiveUrls {
    // 上下左右瀑布流接口
    const val URL_IMAGE_MANAGE_LIST: String = "/cloudapi/album_live/album_content/list_images_for_app?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 获取分享链接
    const val URL_GET_SHARE_COLLECTION: String = "/cloudapi/gallery/collection/get_share_direct_link?collection_uid={{enc_collection_uid}}&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 修改相册分类
    const val URL_ALBUM_MOVE_CATE: String = "/cloudapi/album_live/album_category/change_content_group?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 更新相片可见性(公开和隐藏)
    const val URL_ALBUM_PUBLIC: String = "/cloudapi/album_live/album_content/update_client_show?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 上传前检查是否超过剩余额度
    const val URL_CHECK_ALBUM_CAN_UPLOAD: String = "/cloudapi/album_live/album/check_can_upload?enc_album_id={{enc_album_id}}"
    // 相片置顶(相片置顶和取消)
    const val URL_ALBUM_PIC_TOP: String = "/cloudapi/album_live/album_content/pin_album_content?enc_album_content_id={{enc_album_content_id}}&is_pinned=true&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 相册是否有效(有效和过期)
    const val URL_ALBUM_VALID: String = "/cloudapi/album_live/album/album_valid?enc_album_id={{enc_album_id}}&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 重新修图模型列表获取
    const val URL_ALBUM_REBUILD_MODEL: String = "/cloudapi/album_live/album_correct/re_correct/get_correct_method_list?enc_album_id={{enc_album_id}}&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 重新修图提交预设参数
    const val URL_ALBUM_REBUILD_PRESET: String = "/cloudapi/album_live/album_correct/re_correct/submit?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 重新修图清除参数
    const val URL_ALBUM_REBUILD_CLEAR: String = "/cloudapi/album_live/album_correct/clear_correct/submit?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 相册人管理
    const val URL_ALBUM_ROLE: String = "/cloudapi/album_live/album_pho_role/get_pho_role_detail_list_for_app?enc_album_id={{enc_album_id}}&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 相册主题详情页
    const val URL_ALBUM_CATE: String = "/cloudapi/album_live/album_category/list?enc_album_id={{album_id}}&is_show_hide=true&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 添加相册分类
    const val URL_ALBUM_ADD_CATE: String = "/cloudapi/album_live/album_category/save?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 删除相册
    const val URL_ALBUM_DELETE: String = "/cloudapi/album_live/album/retrieve_album?enc_album_ids={{album_id}}&is_show_hide=true&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 批量删除相片
    const val URL_ALBUM_DELETE_ALBUM: String = "/cloudapi/album_live/album_content/del_album_content?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 删除相册里的相片
    const val URL_ALBUM_DELETE_ALBUM_BY_ID: String = "/cloudapi/album_live/album_content/del_album_content_by_imageIds?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 移除相册相片(移除和批量移除)
    const val URL_ALBUM_LIST_PUBLIC: String = "/cloudapi/album_live/album_content/batch_toggle_publish?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN"
    // 获取相册打赏记录
    const val URL_GET_ALBUM_GIVE_HISTORY: String = "/cloudapi/album_live/gift_photo/gift_history?enc_album_id={{enc_album_id}}"
    // 获取相册相片备注
    const val URL_GET_ALBUM_REMARK: String = "/cloudapi/album_live/album/get_album_remark?enc_album_id={{enc_album_id}}"
    // 获取相册拍摄者收入
    const val URL_GET_ALBUM_PHOTOGRAPHER_INCOME: String = "/cloudapi/album_live/lai_pai/report/get_album_photographer_income?enc_album_id={{enc_album_id}}"
    // 获取相册营收概览
    const val URL_GET_ALBUM_REVENUE_SUMMARY: String = "/cloudapi/album_live/lai_pai/report/get_app_album_income?enc_album_id={{enc_album_id}}"
    // 获取相册照片画框列表
    const val URL_GET_ALBUM_PHOTO_FRAME_INFO: String = "/cloudapi/album_live/lai_pai/album/position/get_album_frame_info?enc_album_id={{enc_album_id}}"
    // 获取相册照片打印状态
    const val URL_GET_ALBUM_PHOTO_IS_PRINT: String = "/cloudapi/album_live/position_printer/get_content_printer_status"
    // 获取相册打印尺寸
    const val URL_GET_ALBUM_PRINT_SIZE: String = "/cloudapi/album_live/position_printer/get_print_size"
    // 相册打印
    const val URL_GET_ALBUM_REQUEST_PRINT: String = "/cloudapi/album_live/position_printer/request_print"
    // 相册精修图
    const val URL_GET_ALBUM_GIVE_PHOTO: String = "/cloudapi/album_live/gift_photo/photo_gift"
    // 相册详情页
    const val URL_ALBUM_PIC_DETAIL: String = "/cloudapi/album_live/album_content/get_detail_info_for_app?enc_album_id={{enc_album_id}}&enc_content_id={{enc_content_id}}&query_original={{query_original}}"
}
