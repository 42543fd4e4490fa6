/*
 * Builds the POST that reports a trial ad conversion from a TrailInfo and returns it wrapped for
 * the caller to run.
 */
package com.peltaria.lib_network.api

import com.drake.net.Net
import com.peltaria.lib_network.utils.ApiUrls
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.lib_network.utils.wrapperRequest
import kotlinx.serialization.json.Json
import org.json.JSONObject

/**
 * 试用广告转化上报
 */
object TrailAdApi {

    fun trailAdRequest(trailInfo: TrailInfo, group: Any? = null, tag: Any? = null): NetRequestWrapper<String?> =
        Net.post(ApiUrls.URL_TRAIL_AD, tag) {
            setGroup(group)
            // TrailInfo is serialized with kotlinx.serialization, so its @SerialName mapping
            // decides the field names, then parsed into a JSONObject for the body.
            json(JSONObject(Json.encodeToString(TrailInfo.serializer(), trailInfo)))
        }.wrapperRequest()
}
