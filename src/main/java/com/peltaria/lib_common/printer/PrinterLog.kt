/*
 * Holds the printer log tag and masks identifiers for logs; a six-part colon address keeps its
 * last two parts, e.g. "AA:BB:CC:DD:EE:FF" becomes "XX:XX:XX:XX:EE:FF".
 */
package com.peltaria.lib_common.printer

object PrinterLog {
    const val TAG = "PrinterFlow"

    fun maskAddress(address: String?): String {
        val segments = address?.split(':').orEmpty()
        return if (segments.size == 6) {
            "XX:XX:XX:XX:${segments[4]}:${segments[5]}"
        } else {
            maskIdentifier(address)
        }
    }

    /**
     * Null or blank gives "empty", up to 8 characters gives "***", longer keeps the first and last
     * four.
     */
    fun maskIdentifier(identifier: String?): String = when {
        identifier.isNullOrBlank() -> "empty"
        identifier.length <= 8 -> "***"
        else -> "${identifier.take(4)}***${identifier.takeLast(4)}"
    }
}
