package com.peltaria.live.ui.fragment

// Changes of the object file path pair are observed without further handling.
internal val onObjectFilePathPairChanged: suspend (Pair<String, String>) -> Unit = { _ -> }
