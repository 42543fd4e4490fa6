package com.peltaria.lib_common.jpush

import cn.jpush.android.service.JCommonService

/**
 * 极光Jcore服务类
 *
 */
class CJPushService : JCommonService()
