package com.peltaria.live.ui.fragment

/**
 * Splits a size string such as "12.5 MB" into number, spacing and unit.
 */
private val CACHE_SIZE_PATTERN = 
	"^\\s*(\\d+(?:\\.\\d+)?)(\\s*)(\\S+)\\s*$".toRegex()
