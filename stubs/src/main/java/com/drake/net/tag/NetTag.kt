// Stand-in for the request tags of com.drake.net (not served): typed OkHttp request tags that carry
// a request's id and group so Net.cancelId / Net.cancelGroup can find its call.
package com.drake.net.tag

sealed class NetTag {
    data class RequestId(val value: Any?) : NetTag()
    data class RequestGroup(val value: Any?) : NetTag()
}
