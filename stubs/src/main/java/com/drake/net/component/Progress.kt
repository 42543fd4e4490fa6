// Stand-in for com.drake.net.component.Progress (the Net HTTP library is not served): bytes moved so
// far of a body of known length.
package com.drake.net.component

class Progress(
    var currentByteCount: Long = 0,
    var totalByteCount: Long = 0,
    var finish: Boolean = false
) {
    /** Percentage 0..100; 0 while the total is unknown. */
    fun progress(): Int {
        if (totalByteCount <= 0) return if (finish) 100 else 0
        return (currentByteCount * 100 / totalByteCount).toInt()
    }
}
