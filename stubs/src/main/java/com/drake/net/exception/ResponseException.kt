// Stand-in for com.drake.net.exception.ResponseException (the Net HTTP library is not served): the
// server answered with a business error; [tag] carries the server's error code.
package com.drake.net.exception

import okhttp3.Response

open class ResponseException(
    response: Response,
    message: String? = null,
    cause: Throwable? = null,
    val tag: Any? = null
) : HttpResponseException(response, message, cause)
