/*
 * Pairs a BaseRequest with the result type T for requestAsync.
 */
package com.peltaria.lib_network.utils

import com.drake.net.request.BaseRequest

class NetRequestWrapper<T>(val request: BaseRequest)
