package com.peltaria.lib_network.utils

import kotlinx.coroutines.Deferred

/**
 * Wraps the Deferred of a request started with async(Dispatchers.IO + SupervisorJob()); awaiting it
 * gives the converted result or rethrows the request's failure.
 */
class NetDeferred<T>(private val deferred: Deferred<T>) : Deferred<T> by deferred
