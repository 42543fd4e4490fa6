/*
 * Route path strings for activities, each written as /group/page, so navigation code can name a
 * screen by constant.
 */
package com.peltaria.lib_common.constants

const val PATH_ACTIVITY_MAIN = "/app/main_activity"

const val PATH_ACTIVITY_RN_PAGE = "/common/rn_page_activity"

const val PATH_ACTIVITY_WEB = "/common/web_view_activity"

const val PATH_ACTIVITY_ALBUM_SETTING = "/retoucher/album_setting_activity"

const val PATH_ACTIVITY_ALBUM_SETTING_BASE = "/retoucher/album_base_setting_activity"
