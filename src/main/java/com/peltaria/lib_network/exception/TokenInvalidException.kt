/*
 * A subclass of HttpResponseException that hands its response, message and cause unchanged to the
 * parent, so callers can catch this case separately.
 */
package com.peltaria.lib_network.exception

import com.drake.net.exception.HttpResponseException
import okhttp3.Response

class TokenInvalidException(response: Response, message: String? = null, cause: Throwable? = null):
    HttpResponseException(response, message, cause)
