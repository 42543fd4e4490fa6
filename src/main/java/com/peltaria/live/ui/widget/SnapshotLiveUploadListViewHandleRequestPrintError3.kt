/*
 * Callback with no arguments whose invocation does nothing.
 */
package com.peltaria.live.ui.widget

private object SnapshotLiveUploadListViewHandleRequestPrintError3 : () -> Unit {
    override fun invoke() {
    }
}
