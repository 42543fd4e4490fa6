// Stand-in for com.drake.net.interfaces.RequestInterceptor (the Net HTTP library is not served):
// a hook that may change every request before it is built.
package com.drake.net.interfaces

import com.drake.net.request.BaseRequest

interface RequestInterceptor {
    fun interceptor(request: BaseRequest)
}
