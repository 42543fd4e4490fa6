/*
 * Gson TypeToken that captures Map<String, Any?> so the generic type survives erasure at runtime.
 */
package com.peltaria.live.ui.fragment

import com.google.gson.reflect.TypeToken

class UploadLogEventType : TypeToken<Map<String, Any?>>()
