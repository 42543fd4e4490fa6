/*
 * Gives Gson a type token for a Map of String keys to arbitrary values.
 */
package com.peltaria.live.ui.fragment

import com.google.gson.reflect.TypeToken

class UploadLogTypeToken : TypeToken<Map<String, Any>>()
