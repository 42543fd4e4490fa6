/*
 * Captures the generic type Map<String, Any> so that Gson can deserialize into it despite type
 * erasure.
 */
package com.peltaria.live.ui.fragment

import com.google.gson.reflect.TypeToken

private class CameraLogEventType : TypeToken<Map<String, Any>>()
