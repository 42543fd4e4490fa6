// Stand-in for com.drake.net.exception.NetException (the Net HTTP library is not served): base of the
// request failures, carrying the request that failed.
package com.drake.net.exception

import okhttp3.Request
import java.io.IOException

open class NetException(
    open val request: Request,
    message: String? = null,
    cause: Throwable? = null
) : IOException(message, cause)
