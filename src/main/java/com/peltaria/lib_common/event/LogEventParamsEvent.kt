/*
 * Carries an optional map of named log parameters; the map defaults to null and its values may be
 * null.
 */
package com.peltaria.lib_common.event

data class LogEventParamsEvent (
    var logEventParams :Map<String,Any?> ?= null
)
