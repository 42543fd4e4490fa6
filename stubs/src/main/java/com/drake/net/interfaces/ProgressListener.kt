// Stand-in for com.drake.net.interfaces.ProgressListener (the Net HTTP library is not served): told
// of transfer progress at most once per [interval] milliseconds, and always at the end.
package com.drake.net.interfaces

import com.drake.net.component.Progress

abstract class ProgressListener(var interval: Long = 500) {

    /** Time of the last report, in ms since boot of the JVM clock. */
    var elapsedTime: Long = 0

    abstract fun onProgress(p: Progress)
}
