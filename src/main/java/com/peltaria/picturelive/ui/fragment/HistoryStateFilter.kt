/*
 * Checks a camera ListWrapper against the current HistoryState and seeds the view model's imported
 * list the first time there is data to seed.
 */
package com.peltaria.picturelive.ui.fragment

import com.peltaria.picturelive.data.bean.CameraObject
import com.peltaria.picturelive.domain.HistoryState
import com.peltaria.picturelive.domain.LiveViewModel

internal class HistoryStateFilter(
        private val listWrapper: LiveViewModel.ListWrapper,
        private val historyListFragment: HistoryListFragment
) : ((HistoryState) -> Unit) {
    override fun invoke(historyState: HistoryState) {
        // Runs only while no imported ids are recorded and the camera list has entries, so later
        // emissions leave an existing import map alone.
        if (historyState.importedIdMap.isEmpty() && listWrapper.allList.isNotEmpty()) {
            val needImportedList = arrayListOf<CameraObject>()
            listWrapper.allList.forEach { cameraObject ->
                if (!cameraObject.fileName.isNullOrEmpty()) {
                    needImportedList.add(cameraObject)
                }
            }
            historyListFragment.historyViewModel.updateImportedList(needImportedList)
        }
    }
}
