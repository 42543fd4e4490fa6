// Stand-in for com.drake.net.exception.ConvertException (the Net HTTP library is not served): the
// response could not be converted to the requested type.
package com.drake.net.exception

import okhttp3.Response

open class ConvertException(
    response: Response,
    message: String? = null,
    cause: Throwable? = null
) : HttpResponseException(response, message, cause)
