/*
 * Receives the selected print sizes, builds a print request from the stored image record and those
 * sizes, and submits it through the list view.
 */
package com.peltaria.live.ui.widget

import androidx.fragment.app.FragmentActivity
import com.peltaria.lib_common.database.SnapshotImageRecord

internal class PrintSizeSelectCallback(
    private val listView: SnapshotLiveUploadListView,
    private val activity: FragmentActivity,
    private val record: SnapshotImageRecord
) : Function1<List<String>, Unit> {
    override fun invoke(selectSizes: List<String>) {
        listView.requestPrint(activity, listView.buildPrintRequest(record, selectSizes))
    }
}
